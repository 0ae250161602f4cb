package com.solrera.registry;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SolreraItems {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("solrera");

    public static final DeferredItem<DeferredSpawnEggItem> STILL_LIFE_SPAWN_EGG =
            ITEMS.register("still_life_spawn_egg", () -> new DeferredSpawnEggItem(
                    SolreraEntities.STILL_LIFE, 0x6B5A47, 0xD9C7A3, new Item.Properties()));

    public static final DeferredItem<DeferredSpawnEggItem> LIFEFORM_SPAWN_EGG =
            ITEMS.register("lifeform_spawn_egg", () -> new DeferredSpawnEggItem(
                    SolreraEntities.LIFEFORM, 0x0A0A0A, 0x3A3A3A, new Item.Properties()));

    private SolreraItems() {}

    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab, so eggs are added only when it is for the spawn-egg tab.
        if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
            event.accept(STILL_LIFE_SPAWN_EGG);
            event.accept(LIFEFORM_SPAWN_EGG);
        }
    }
}
