/*
 * Swaps the sturdy solid block under a feature's origin for a thin-spot block and hands the
 * replaced state to its block entity so it can mimic it. The new block is placed first, then its
 * entity is looked up and given the old state; placement reports success only when that entity is
 * found.
 */
package com.solrera.worldgen.feature;

import com.solrera.block.ThinSpotBlock;
import com.solrera.block.entity.ThinSpotBlockEntity;
import com.solrera.registry.SolreraBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Replaces the solid block directly below the origin with a
 * {@link ThinSpotBlock} ("Thin Spot") that mimics the replaced block.
 */
public class ThinSpotFeature extends Feature<NoneFeatureConfiguration> {
    public ThinSpotFeature() {
        super(NoneFeatureConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        // The target is one block below the origin: an origin at y 64 replaces the block at y 63.
        BlockPos surface = context.origin().below();
        BlockState surfaceState = level.getBlockState(surface);
        // Rejects air, blocks holding fluid, blocks that already carry a block entity, and blocks
        // whose top face isn't sturdy.
        if (surfaceState.isAir() || !surfaceState.getFluidState().isEmpty()
                || surfaceState.hasBlockEntity()
                || !surfaceState.isFaceSturdy(level, surface, Direction.UP)) {
            return false;
        }
        level.setBlock(surface, SolreraBlocks.THIN_SPOT.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        // If the entity found here isn't a ThinSpotBlockEntity, the thin-spot block stays placed
        // without a mimic state and false is returned.
        if (level.getBlockEntity(surface) instanceof ThinSpotBlockEntity thinSpot) {
            thinSpot.setMimic(surfaceState);
            return true;
        }
        return false;
    }
}
