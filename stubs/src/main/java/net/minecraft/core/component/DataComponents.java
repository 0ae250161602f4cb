// Stand-in for Minecraft's DataComponents (the game is not served here): the component keys Solrera names.
package net.minecraft.core.component;

import net.minecraft.world.item.alchemy.PotionContents;

public final class DataComponents {
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = named("enchantment_glint_override");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = named("potion_contents");

    private DataComponents() {}

    private static <T> DataComponentType<T> named(String id) {
        return new DataComponentType<>() {
            @Override public String toString() { return "minecraft:" + id; }
        };
    }
}
