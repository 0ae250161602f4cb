// Stand-in for Minecraft's DoorBlock (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Two halves, each gone with the other; opened by hand (unless iron) or by a redstone signal at either half. */
public class DoorBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN, POWERED = BlockStateProperties.POWERED;
    public static final EnumProperty<DoorHingeSide> HINGE = BlockStateProperties.DOOR_HINGE;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    private final BlockSetType type;

    public DoorBlock(BlockSetType type, Properties properties) {
        super(properties.noOcclusion());
        this.type = type;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(OPEN, false)
            .setValue(HINGE, DoorHingeSide.LEFT).setValue(POWERED, false).setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(HALF, FACING, OPEN, HINGE, POWERED); }

    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState s, LivingEntity placer, ItemStack stack) {
        level.setBlock(pos.above(), s.setValue(HALF, DoubleBlockHalf.UPPER), 3);
    }

    @Override protected InteractionResult useWithoutItem(BlockState s, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!type.canOpenByHand()) return InteractionResult.PASS;
        setBoth(level, pos, s.cycle(OPEN));
        return InteractionResult.SUCCESS;
    }

    @Override protected void neighborChanged(BlockState s, Level level, BlockPos pos, Block neighbor, BlockPos from, boolean moved) {
        boolean lower = s.getValue(HALF) == DoubleBlockHalf.LOWER;
        // The game drops a half whose partner is gone through its shape-update path, while this
        // stub removes it here when the neighbor notice arrives.
        if (from.equals(lower ? pos.above() : pos.below()) && !level.getBlockState(from).is(this)) { level.removeBlock(pos, false); return; }
        boolean powered = level.hasNeighborSignal(pos) || level.hasNeighborSignal(lower ? pos.above() : pos.below());
        if (neighbor != this && powered != s.getValue(POWERED)) setBoth(level, pos, s.setValue(POWERED, powered).setValue(OPEN, powered));
    }

    /** Writes the new state to this half and the matching other half. */
    private void setBoth(Level level, BlockPos pos, BlockState s) {
        // Instead of playing the door sound as the game does, this stub prints a line to standard
        // output whenever the open flag changes.
        if (s.getValue(OPEN) != level.getBlockState(pos).getValue(OPEN))
            System.out.println("[sound] minecraft:block." + type.name() + "_door." + (s.getValue(OPEN) ? "open" : "close") + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        boolean lower = s.getValue(HALF) == DoubleBlockHalf.LOWER;
        BlockPos other = lower ? pos.above() : pos.below();
        level.setBlock(pos, s, 10);
        if (level.getBlockState(other).is(this))
            level.setBlock(other, s.setValue(HALF, lower ? DoubleBlockHalf.UPPER : DoubleBlockHalf.LOWER), 10);
    }
}
