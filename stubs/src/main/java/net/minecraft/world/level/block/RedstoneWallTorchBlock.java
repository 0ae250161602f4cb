// Stand-in for Minecraft's RedstoneWallTorchBlock (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A torch on a wall: FACING points away from the wall, which it does not power. */
public class RedstoneWallTorchBlock extends RedstoneTorchBlock {
    public RedstoneWallTorchBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        super.createBlockStateDefinition(b);
        b.add(BlockStateProperties.HORIZONTAL_FACING);
    }

    @Override protected int getSignal(BlockState s, BlockGetter level, BlockPos pos, Direction d) {
        return s.getValue(LIT) && s.getValue(BlockStateProperties.HORIZONTAL_FACING) != d ? 15 : 0;
    }
}
