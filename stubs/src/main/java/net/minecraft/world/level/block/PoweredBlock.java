// Stand-in for Minecraft's PoweredBlock (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** The block of redstone: a full signal on every side. */
public class PoweredBlock extends Block {
    public PoweredBlock(Properties properties) { super(properties); }

    @Override protected boolean isSignalSource(BlockState state) { return true; }
    @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction d) { return 15; }
}
