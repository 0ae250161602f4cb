// Stand-in for Minecraft's LevelAccessor (the game is not served here): only what Solrera calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    boolean isClientSide();
    RandomSource getRandom();
    MinecraftServer getServer();
}
