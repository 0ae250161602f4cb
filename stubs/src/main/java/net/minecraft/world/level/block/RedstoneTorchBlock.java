// Stand-in for Minecraft's RedstoneTorchBlock (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A lit torch powers every side but the block it stands on (it does not burn out here). */
public class RedstoneTorchBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public RedstoneTorchBlock(Properties properties) {
        super(properties.lightLevel(s -> s.getValue(LIT) ? 7 : 0));
        registerDefaultState(defaultBlockState().setValue(LIT, true));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(LIT); }
    @Override protected boolean isSignalSource(BlockState state) { return true; }

    @Override protected int getSignal(BlockState s, BlockGetter level, BlockPos pos, Direction d) {
        return s.getValue(LIT) && d != Direction.UP ? 15 : 0;
    }

    @Override protected int getDirectSignal(BlockState s, BlockGetter level, BlockPos pos, Direction d) {
        return d == Direction.DOWN ? getSignal(s, level, pos, d) : 0;
    }
}
