// Stand-in for Minecraft's WorldGenLevel (the game is not served here): only what Solrera calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends LevelAccessor {
    long getSeed();
}
