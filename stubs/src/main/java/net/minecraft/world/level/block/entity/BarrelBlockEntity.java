// Stand-in for Minecraft's BarrelBlockEntity (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Shares the chest's 27 slots (in the game both are container block entities of that size). */
public class BarrelBlockEntity extends ChestBlockEntity {
    public BarrelBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BARREL, pos, state); }
}
