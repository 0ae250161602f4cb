// Stand-in for Minecraft's WorldGenRegion (the game is not served here): only what Solrera calls.
package net.minecraft.server.level;

/** The level a chunk is being generated for. */
public class WorldGenRegion {
}
