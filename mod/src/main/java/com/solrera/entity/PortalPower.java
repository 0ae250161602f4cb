package com.solrera.entity;

import com.solrera.Solrera;
import com.solrera.block.SolreraPortalBlock;
import com.solrera.block.MemoryAnchorBlock;
import com.solrera.registry.SolreraBlocks;
import com.solrera.registry.SolreraDimensions;
import com.solrera.saveddata.SolreraWorldState;
import com.solrera.world.MemoryAnchorManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.joml.Vector3f;

/**
 * Keeps track of every open gateway and its power.
 *
 * <p>Each tick, a gateway whose frame no longer carries a full-strength signal is extinguished.
 * A memory anchor reached through the redstone network touching the frame drives the gateway:
 * while it does, the anchor is lit, the gateway shows a holding effect and, on every sweep, thin
 * spots in loaded overworld chunks around players are healed. When the anchor stops driving, it
 * is switched off again.
 */
public final class PortalPower {

    private PortalPower() {}

    /** Bound on the signal trace from a frame ring to its anchor. */
    private static final int TRACE_LIMIT = 192;
    /** Upper bound on chunks healed per sweep; the cursor carries over between sweeps. */
    private static final int CHUNKS_PER_SWEEP = 256;
    /**
     * This indexes the list of loaded chunks that is rebuilt on each sweep. The cursor is
     * therefore a position rather than a particular chunk, and it is taken modulo the current list
     * size.
     */
    private static int sweepCursor;
    /** Whether the containment line has been logged since the last reset. */
    private static boolean announcedContainment;

    /** Ticks between driver searches and healing sweeps. */
    private static final int SWEEP_INTERVAL = 20;

    /**
     * Advances on every call, even with no gateways watched, so a sweep falls on every 20th tick.
     */
    private static int sweepTimer;

    /** True while at least one gateway is driven by a memory anchor. Written only inside tick(). */
    private static volatile boolean contained;

    public static boolean isContained() { return contained; }

    /** A gateway under watch, identified by dimension and anchor position. The axis is kept for
     *  every later shape lookup. */
    private static final class Lit {
        final ResourceKey<Level> dim;
        final BlockPos anchor;
        final Direction.Axis axis;
        BlockPos driver;  // the memory anchor currently driving this gateway
        boolean announced;
        BlockPos lastDriver; // the driver as of the previous tick
        Lit(ResourceKey<Level> dim, BlockPos anchor, Direction.Axis axis) {
            this.dim = dim; this.anchor = anchor; this.axis = axis;
        }
        @Override public boolean equals(Object o) { return o instanceof Lit l && l.dim == dim && l.anchor.equals(anchor); }
        @Override public int hashCode() { return dim.hashCode() * 31 + anchor.hashCode(); }
    }
    /**
     * Iterated through a copy in tick(), because entries are removed during the pass.
     */
    private static final Set<Lit> LIT = new HashSet<>();

    /** Start watching a freshly opened gateway. */
    public static void remember(ServerLevel level, BlockPos anchor, Direction.Axis axis) {
        // Stored immutable so a mutable position passed in cannot change the set key afterwards.
        LIT.add(new Lit(level.dimension(), anchor.immutable(), axis));
    }

    public static void forget(ServerLevel level, BlockPos anchor) {
        LIT.removeIf(l -> l.dim == level.dimension() && l.anchor.equals(anchor));
    }

    /** Drop every watched gateway and all sweep state. */
    public static void reset() {
        LIT.clear();
        sweepTimer = 0;
        sweepCursor = 0;
        contained = false;
        announcedContainment = false;
    }

