// Stand-in for Minecraft's DimensionType (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.dimension;

/** Only the vertical range of a dimension is modelled. */
public record DimensionType(int minY, int height) {
}
