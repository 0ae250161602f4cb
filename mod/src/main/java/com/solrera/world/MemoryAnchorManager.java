package com.solrera.world;

import com.solrera.Solrera;
import com.solrera.block.SolreraPortalBlock;
import com.solrera.block.entity.ThinSpotBlockEntity;
import com.solrera.entity.SolreraPortal;
import com.solrera.entity.ComplexPortalShape;
import com.solrera.registry.SolreraBlocks;
import com.solrera.saveddata.SolreraWorldState;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Memory Anchor behaviour.
 *
 * <p>In the Overworld an anchor is recorded in the world state, protects the area
 * within {@value #ANCHOR_RADIUS} blocks and heals the thin spots there.
 *
 * <p><b>The Recollection.</b> Placing the last anchor of the ring of ritual sites
 * around a nearby gateway ({@link ComplexPortalShape#ritualSites}), once the portal
 * has been opened, consumes the anchors, extinguishes and seals the gateway and
 * heals thin spots around every Overworld player.
 */
public final class MemoryAnchorManager {

    /**
     * The same radius bounds both the protected area and the healing done on placement.
     */
    public static final int ANCHOR_RADIUS = 48;

    private MemoryAnchorManager() { }

    // ------------------------------------------------------- placed anchor

    /**
     * If {@code placed} is one of the ritual sites of a nearby gateway, marks
     * every site still missing a Memory Anchor with particles.
     */
    private static void showRitualSites(ServerLevel level, BlockPos placed) {
        ComplexPortalShape shape = nearbyGatewayShape(level, placed);
        if (shape == null) return;
        List<BlockPos> sites = shape.ritualSites();
        // Particles only appear when the anchor was placed on one of the ring's sites.
        if (!sites.contains(placed)) return;
        for (BlockPos p : sites) {
            if (level.getBlockState(p).is(SolreraBlocks.MEMORY_ANCHOR.get())) continue;
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
                    p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                    14, 0.28, 0.28, 0.28, 0.0);
        }
    }

    public static void onAnchorPlaced(ServerLevel level, BlockPos pos) {
        ServerLevel overworld = level.getServer().overworld();
        SolreraWorldState state = SolreraWorldState.get(overworld);

        // World state always lives on the Overworld, but only anchors placed there are recorded or
        // heal.
        boolean overworldAnchor = level.dimension() == Level.OVERWORLD;
        if (overworldAnchor) state.addAnchor(pos);

        if (overworldAnchor) healThinSpotsAround(level, pos); //restore a patch of loss

        // Runs after the anchor is recorded, so a Recollection immediately removes it again; the
        // activate sound and site particles are skipped when it succeeds.
        if (tryRecollection(level, pos)) return; // gate sealed
        level.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS,
                0.7f, 1.6f);
        showRitualSites(level, pos);
    }

    public static void onAnchorRemoved(ServerLevel level, BlockPos pos) {
        if (level.dimension() == Level.OVERWORLD) {
            SolreraWorldState.get(level.getServer().overworld()).removeAnchor(pos);
        }
        // The sound plays in any dimension; only Overworld removals touch the world state.
        level.playSound(null, pos, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS,
                0.7f, 1.6f);
    }

    // ------------------------------------------------------------ restoring

    /** True if ({@code x}, {@code z}) is inside a memory-anchored Overworld area. */
    public static boolean isProtected(ServerLevel overworld, int x, int z) {
        return SolreraWorldState.get(overworld).isAnchored(x, z, ANCHOR_RADIUS);
    }

    /** Heals the thin spots within {@link #ANCHOR_RADIUS} of {@code centre} and logs how many were closed. */
    private static void healThinSpotsAround(ServerLevel level, BlockPos centre) {
        int healed = healArea(level, centre, ANCHOR_RADIUS);
        if (healed > 0)
            Solrera.LOGGER.info("[Solrera] Memory Anchor at {} closed {} thin spots", centre, healed);
    }

    /**
     * Heals every thin spot in the loaded chunks within {@code radius} blocks
     * (horizontally) of {@code centre}; returns the number healed.
     */
    public static int healArea(ServerLevel level, BlockPos centre, int radius) {
        SolreraWorldState state = SolreraWorldState.get(level.getServer().overworld());
        int healed = 0;
        // Shifting by 4 floors to chunk coordinates, also for negatives: x = -5 with radius 48
        // gives -53 >> 4 = -4. The chunk square is then narrowed to a circle per block.
        int minCx = (centre.getX() - radius) >> 4, maxCx = (centre.getX() + radius) >> 4;
        int minCz = (centre.getZ() - radius) >> 4, maxCz = (centre.getZ() + radius) >> 4;
        // Kept as long so the squared radius cannot overflow.
        long r2 = (long) radius * radius;
        for (int cx = minCx; cx <= maxCx; cx++)
            for (int cz = minCz; cz <= maxCz; cz++) {
                ChunkAccess chunk = level.getChunkSource().getChunkNow(cx, cz); // read-only - loads nothing
                if (chunk != null) healed += healChunk(level, state, chunk, centre, r2);
            }
        return healed;
    }

    /**
     * Heals the thin spots in one chunk whose squared horizontal distance to {@code centre}
     * is at most {@code r2} (null = whole chunk), restoring each to the mimic stored in its
     * {@link ThinSpotBlockEntity} or, failing that, to the solid block below or dirt, and
     * forgets each one in the world state. Returns the number healed.
     */
    public static int healChunk(ServerLevel level, SolreraWorldState state, ChunkAccess chunk,
                                   BlockPos centre, long r2) {
        // Candidates are this chunk's block entity positions only, so a thin spot
        // whose block entity was lost is not found here.
        Set<BlockPos> candidates = chunk.getBlockEntitiesPos();
        if (candidates.isEmpty()) return 0;
        int healed = 0;
        // Iterates over a copy because replacing a thin spot drops its block entity from the chunk
        // during the loop.
        for (BlockPos p : new ArrayList<>(candidates)) {
            if (centre != null) {
                long dx = p.getX() - centre.getX(), dz = p.getZ() - centre.getZ();
                if (dx * dx + dz * dz > r2) continue;
            }
            // Other block entities in the chunk are ignored.
            if (!chunk.getBlockState(p).is(SolreraBlocks.THIN_SPOT.get())) continue;
            BlockState restore = null;
            if (level.getBlockEntity(p) instanceof ThinSpotBlockEntity ts) restore = ts.getMimic();
            // A missing or air mimic falls back to the block beneath if it is solid, otherwise
            // dirt.
            if (restore == null || restore.isAir()) {
                BlockState below = level.getBlockState(p.below());
                restore = (!below.isAir() && below.isSolidRender(level, p.below()))
                        ? below : Blocks.DIRT.defaultBlockState();
            }
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(p, restore, 3);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
                    p.getX() + 0.5, p.getY() + 1.0, p.getZ() + 0.5, 3, 0.2, 0.2, 0.2, 0.01);
            // Each healed spot is also dropped from the world state so it is not tracked any more.
            state.forgetThinSpot(p);
            healed++;
        }
        return healed;
    }

    // ------------------------------------------------------ recollecting

    /**
     * Performs the Recollection if {@code placed} completes the ring of anchors around a
     * nearby gateway and the portal has been opened. Returns whether it was performed.
     */
    private static boolean tryRecollection(ServerLevel level, BlockPos placed) {
        ComplexPortalShape shape = nearbyGatewayShape(level, placed);
        if (shape == null) return false;
        List<BlockPos> ring = shape.ritualSites();
        if (!ring.contains(placed)) return false; // only an anchor placed on a ritual site counts
        for (BlockPos p : ring) {
            // Every site must already hold an anchor, including the one just placed.
            if (!level.getBlockState(p).is(SolreraBlocks.MEMORY_ANCHOR.get())) return false; // ring incomplete
        }

        BlockPos gateway = shape.anchor();
        ServerLevel overworld = level.getServer().overworld();
        SolreraWorldState state = SolreraWorldState.get(overworld);
        // Checked after the ring, so an unopened portal leaves all anchors in place.
        if (!state.isPortalOpened()) return false; // portal never opened

        // The ring's anchors are consumed.
        for (BlockPos p : ring) {
            state.removeAnchor(p);
            // Set straight to air so nothing drops; 2001 plays the block-break effect of the
            // anchor instead.
            level.setBlock(p, Blocks.AIR.defaultBlockState(), 3); // no drops
            level.levelEvent(2001, p, Block.getId(
                    SolreraBlocks.MEMORY_ANCHOR.get().defaultBlockState()));
        }

        SolreraPortal.extinguishAt(level, gateway);
        state.seal(gateway);
        // Clearing the opened flag means a new complete ring does nothing until a portal is opened
        // again.
        state.clearPortalOpened();

        // Heal thin spots around every Overworld player.
        for (ServerLevel dim : level.getServer().getAllLevels()) {
            if (dim.dimension() != Level.OVERWORLD) continue;
            // Radius 128 around each Overworld player, limited by healArea to already loaded
            // chunks.
            for (ServerPlayer p : dim.players()) healArea(dim, p.blockPosition(), 128);
        }

        level.playSound(null, gateway, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS,
                1.0f, 0.6f);
        level.playSound(null, gateway, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.BLOCKS, 1.0f, 0.5f);
        Solrera.LOGGER.info("[Solrera] The Recollection performed at {} - world un-breached", gateway);
        return true;
    }

    /** Shape of a Solrera portal found within 3 blocks of {@code pos}, or null. */
    private static ComplexPortalShape nearbyGatewayShape(ServerLevel level, BlockPos pos) {
        // Searches a 7x7x7 cube; the first portal block whose shape resolves wins, with axis X
        // assumed when the state has no axis property.
        int r = 3;
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = pos.offset(dx, dy, dz);
                    BlockState s = level.getBlockState(p);
                    if (!s.is(SolreraBlocks.PORTAL.get())) continue;
                    Direction.Axis axis = s.hasProperty(SolreraPortalBlock.AXIS)
                            ? s.getValue(SolreraPortalBlock.AXIS) : Direction.Axis.X;
                    ComplexPortalShape shape = ComplexPortalShape.find(level, p, axis);
                    if (shape != null) return shape;
                }
        return null;
    }
}
