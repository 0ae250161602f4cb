// Stand-in for Minecraft's RandomState (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.levelgen;

/** The seeded noise of a level; no noise is used here. */
public final class RandomState {
}
