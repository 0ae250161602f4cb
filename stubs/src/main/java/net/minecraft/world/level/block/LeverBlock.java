// Stand-in for Minecraft's LeverBlock (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

/** Toggled by hand; when on it powers every side and strongly powers the block it is fixed to. */
public class LeverBlock extends Block {
    public LeverBlock(Properties properties) {
        // Forces no collision itself; the game's lever takes that from the properties it is given.
        super(properties.noCollission());
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.ATTACH_FACE, AttachFace.WALL)
            .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH).setValue(BlockStateProperties.POWERED, false));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(BlockStateProperties.ATTACH_FACE, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.POWERED);
    }

    /** From the block the lever is fixed to, towards the lever. */
    private static Direction connected(BlockState s) {
        return switch (s.getValue(BlockStateProperties.ATTACH_FACE)) {
            case FLOOR -> Direction.UP; case CEILING -> Direction.DOWN; case WALL -> s.getValue(BlockStateProperties.HORIZONTAL_FACING);
        };
    }

    @Override protected InteractionResult useWithoutItem(BlockState s, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Toggles on either side here; the game's lever only toggles on the server and just shows
        // particles on the client.
        s = s.cycle(BlockStateProperties.POWERED);
        level.setBlock(pos, s, 3);
        // Prints the click instead of playing the sound.
        System.out.println("[sound] minecraft:block.lever.click pitch=" + (s.getValue(BlockStateProperties.POWERED) ? "0.6" : "0.5") + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        level.updateNeighborsAt(pos.relative(connected(s).getOpposite()), this);
        return InteractionResult.SUCCESS;
    }

    @Override protected boolean isSignalSource(BlockState s) { return true; }

    @Override protected int getSignal(BlockState s, BlockGetter level, BlockPos pos, Direction d) {
        return s.getValue(BlockStateProperties.POWERED) ? 15 : 0;
    }

    @Override protected int getDirectSignal(BlockState s, BlockGetter level, BlockPos pos, Direction d) {
        return s.getValue(BlockStateProperties.POWERED) && connected(s) == d ? 15 : 0;
    }
}
