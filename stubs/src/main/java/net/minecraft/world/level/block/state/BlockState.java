// Stand-in for Minecraft's BlockState (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    public boolean isAir() { return owner.properties.isAir; }
    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
    public FluidState getFluidState() { return owner.getFluidState(this); }
    public boolean canOcclude() { return owner.properties.canOcclude; }
    public boolean blocksMotion() { return owner.hasCollision; }
    public boolean isSolidRender(BlockGetter level, BlockPos pos) { return canOcclude() && blocksMotion(); }
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return owner.isFaceSturdy(this, level, pos, face); }
    public boolean isSignalSource() { return owner.isSignalSource(this); }
    public int getSignal(BlockGetter level, BlockPos pos, Direction d) { return owner.getSignal(this, level, pos, d); }
    public int getDirectSignal(BlockGetter level, BlockPos pos, Direction d) { return owner.getDirectSignal(this, level, pos, d); }
    public void onPlace(Level level, BlockPos pos, BlockState old, boolean moved) { owner.onPlace(this, level, pos, old, moved); }
    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moved) { owner.onRemove(this, level, pos, newState, moved); }
    public void handleNeighborChanged(Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moved) {
        owner.neighborChanged(this, level, pos, from, fromPos, moved);
    }
    public void entityInside(Level level, BlockPos pos, Entity entity) { owner.entityInside(this, level, pos, entity); }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }
    /** Turns every direction-valued property, and a horizontal axis on a quarter turn (each block does its own in the game). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockState rotate(Rotation r) {
        // So a block that keeps its state in the game, by not overriding rotate, is turned here
        // anyway.
        BlockState s = this;
        boolean quarter = r == Rotation.CLOCKWISE_90 || r == Rotation.COUNTERCLOCKWISE_90;
        for (Property p : getProperties()) {
            Object v = getValues().get(p), n = v;
            // Per-face booleans such as a multiface block's NORTH stay as they are, though the
            // game swaps them on rotation.
            if (v instanceof Direction d) n = r.rotate(d);
            else if (quarter && v instanceof Direction.Axis a && a != Direction.Axis.Y) n = a == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
            if (n != v && p.getPossibleValues().contains(n)) s = s.setValue(p, (Comparable) n);
        }
        return s;
    }

    /** A solid full block that is no signal source carries power through it. */
    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) { return isSolidRender(level, pos) && !isSignalSource(); }
}
