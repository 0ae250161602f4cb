// Stand-in for Minecraft's WorldData (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

/** The save's settings that are asked for: the seed and the difficulty. */
public class WorldData {
    private final long seed;
    private Difficulty difficulty = Difficulty.NORMAL;

    public WorldData(long seed) { this.seed = seed; }

    public long getSeed() { return seed; }
    public Difficulty getDifficulty() { return difficulty; }
}
