/*
 * Declares each Solrera item as a deferred entry on one items register under the "solrera"
 * namespace, and places those items into vanilla creative tabs. Each entry passes a supplier, so
 * the item object is built only when the register runs, and the field holds a DeferredItem handle
 * until then. Spawn eggs and block items refer to entity and block handles from SolreraEntities
 * and SolreraBlocks. onBuildCreativeTab reads only these static handles, so the items must be
 * registered before the tab contents are built.
 */
package com.solrera.registry;

import com.solrera.item.MemariumTier;
import com.solrera.item.RememberedUpgradeTemplate;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SmithingTemplateItem;
import net.minecraft.world.item.SwordItem;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SolreraItems {
    /**
     * Only static handles live here, so the class is never instantiated.
     */
    private SolreraItems() {}

    /**
     * Every entry below is registered under the "solrera" namespace.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("solrera");

    /** Spawn egg for the Still Life. */
    public static final DeferredItem<DeferredSpawnEggItem> STILL_LIFE_SPAWN_EGG = ITEMS.register(
            "still_life_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    SolreraEntities.STILL_LIFE,
                    0x6B5A47,
                    0xD9C7A3,
                    new Item.Properties()
            )
    );

    /** Spawn egg for the Lifeform. */
    public static final DeferredItem<DeferredSpawnEggItem> LIFEFORM_SPAWN_EGG = ITEMS.register(
            "lifeform_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    SolreraEntities.LIFEFORM,
                    0x0A0A0A,
                    0x3A3A3A,
                    new Item.Properties()
            )
    );

    // ---- Memarium material line ----
    public static final DeferredItem<Item> RAW_MEMARIUM = ITEMS.register(
            "raw_memarium",
            () -> new Item(new Item.Properties())
    );
    /**
     * The ingot is the ingredient whose empty-slot icon the smithing template shows in its
     * addition slot.
     */
    public static final DeferredItem<Item> MEMARIUM_INGOT = ITEMS.register(
            "memarium_ingot",
            () -> new Item(new Item.Properties())
    );

    /**
     * The Remembered Upgrade smithing template, built by
     * {@link RememberedUpgradeTemplate}; see {@link SmithingTemplateItem}.
     */
    public static final DeferredItem<SmithingTemplateItem> REMEMBERED_UPGRADE =
            ITEMS.register("remembered_upgrade_smithing_template", RememberedUpgradeTemplate::create);

    // ---- Memarium tools ----

    public static final DeferredItem<PickaxeItem> MEMARIUM_PICKAXE = ITEMS.register(
            "memarium_pickaxe",
            () -> new PickaxeItem(
                    MemariumTier.INSTANCE,
                    new Item.Properties().attributes(
                            PickaxeItem.createAttributes(MemariumTier.INSTANCE, 1.0f, -2.8f)
                    )
            )
    );

    /**
     * In each tool entry, the two createAttributes numbers are an attack damage value added to
     * MemariumTier's bonus and a modifier on the base attack speed of 4.0; for this axe the speed
     * is 4.0 - 3.0 = 1.0 attacks per second.
     */
    public static final DeferredItem<AxeItem> MEMARIUM_AXE = ITEMS.register(
            "memarium_axe",
            () -> new AxeItem(
                    MemariumTier.INSTANCE,
                    new Item.Properties().attributes(
                            AxeItem.createAttributes(MemariumTier.INSTANCE, 5.0f, -3.0f)
                    )
            )
    );

    /**
     * Attack speed works out to 4.0 - 3.0 = 1.0, the same as the axe, with a smaller damage value
     * of 1.5.
     */
    public static final DeferredItem<ShovelItem> MEMARIUM_SHOVEL = ITEMS.register(
            "memarium_shovel",
            () -> new ShovelItem(
                    MemariumTier.INSTANCE,
                    new Item.Properties().attributes(
                            ShovelItem.createAttributes(MemariumTier.INSTANCE, 1.5f, -3.0f)
                    )
            )
    );

    /**
     * SwordItem.createAttributes takes an int damage value; -2.4 gives 4.0 - 2.4 = 1.6 attacks per
     * second.
     */
    public static final DeferredItem<SwordItem> MEMARIUM_SWORD = ITEMS.register(
            "memarium_sword",
            () -> new SwordItem(
                    MemariumTier.INSTANCE,
                    new Item.Properties().attributes(
                            SwordItem.createAttributes(MemariumTier.INSTANCE, 3, -2.4f)
                    )
            )
    );

    /**
     * A damage value of -3.0 offsets the tier bonus downward, and the 0.0 speed modifier leaves
     * the full base of 4.0 attacks per second.
     */
    public static final DeferredItem<HoeItem> MEMARIUM_HOE = ITEMS.register(
            "memarium_hoe",
            () -> new HoeItem(
                    MemariumTier.INSTANCE,
                    new Item.Properties().attributes(
                            HoeItem.createAttributes(MemariumTier.INSTANCE, -3.0f, 0.0f)
                    )
            )
    );

    // ---- Block items for Memarium blocks ----
    public static final DeferredItem<BlockItem> MEMARIUM_ORE_ITEM = ITEMS.registerSimpleBlockItem(
            "memarium_ore", SolreraBlocks.MEMARIUM_ORE);
    /**
     * Each block item uses the same registry name as its block, which links the item to the block
     * handle given here.
     */
    public static final DeferredItem<BlockItem> DEEPSLATE_MEMARIUM_ORE_ITEM = ITEMS.registerSimpleBlockItem(
            "deepslate_memarium_ore", SolreraBlocks.DEEPSLATE_MEMARIUM_ORE);
    /**
     * The block item is created with default Item.Properties.
     */
    public static final DeferredItem<BlockItem> MEMARIUM_BLOCK_ITEM = ITEMS.registerSimpleBlockItem(
            "memarium_block", SolreraBlocks.MEMARIUM_BLOCK);

    /** Block item for the memory anchor. */
    public static final DeferredItem<BlockItem> MEMORY_ANCHOR_ITEM = ITEMS.registerSimpleBlockItem(
            "memory_anchor", SolreraBlocks.MEMORY_ANCHOR);

    /** Adds the mod's items to the matching vanilla creative tabs. */
    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Tab keys are compared by identity, which works because ResourceKey instances are
        // interned. Items are appended to the end of each tab in the order they are accepted.
        // The event fires once per tab, so each item is added only when it is for its own tab.
        if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
            event.accept(STILL_LIFE_SPAWN_EGG);
            event.accept(LIFEFORM_SPAWN_EGG);
        } else if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            // RAW_MEMARIUM is accepted before MEMARIUM_INGOT, and the template comes last, so the
            // tab shows the raw material, the ingot, then the template.
            event.accept(RAW_MEMARIUM);
            event.accept(MEMARIUM_INGOT);
            event.accept(REMEMBERED_UPGRADE);
        } else if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            // Only four tools go here; the sword is placed in the combat tab below.
            event.accept(MEMARIUM_PICKAXE);
            event.accept(MEMARIUM_AXE);
            event.accept(MEMARIUM_SHOVEL);
            event.accept(MEMARIUM_HOE);
        } else if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(MEMARIUM_SWORD);
        } else if (event.getTabKey() == CreativeModeTabs.NATURAL_BLOCKS) {
            // Both ore variants share the natural blocks tab, while the storage block goes to
            // building blocks.
            event.accept(MEMARIUM_ORE_ITEM);
            event.accept(DEEPSLATE_MEMARIUM_ORE_ITEM);
        } else if (event.getTabKey() == CreativeModeTabs.BUILDING_BLOCKS) {
            event.accept(MEMARIUM_BLOCK_ITEM);
        } else if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            // Tabs not matched by any branch receive no Solrera items.
            event.accept(MEMORY_ANCHOR_ITEM);
        }
    }
}
