// Stand-in for Minecraft's BiomeManager (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.biome;

public class BiomeManager {
}
