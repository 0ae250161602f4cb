// Stand-in for Minecraft's TntBlock (the game is not served here): a redstone signal sets it off. The primed TNT
// entity and its fuse are not modelled: it blows up at once.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class TntBlock extends Block {
    public TntBlock(Properties properties) { super(properties); }

    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) { fireIfPowered(level, pos); }

    @Override protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moved) {
        fireIfPowered(level, pos);
    }

    private static void fireIfPowered(Level level, BlockPos pos) {
        if (level.isClientSide || !level.hasNeighborSignal(pos)) return;
        level.removeBlock(pos, false);
        level.explode(null, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 4.0F, Level.ExplosionInteraction.TNT);
    }
}
