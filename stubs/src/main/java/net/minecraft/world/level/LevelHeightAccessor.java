// Stand-in for Minecraft's LevelHeightAccessor (the game is not served here): only what Solrera calls.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getHeight();
    int getMinBuildHeight();

    default int getMaxBuildHeight() { return getMinBuildHeight() + getHeight(); }
    default boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }
    default int getSectionIndex(int y) { return (y - getMinBuildHeight()) >> 4; }
}
