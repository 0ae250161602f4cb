// Stand-in for Minecraft's Holder (the game is not served here): only what Solrera calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** A registered entry: its key and value. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
    }
}
