/*
 * Defines a redstone-emitting anchor block whose boolean ACTIVE state (true by default) only
 * controls its client-side spark particles. On the server, placing it outside The Complex reports
 * the position to MemoryAnchorManager and plays a respawn-anchor sound. Replacing it with any
 * other block reports the removal, with no dimension check. Changes between two states of this
 * same block are ignored on both paths, so they never register or unregister the anchor.
 */
package com.solrera.block;

import com.solrera.registry.SolreraBlocks;
import com.solrera.registry.SolreraDimensions;
import com.solrera.world.MemoryAnchorManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * The memory anchor. Placing one outside The Complex registers it with the
 * {@link MemoryAnchorManager}; inside The Complex it does nothing.
 */
public class MemoryAnchorBlock extends Block {

    /**
     * Set true in the default state and read only by animateTick, so an inactive anchor still
     * emits a signal and still registers.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public MemoryAnchorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(ACTIVE, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(new Property[]{ACTIVE});
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource rng) {
        // An inactive anchor shows no particles; an active one passes the next check on about one
        // client tick in three (nextInt(3) == 0).
        if (!state.getValue(ACTIVE)) return;
        // Occasional end-rod sparks rising from the top, with a rarer electric spark.
        if (rng.nextInt(3) != 0) return;
        // The offset (nextDouble - 0.5) * 0.7 spans -0.35 to 0.35, so sparks stay within the
        // middle 0.7 of the top face; z is rolled the same way.
        double x = pos.getX() + 0.5 + (rng.nextDouble() - 0.5) * 0.7;
        double z = pos.getZ() + 0.5 + (rng.nextDouble() - 0.5) * 0.7;
        level.addParticle(ParticleTypes.END_ROD, x, pos.getY() + 1.05, z, 0.0,
                0.018 + rng.nextDouble() * 0.02, 0.0);
        // One in six of the ticks that spawn an end rod also adds an electric spark, about one
        // tick in eighteen overall.
        if (rng.nextInt(6) == 0) {
            level.addParticle(ParticleTypes.ELECTRIC_SPARK, x, pos.getY() + 0.9, z, 0.0, 0.01, 0.0);
        }
    }

    // Always emits a full-strength redstone signal.
    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Full strength 15 on every side, whatever the state or direction.
        return 15;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Returning 15 here as well strongly powers adjacent blocks, so they relay the signal to
        // their own neighbours.
        return 15;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Registration happens only on the server; client-side placements stop here.
        if (!(level instanceof ServerLevel server)) return;
        // If the old state is already this block, only the block state changed, so re-registering
        // and replaying the sound are skipped.
        if (oldState.is(SolreraBlocks.MEMORY_ANCHOR.get())) return; // state-only update, not a placement
        if (server.dimension() == SolreraDimensions.THE_COMPLEX) return; // anchors inside The Complex do nothing

        MemoryAnchorManager.onAnchorPlaced(server, pos);
        level.playSound(null, pos, SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, SoundSource.BLOCKS, 0.8f, 1.4f);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A new state of the same block means only a state change, so the registration is kept;
        // any other replacement unregisters, even inside The Complex.
        if (level instanceof ServerLevel server && !newState.is(SolreraBlocks.MEMORY_ANCHOR.get())) {
            MemoryAnchorManager.onAnchorRemoved(server, pos);
        }
        // The manager is told before super runs, while the anchor is still in place.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

}
