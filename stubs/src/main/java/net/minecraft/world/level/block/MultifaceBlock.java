// Stand-in for Minecraft's MultifaceBlock (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A block lying on any of the faces of its cell (sculk vein); one boolean per face, all off by default. */
public abstract class MultifaceBlock extends Block {
    protected MultifaceBlock(Properties properties) {
        super(properties);
        BlockState s = defaultBlockState();
        for (Direction d : Direction.values()) s = s.setValue(getFaceProperty(d), false);
        registerDefaultState(s);
    }

    public static BooleanProperty getFaceProperty(Direction d) {
        return switch (d) {
            case DOWN -> BlockStateProperties.DOWN; case UP -> BlockStateProperties.UP;
            case NORTH -> BlockStateProperties.NORTH; case SOUTH -> BlockStateProperties.SOUTH;
            case WEST -> BlockStateProperties.WEST; case EAST -> BlockStateProperties.EAST;
        };
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        for (Direction d : Direction.values()) b.add(getFaceProperty(d));
    }
}
