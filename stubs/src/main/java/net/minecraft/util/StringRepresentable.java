// Stand-in for Minecraft's StringRepresentable (the game is not served here): only what Solrera calls.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
