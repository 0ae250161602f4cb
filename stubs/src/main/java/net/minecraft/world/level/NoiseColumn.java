// Stand-in for Minecraft's NoiseColumn (the game is not served here): only what Solrera calls.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public final class NoiseColumn {
    /** Nothing reads a column here. */
    public NoiseColumn(int minY, BlockState[] column) {}
}
