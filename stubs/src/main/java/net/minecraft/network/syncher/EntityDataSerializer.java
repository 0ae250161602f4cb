// Stand-in for Minecraft's EntityDataSerializer (the game is not served here): only what Solrera calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** Values are copied on set, as the game does for mutable ones; the kinds used here are immutable. */
    default T copy(T value) { return value; }
}
