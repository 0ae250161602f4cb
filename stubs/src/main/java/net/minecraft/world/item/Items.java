// Stand-in for Minecraft's Items (the game is not served here): only what Solrera calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla items Solrera names, as plain items registered under their minecraft ids. */
public final class Items {
    /**
     * Unlike the game, every entry but POTION is a plain Item: the foods have no food component,
     * the door and lever are not block items, and splash and lingering potions cannot be thrown.
     */
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item BAKED_POTATO = register("baked_potato", new Item.Properties());
    public static final Item BREAD = register("bread", new Item.Properties());
    public static final Item COAL = register("coal", new Item.Properties());
    public static final Item COOKED_BEEF = register("cooked_beef", new Item.Properties());
    public static final Item COOKED_CHICKEN = register("cooked_chicken", new Item.Properties());
    public static final Item IRON_DOOR = register("iron_door", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item LEVER = register("lever", new Item.Properties());
    public static final Item LINGERING_POTION = register("lingering_potion", new Item.Properties().stacksTo(1));
    public static final Item MUSHROOM_STEW = register("mushroom_stew", new Item.Properties().stacksTo(1));
    public static final Item POTION = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("potion"), new PotionItem(new Item.Properties().stacksTo(1)));
    public static final Item RAW_IRON = register("raw_iron", new Item.Properties());
    public static final Item SPLASH_POTION = register("splash_potion", new Item.Properties().stacksTo(1));
    public static final Item SUSPICIOUS_STEW = register("suspicious_stew", new Item.Properties().stacksTo(1));

    private Items() {}

    private static Item register(String id, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), new Item(properties));
    }
}
