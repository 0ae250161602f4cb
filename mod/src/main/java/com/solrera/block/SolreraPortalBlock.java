package com.solrera.block;

import com.solrera.entity.SolreraPortal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * The surface of an open gateway, and its kindling form while a frame is being lit. Standing in an
 * open one is the only way across: it hands the player to {@link SolreraPortal#standingInPortal}.
 */
public class SolreraPortalBlock extends Block {

    /** The horizontal axis the portal's plane runs along. */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    /**
     * 0 is the open portal. 1 to 3 are the kindling stages {@code PortalIgnition} shows while the
     * frame lights, which carry nobody across.
     */
    public static final IntegerProperty KINDLE = IntegerProperty.create("kindle", 0, 3);

    public SolreraPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any()
                .setValue(AXIS, Direction.Axis.X).setValue(KINDLE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, KINDLE);
    }

    /**
     * Called on both sides for every entity whose box overlaps the block; only a server player in
     * an open portal counts. The warm-up and the crossing itself are {@link SolreraPortal}'s.
     */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (state.getValue(KINDLE) == 0 && entity instanceof ServerPlayer player) {
            SolreraPortal.standingInPortal(player, pos);
        }
    }
}
