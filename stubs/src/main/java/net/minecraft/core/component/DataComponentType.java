// Stand-in for Minecraft's DataComponentType (the game is not served here): the key of one item data component.
package net.minecraft.core.component;

public interface DataComponentType<T> {
}
