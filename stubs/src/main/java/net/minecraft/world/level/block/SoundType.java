// Stand-in for Minecraft's SoundType (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType(), GLASS = new SoundType(), AMETHYST = new SoundType();
}
