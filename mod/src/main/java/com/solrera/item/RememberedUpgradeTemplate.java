package com.solrera.item;

import com.solrera.Solrera;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.SmithingTemplateItem;

/**
 * The Remembered Upgrade template. This is a vanilla {@link SmithingTemplateItem}
 * used at a Smithing Table to upgrade tools:
 *
 *   base slot   (hoe | axe | sword | shovel | pickaxe)
 * + template
 * + ingot
 *
 * The smithing screen shows the empty-slot icons below for the base and addition
 * slots, and the tooltip uses the translated description lines.
 */
public final class RememberedUpgradeTemplate {

    // Style for the "applies to" and "ingredients" lines.
    private static final ChatFormatting DESC = ChatFormatting.GRAY;

    // Style for the upgrade title line.
    private static final ChatFormatting TITLE = ChatFormatting.GRAY;

    // Built with Component.translatable so the rendered text comes from the lang file.
    private static MutableComponent appliesTo()           { return Component.translatable("item.solrera.remembered_upgrade.applies_to").withStyle(DESC); }
    private static MutableComponent ingredients()         { return Component.translatable("item.solrera.remembered_upgrade.ingredients").withStyle(DESC); }
    private static MutableComponent title()               { return Component.translatable("upgrade.solrera.remembered_upgrade").withStyle(TITLE); }
    /**
     * These two slot descriptions take no style, unlike the three tooltip lines above.
     */
    private static MutableComponent baseSlotDescription() { return Component.translatable("item.solrera.remembered_upgrade.base_slot_description"); }
    private static MutableComponent additionsSlotDescription() { return Component.translatable("item.solrera.remembered_upgrade.additions_slot_description"); }

    /** Empty-slot sprite icons cycled in the base slot while the template is in the
     *  smithing screen. */
    private static List<ResourceLocation> baseSlotEmptyIcons() {
        // The minecraft namespace reuses the vanilla empty-slot sprites. The smithing screen
        // cycles through them in list order.
        return List.of(
                ResourceLocation.withDefaultNamespace("item/empty_slot_hoe"),
                ResourceLocation.withDefaultNamespace("item/empty_slot_axe"),
                ResourceLocation.withDefaultNamespace("item/empty_slot_sword"),
                ResourceLocation.withDefaultNamespace("item/empty_slot_shovel"),
                ResourceLocation.withDefaultNamespace("item/empty_slot_pickaxe")
        );
    }
    private static List<ResourceLocation> additionsSlotEmptyIcons() {
        return List.of(ResourceLocation.withDefaultNamespace("item/empty_slot_ingot"));
    }

    /**
     * Not instantiable; only the static create() factory is used.
     */
    private RememberedUpgradeTemplate() {}

    public static SmithingTemplateItem create() {
        // The SmithingTemplateItem constructor takes its arguments in this order: applies-to text,
        // ingredients text, upgrade title, base slot text, addition slot text, base icons,
        // addition icons. Swapping two Components of the same type still compiles, but shows the
        // text in the wrong place.
        return new SmithingTemplateItem(
                appliesTo(),
                ingredients(),
                title(),
                baseSlotDescription(),
                additionsSlotDescription(),
                baseSlotEmptyIcons(),
                additionsSlotEmptyIcons()
        );
    }

    /**
     * This path must match the name SolreraItems passes to ITEMS.register, which repeats the
     * string rather than using ID.
     */
    public static final ResourceLocation ID =
            com.solrera.Solrera.id("remembered_upgrade_smithing_template");
}