    /** A chunk of the overworld or the Complex: start watching any gateway found in it that was
     *  not opened through ignition. */
    public static void adoptGatewaysIn(ServerLevel level, ChunkAccess chunk) {
        if (level.dimension() != Level.OVERWORLD
            && level.dimension() != SolreraDimensions.THE_COMPLEX) return;
        Block portal = SolreraBlocks.PORTAL.get();
        Set<BlockPos> seen = new HashSet<>();
        LevelChunkSection[] sections = chunk.getSections();
        for (int s = 0; s < sections.length; s++) {
            LevelChunkSection section = sections[s];
            // The palette check skips sections that cannot hold a portal block before all 4096
            // cells are scanned.
            if (section == null || section.hasOnlyAir() || !section.maybeHas(st -> st.is(portal))) continue;
            // Sections stack 16 blocks each from the chunk's minimum build height. With a minimum
            // of -64, section 5 starts at y 16.
            int sectionMinY = chunk.getMinBuildHeight() + s * 16;
            for (int sy = 0; sy < 16; sy++)
                for (int sx = 0; sx < 16; sx++)
                    for (int sz = 0; sz < 16; sz++) {
                        BlockState st = section.getBlockState(sx, sy, sz);
                        if (!st.is(portal)) continue;
                        BlockPos p = new BlockPos(chunk.getPos().getMinBlockX() + sx, sectionMinY + sy,
                            chunk.getPos().getMinBlockZ() + sz);
                        if (!seen.add(p)) continue;
                        // Find the shape on the block's own axis, or X if it has none.
                        Direction.Axis axis = st.hasProperty(SolreraPortalBlock.AXIS)
                            ? st.getValue(SolreraPortalBlock.AXIS)
                            : Direction.Axis.X;
                        ComplexPortalShape shape = ComplexPortalShape.find(level, p, axis);
                        if (shape == null) continue;
                        // Only a gateway lit by a signal is watched; exits and hand-lit ones stay open.
                        if (!framePowered(level, shape)) continue;
                        // Marking the whole interior stops the other cells of the same gateway
                        // from running another shape search. A cell whose search failed marks only
                        // itself.
                        seen.addAll(shape.interior());
                        remember(level, shape.anchor(), shape.axis()); // idempotent via Lit identity
                    }
        }
    }

    public static void tick(MinecraftServer server) {
        // Counted before the empty check, so the sweep cadence keeps running while nothing is
        // watched.
        boolean sweep = ++sweepTimer >= SWEEP_INTERVAL;
        if (sweep) sweepTimer = 0;
        if (LIT.isEmpty()) { contained = false; return; }
        boolean anyGoverned = false;
        for (Lit lit : new ArrayList<>(LIT)) {
            BlockPos anchor = lit.anchor;
            ServerLevel level = server.getLevel(lit.dim);
            if (level == null) { LIT.remove(lit); continue; }
            // Never load chunks for this; an unloaded gateway is skipped.
            if (level.getChunkSource().getChunkNow(anchor.getX() >> 4, anchor.getZ() >> 4) == null) continue;

            BlockState here = level.getBlockState(anchor);
            if (!here.is(SolreraBlocks.PORTAL.get())) { LIT.remove(lit); continue; } // closed or demolished
            ComplexPortalShape shape = ComplexPortalShape.find(level, anchor, lit.axis);
            // The frame has to hold too.
            if (shape == null) { LIT.remove(lit); continue; }
            // Without full power on the frame the gateway goes out.
            if (!framePowered(level, shape)) {
                // The anchor that drove it is switched off with it.
                if (lit.driver != null) setAnchorLit(level, lit.driver, false);
                SolreraPortal.extinguishAt(level, anchor);
                LIT.remove(lit);
                level.playSound(null, shape.centre(), SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 0.8F, 0.7F);
                continue;
            }

            // The driving anchor is only searched for on sweep ticks.
            if (sweep) lit.driver = findDrivingAnchor(level, shape);
            if (lit.driver != null) {
                if (!level.getBlockState(lit.driver).is(SolreraBlocks.MEMORY_ANCHOR.get())) {
                    lit.driver = null; lit.announced = false;
                } else {
                    anyGoverned = true;
                    // lockIn plays once per takeover, because announced is cleared whenever the
                    // driver is lost.
                    if (!lit.announced) { lit.announced = true; lockIn(level, shape); }
                    holdEffect(level, shape);
                    // An anchor that this one has taken over from is switched off.
                    if (lit.lastDriver != null && !lit.lastDriver.equals(lit.driver)) setAnchorLit(level, lit.lastDriver, false);
                    // Re-state the anchor's lit state every tick; the block is only rewritten on a change.
                    setAnchorLit(level, lit.driver, true);
                    // Runs once per driven gateway on a sweep tick and always heals the overworld,
                    // whatever dimension this gateway is in. Several driven gateways advance the
                    // shared cursor several times.
                    if (sweep) healWorld(level);
                }
            } else {
                // The previously driving anchor is switched off.
                if (lit.announced && lit.lastDriver != null) setAnchorLit(level, lit.lastDriver, false);
                lit.announced = false;
            }
            lit.lastDriver = lit.driver;
        }
        // Reflects only gateways whose chunk was loaded and checked this tick.
        contained = anyGoverned;
    }

