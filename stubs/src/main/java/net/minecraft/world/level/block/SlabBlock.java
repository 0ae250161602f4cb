// Stand-in for Minecraft's SlabBlock (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;

public class SlabBlock extends Block {
    public SlabBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM)
            .setValue(BlockStateProperties.WATERLOGGED, false));
    }

    /**
     * WATERLOGGED is stored but gives no water here, as getFluidState is not overridden; the
     * game's slab gives still water.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(BlockStateProperties.SLAB_TYPE, BlockStateProperties.WATERLOGGED);
    }

    @Override protected boolean isFaceSturdy(BlockState s, BlockGetter level, BlockPos pos, Direction face) {
        SlabType t = s.getValue(BlockStateProperties.SLAB_TYPE);
        return t == SlabType.DOUBLE || face == (t == SlabType.TOP ? Direction.UP : Direction.DOWN);
    }
}
