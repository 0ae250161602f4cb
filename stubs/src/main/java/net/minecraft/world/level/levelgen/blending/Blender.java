// Stand-in for Minecraft's Blender (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.levelgen.blending;

public class Blender {
    private static final Blender EMPTY = new Blender();

    public static Blender empty() { return EMPTY; }
}