    /** Set ACTIVE on a memory anchor, only if the block is present and the state isn't already right. */
    private static void setAnchorLit(ServerLevel level, BlockPos pos, boolean lit) {
        BlockState s = level.getBlockState(pos);
        if (!s.is(SolreraBlocks.MEMORY_ANCHOR.get())) return;
        // Flag 3 notifies neighbours and sends the change to clients.
        if (s.getValue(MemoryAnchorBlock.ACTIVE) != lit)
            level.setBlock(pos, s.setValue(MemoryAnchorBlock.ACTIVE, lit), 3);
    }

    /** Is any frame cell of this ring receiving full redstone power? */
    public static boolean framePowered(ServerLevel level, ComplexPortalShape shape) {
        // One frame cell at full strength keeps the whole gateway powered.
        for (BlockPos p : shape.frameRing()) if (level.getBestNeighborSignal(p) >= 15) return true;
        return false;
    }

    /**
     * Find a memory anchor in the redstone network touching the gateway's frame.
     *
     * <p>BFS out from the frame ring through signal-carrying blocks only, returning the first
     * anchor found. At most {@link #TRACE_LIMIT} positions are expanded.
     */
    public static BlockPos findDrivingAnchor(ServerLevel level, ComplexPortalShape shape) {
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        for (BlockPos p : shape.frameRing()) { queue.add(p); seen.add(p); }
        int visited = 0;
        // The count covers dequeued positions: at most 192 are expanded, each probing six
        // neighbours. The frame ring's own cells are queued first and count against the limit.
        while (!queue.isEmpty() && visited++ < TRACE_LIMIT) {
            BlockPos p = queue.poll();
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                // Every probed position is marked seen, including those that end the trace or are
                // not followed.
                if (!seen.add(n)) continue;
                BlockState s = level.getBlockState(n);
                // Breadth-first order returns an anchor the fewest steps from the ring. Ties go by
                // ring order and then Direction order.
                if (s.is(SolreraBlocks.MEMORY_ANCHOR.get())) return n;
                if (carriesSignal(s)) queue.add(n);
            }
        }
        return null;
    }

    /** The moment an anchor takes hold of the gateway: sounds, a flash, a bright burst across the
     *  interior and sparks along the frame. */
    private static void lockIn(ServerLevel level, ComplexPortalShape shape) {
        BlockPos c = shape.centre();
        level.playSound(null, c, SoundEvents.CONDUIT_ACTIVATE, SoundSource.BLOCKS, 1.0F, 0.55F);
        level.playSound(null, c, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 1.0F, 0.7F);
        level.playSound(null, c, SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, SoundSource.BLOCKS, 0.9F, 0.6F);
        level.sendParticles(ParticleTypes.FLASH, c.getX() + 0.5, c.getY() + 0.5, c.getZ() + 0.5, 1, 0, 0, 0, 0);
        for (BlockPos p : shape.interior())
            level.sendParticles(BEAM_BRIGHT, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 6, 0.35, 0.35, 0.35, 0F);
        for (BlockPos p : shape.frameRing())
            level.sendParticles(ParticleTypes.END_ROD, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                4, 0.25, 0.25, 0.25, 0.06);
    }

    /** While the anchor holds: every 6 ticks a few particles on the next interior cell in turn,
     *  and a quiet ambient sound every 120 ticks. */
    private static void holdEffect(ServerLevel level, ComplexPortalShape shape) {
        long t = level.getGameTime();
        if (t % 6 != 0) return;
        List<BlockPos> cells = shape.interior();
        // Walks the interior one cell per 6 ticks. With 12 cells, each cell gets particles once
        // every 72 ticks.
        BlockPos p = cells.get((int) ((t / 6) % cells.size()));
        level.sendParticles(BEAM, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 2, 0.28, 0.28, 0.28, 0F);
        // 120 is a multiple of 6, so this sound is reached past the early return.
        if (t % 120 == 0)
            level.playSound(null, shape.centre(), SoundEvents.CONDUIT_AMBIENT, SoundSource.BLOCKS, 0.35F, 0.6F);
    }

    private static final DustParticleOptions BEAM =
        new DustParticleOptions(new Vector3f(0.92F, 0.74F, 0.10F), 0.9F);
    private static final DustParticleOptions BEAM_BRIGHT =
        new DustParticleOptions(new Vector3f(1.00F, 0.97F, 0.72F), 1.5F);

    /** Blocks the anchor trace passes through: redstone components and the iron frame itself. */
    private static boolean carriesSignal(BlockState s) {
        return s.is(Blocks.REDSTONE_WIRE)
            || s.is(Blocks.REDSTONE_BLOCK)
            || s.is(Blocks.REPEATER)
            || s.is(Blocks.COMPARATOR)
            || s.is(Blocks.IRON_BLOCK)
            || s.is(Blocks.LEVER)
            || s.is(Blocks.REDSTONE_TORCH)
            || s.is(Blocks.REDSTONE_WALL_TORCH);
    }

    /** Heal thin spots in loaded overworld chunks within view distance of overworld players, at
     *  most {@link #CHUNKS_PER_SWEEP} chunks per call, continuing where the last call stopped.
     *  Nothing is force-loaded. */
    private static void healWorld(ServerLevel level) {
        MinecraftServer server = level.getServer();
        if (server == null) return;
        ServerLevel overworld = server.overworld();
        SolreraWorldState state = SolreraWorldState.get(overworld);
        // Logged once until reset, however many sweeps follow.
        if (!announcedContainment) {
            announcedContainment = true;
            Solrera.LOGGER.info("[Solrera] an anchored gateway has the breach under control - thin spots are reverting world-wide");
        }
        LinkedHashSet<ChunkAccess> loaded = new LinkedHashSet<>();
        // Each player covers a square of (2r+1)² chunk positions, so r = 10 gives 441. The
        // LinkedHashSet drops chunks shared by nearby players and keeps insertion order for the
        // cursor.
        int r = overworld.getServer().getPlayerList().getViewDistance();
        List<ServerPlayer> players = overworld.players();
        for (ServerPlayer p : players) {
            int pcx = p.blockPosition().getX() >> 4, pcz = p.blockPosition().getZ() >> 4;
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                ChunkAccess c = overworld.getChunkSource().getChunkNow(pcx + dx, pcz + dz);
                if (c != null) loaded.add(c);
            }
        }
        if (loaded.isEmpty()) return;
        List<ChunkAccess> list = new ArrayList<>(loaded);
        int healed = 0, scanned = 0;
        // At most 256 chunks per call, and never more than the list holds, so no chunk is healed
        // twice in one call.
        for (int i = 0; i < list.size() && scanned < CHUNKS_PER_SWEEP; i++, scanned++) {
            ChunkAccess chunk = list.get((sweepCursor + i) % list.size());
            healed += MemoryAnchorManager.healChunk(overworld, state, chunk, null, 0L);
        }
        // For example, with 441 chunks and cursor 0 one call heals 0 to 255. The next call heals
        // 256 to 440 and 0 to 70, leaving the cursor at 71.
        sweepCursor = (sweepCursor + scanned) % list.size();
        // Only log when something was actually healed.
        if (healed > 0)
            Solrera.LOGGER.info("[Solrera] reverted {} thin spots", healed);
    }

}
