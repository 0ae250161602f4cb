package com.solrera.entity;

import com.solrera.Solrera;
import com.solrera.block.SolreraPortalBlock;
import com.solrera.config.Cfg;
import com.solrera.event.SolreraServerEvents;
import com.solrera.registry.SolreraBlocks;
import com.solrera.registry.SolreraDimensions;
import com.solrera.saveddata.PlacedBlocksData;
import com.solrera.saveddata.SolreraEntryLog;
import com.solrera.saveddata.SolreraPortalLinks;
import com.solrera.saveddata.SolreraWorldState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/**
 * Lighting, travelling through and snuffing out Solrera portals.
 * <p>
 * Server-side portal behaviour: ignition, per-standing warm-up, paired
 * return points, and wrecked return gateways.
 * A portal is lit by an iron door in an iron frame (right-click or redstone), or by a full
 * redstone signal on a gateway frame, which {@link PortalIgnition} kindles.
 */
public final class SolreraPortal {
    private SolreraPortal() {}

    /**
     * Neighbour updates are left out, so building or clearing portal and frame blocks does not
     * make adjacent blocks react to the change.
     */
    private static final int FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_INVISIBLE;

    /**
     * Used when an iron door lights its frame. Clients are updated but neighbours are not: there
     * is no neighbour-update flag, and UPDATE_KNOWN_SHAPE skips neighbour shape updates, so
     * replacing the door halves with portal blocks does not make adjacent blocks react.
     */
    private static final int IGNITE_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    // ===== Ignition =====

    /** Try to light a portal whose frame touches pos. */
    public static void tryLightNear(ServerLevel level, BlockPos pos) {
        // check the block itself and its six neighbours
        // (a powered iron door ignites its frame, a fully powered frame block kindles its gateway)
        attempt(level, pos);
        PortalIgnition.onFramePowered(level, pos);
        for (Direction d : Direction.values()) {
            attempt(level, pos.relative(d));
            PortalIgnition.onFramePowered(level, pos.relative(d));
        }
    }

    /** Checks {@code pos} for a powered iron door and ignites its frame. */
    private static void attempt(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (!s.is(Blocks.IRON_DOOR)) return;
        BlockPos lower = s.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
        // Power reaching either half of the door counts.
        if (level.hasNeighborSignal(lower) || level.hasNeighborSignal(lower.above())) {
            ignite(level, lower);
        }
    }

    /** Lights the frame around an iron door by hand, without redstone power. */
    public static void tryLightByHand(ServerLevel level, BlockPos doorPos) {
        BlockState s = level.getBlockState(doorPos);
        if (!s.is(Blocks.IRON_DOOR)) return;
        ignite(level, s.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER ? doorPos : doorPos.below());
    }

    /** Ignite the frame whose lower door is at {@code lower}, if it validates. */
    private static void ignite(ServerLevel level, BlockPos lower) {
        if (!Cfg.portalsEnabled) return;
        BlockState door = level.getBlockState(lower);
        // The position is checked again because tryLightByHand derives it from any door half
        // without confirming it.
        if (!door.is(Blocks.IRON_DOOR) || door.getValue(DoorBlock.HALF) != DoubleBlockHalf.LOWER) return;
        BlockPos upper = lower.above();

        // h runs along the door's plane. left and right are the frame columns on either side, each
        // four tall (one below the door to two above it), and together with the blocks below and
        // above the door they make a 3×4 ring.
        Direction h = door.getValue(DoorBlock.FACING).getClockWise();
        BlockPos left = lower.relative(h.getOpposite());
        BlockPos right = lower.relative(h);

        if (!(iron(level, left.below()) && iron(level, left) && iron(level, left.above())
                && iron(level, left.above(2))
                && iron(level, right.below()) && iron(level, right) && iron(level, right.above())
                && iron(level, right.above(2))
                && iron(level, lower.below()) && iron(level, upper.above()))) {
            return;
        }

        BlockState portal = SolreraBlocks.PORTAL.get().defaultBlockState()
                .setValue(SolreraPortalBlock.AXIS, h.getAxis());
        level.setBlock(lower, portal, IGNITE_FLAGS);
        level.setBlock(upper, portal, IGNITE_FLAGS);
        level.playSound(null, lower, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.9F, 1.7F);

        // In the Overworld, drop the frame and portal positions from the
        // placed-blocks record.
        if (level.dimension() == Level.OVERWORLD) {
            PlacedBlocksData pbd = PlacedBlocksData.get(level);
            // The two portal blocks are dropped from the record along with the ten frame blocks.
            BlockPos[] frame = {
                left.below(), left, left.above(), left.above(2),
                right.below(), right, right.above(), right.above(2),
                lower.below(), upper.above(), lower, upper
            };
            for (BlockPos fp : frame) pbd.remove(fp);
        }

        // Mark the portal as opened; the very first light in the Overworld
        // also scatters thin spots around it.
        MinecraftServer server = level.getServer();
        if (server != null && Cfg.firstPortalBreachesWorld) {
            // The flag is read before it is set, so first is true only on the call that opens the
            // portal for the first time.
            boolean first = !SolreraWorldState.get(server.overworld()).isPortalOpened();
            SolreraWorldState.get(server.overworld()).setPortalOpened();
            if (first && level.dimension() == Level.OVERWORLD) {
                // server.execute queues the scatter as a separate task on the server thread
                // instead of running it inside this call.
                server.execute(() -> SolreraServerEvents.scatterThinSpots(level, lower));
            }
        }
    }

    private static boolean iron(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).is(Blocks.IRON_BLOCK);
    }

    // ===== Per-standing warm-up =====

    /** Per-player warm-up while standing in the portal (ticks stood there). */
    private static final class Warm {
        int ticks;
        long last;
    }

    private static final Map<UUID, Warm> WARMUP = new ConcurrentHashMap<>();

    /** Called while a (server) player stands inside the portal. */
    public static void standingInPortal(ServerPlayer player, BlockPos portalPos) {
        // Step in and stay there: after the configured warm-up the player is sent through.
        // Stepping out resets the count.
        if (player.isOnPortalCooldown()) return;
        if (Cfg.portalWarmupTicks <= 0) {
            WARMUP.remove(player.getUUID());
            player.setPortalCooldown();
            travel(player, portalPos);
            return;
        }
        long now = player.level().getGameTime();
        Warm w = WARMUP.computeIfAbsent(player.getUUID(), k -> new Warm());
        // A gap of more than two game ticks since the last call means the player left the portal,
        // so the count restarts. Because of the check below, several calls within one tick count
        // once. With portalWarmupTicks = 80, the player needs 80 distinct ticks in the portal with
        // no gap above 2.
        // For example, last=100 and now=103 resets the count, and the next line brings it back to 1.
        if (now - w.last > 2) w.ticks = 0; // left the portal - reset
        // A second call in the same game tick does not add to the count.
        // count in-world time, so lag can't shorten it
        if (now != w.last) w.ticks++;
        w.last = now;
        if (w.ticks >= Cfg.portalWarmupTicks) {
            // The entry is dropped before travelling, so the next visit starts its warm-up from
            // zero.
            WARMUP.remove(player.getUUID());
            player.setPortalCooldown();
            travel(player, portalPos);
        }
    }

    // ===== Extinguishing =====

    /** Remove the whole connected portal at portalPos and forget its link. */
    public static void extinguishAt(ServerLevel level, BlockPos portalPos) {
        BlockPos lower = lowestPortal(level, portalPos);
        // Links are kept under the gateway's first column, whichever column goes out.
        BlockPos linkKey = findNearbyPortal(level, lower);
        // drain the whole connected portal volume, not just a single block
        java.util.ArrayDeque<BlockPos> queue = new java.util.ArrayDeque<>();
        java.util.Set<BlockPos> seen = new java.util.HashSet<>();
        queue.add(lower); seen.add(lower);
        int guard = 0;
        // The flood fill is capped at 21*21*4 = 1764 polls, however large the connected volume is.
        while (!queue.isEmpty() && guard++ < 21 * 21 * 4) {
            BlockPos p = queue.poll();
            // The start position may not be a portal block, because lowestPortal returns pos
            // unchanged in that case. Such positions are skipped.
            if (!level.getBlockState(p).is(SolreraBlocks.PORTAL.get())) continue;
            level.setBlock(p, Blocks.AIR.defaultBlockState(), FLAGS);
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                if (seen.add(n) && level.getBlockState(n).is(SolreraBlocks.PORTAL.get())) queue.add(n);
            }
        }
        level.playSound(null, lower, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.7f, 1.1f);
        MinecraftServer server = level.getServer();
        if (server != null) {
            SolreraPortalLinks links = SolreraPortalLinks.get(server.overworld());
            // Links for both dimensions live in the overworld's saved data, keyed by the bottom
            // portal block.
            // Unlink THIS end so the empty frame won't route.
            if (linkKey != null) lower = linkKey;
            if (level.dimension() == SolreraDimensions.THE_COMPLEX) links.forgetComplex(lower);
            else links.forgetOverworld(lower);
        }
    }

    /** Find and extinguish a portal touching the frame block at ironPos. */
    public static boolean extinguishFromFrame(ServerLevel level, BlockPos ironPos) {
        // Checks all 26 surrounding positions, diagonals included. Only the first portal found is
        // extinguished.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    BlockPos n = ironPos.offset(dx, dy, dz);
                    if (level.getBlockState(n).is(SolreraBlocks.PORTAL.get())) {
                        extinguishAt(level, n);
                        return true;
                    }
                }
        return false;
    }

    // ===== Travel =====

    /**
     * A pending crossing: the player is only sent once the destination chunks
     * around the exit column are loaded, or after a timeout.
     */
    private static final class Crossing {
        final java.util.UUID uuid;
        final ServerLevel dest;
        // exit column
        final int tx, tz;
        final boolean toComplex;
        // the exit gateway comes out wrecked
        final boolean exitBroken;
        // the entry gateway
        final BlockPos sourceLower;
        final boolean thinSpot;
        final int dropY; // Complex-standable floor for the thin-spot drop
        /**
         * Integer.MIN_VALUE means no stored height. The destination is then taken from the
         * heightmap.
         */
        int destY = Integer.MIN_VALUE;
        int waited;

        Crossing(java.util.UUID uuid, ServerLevel dest, int tx, int tz,
                 boolean toComplex, boolean exitBroken, BlockPos sourceLower) {
            // Not a thin-spot crossing, so dropY is never read.
            this(uuid, dest, tx, tz, toComplex, exitBroken, sourceLower, false, 0);
        }

        Crossing(java.util.UUID uuid, ServerLevel dest, int tx, int tz,
                 boolean toComplex, boolean exitBroken, BlockPos sourceLower,
                 boolean thinSpot, int dropY) {
            this.uuid = uuid; this.dest = dest; this.tx = tx; this.tz = tz;
            this.toComplex = toComplex; this.exitBroken = exitBroken;
            this.sourceLower = sourceLower; this.thinSpot = thinSpot; this.dropY = dropY;
        }
    }

    private static final List<Crossing> CROSSINGS = new ArrayList<>();
    // Queued thread-safely, drained on the server thread
    // CROSSINGS is only touched on the server thread: new crossings stage
    // here and are adopted at the top of tickCrossings.
    private static final java.util.concurrent.ConcurrentLinkedQueue<Crossing> PENDING =
            new java.util.concurrent.ConcurrentLinkedQueue<>();
    /**
     * This set holds the players with a crossing in flight. Every path that drops a crossing must
     * also remove the player's id here, or that player can never travel again.
     */
    private static final java.util.Set<java.util.UUID> CROSSING_IDS =
            java.util.concurrent.ConcurrentHashMap.newKeySet();
    // ~10 s, then a plain fallback
    private static final int CROSS_TIMEOUT = 200;

    /**
     * Queue a crossing through this portal. Going into the Complex may, scaled
     * by difficulty, produce a wrecked return gateway; going back out uses the
     * linked overworld gateway if there is one, otherwise the surface.
     */
    public static void travel(ServerPlayer player, BlockPos portalPos) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        // At most one queued crossing per player. Every path that ends or abandons a crossing must
        // remove the id again, or the player can never cross.
        if (!CROSSING_IDS.add(player.getUUID())) return;
        boolean toComplex = player.level().dimension() != SolreraDimensions.THE_COMPLEX;
        // Normalising to the bottom portal block means links are keyed the same whichever block of
        // the column was entered.
        BlockPos portalLower = lowestPortal((ServerLevel) player.level(), portalPos);
        player.setPortalCooldown();

        if (toComplex) {
            // Overworld → Complex: same column, no scaling.
            ServerLevel dest = server.getLevel(SolreraDimensions.THE_COMPLEX);
            // Release the id so a later attempt is not blocked.
            if (dest == null) { CROSSING_IDS.remove(player.getUUID()); return; }
            // risky return built on arrival (difficulty-scaled)
            // The exit gateway may come out wrecked, more often on harder difficulties.
            boolean broken = Cfg.wreckedReturnEnabled
                    && player.level().getRandom().nextFloat() < exitFailChance(player.level().getDifficulty());
            PENDING.add(new Crossing(player.getUUID(), dest,
                portalLower.getX(), portalLower.getZ(), true, broken, findNearbyPortal((ServerLevel) player.level(), portalLower)));
            if (broken) Solrera.LOGGER.info("[BR-cross] {}'s return gateway will come out WRECKED",
                player.getName().getString());
        } else {
            // back through the linked gateway, or just out to the surface
            // Complex → Overworld: back to the linked Overworld portal, else the same column.
            ServerLevel overworld = server.overworld();
            // The link is kept under the exit's first column, whichever of its columns was entered.
            portalLower = findNearbyPortal((ServerLevel) player.level(), portalLower);
            // Looks up the overworld end paired with this Complex portal. Null means the player
            // lands at the surface at the same x/z.
            BlockPos linked = SolreraPortalLinks.get(overworld).overworldFor(portalLower);
            int tx = linked != null ? linked.getX() : portalLower.getX();
            int tz = linked != null ? linked.getZ() : portalLower.getZ();
            // The trip back to the Overworld is never marked wrecked.
            Crossing back = new Crossing(player.getUUID(), overworld, tx, tz, false, false, portalLower);
            if (linked != null) back.destY = linked.getY();
            PENDING.add(back);
        }
        Solrera.LOGGER.info("[BR-cross] queued {} crossing to {} at {},{}",
            player.getName().getString(), toComplex ? "Complex" : "overworld",
            portalLower.getX(), portalLower.getZ());
    }

    /**
     * Queue a thin-spot drop into the Complex, landing two blocks above spot
     * and keeping the player's momentum.
     */
    public static void queueThinSpotDrop(ServerPlayer player, ServerLevel dest, BlockPos spot) {
        if (!CROSSING_IDS.add(player.getUUID())) return;
        player.setPortalCooldown();
        PENDING.add(new Crossing(player.getUUID(), dest,
            spot.getX(), spot.getZ(), true, false, player.blockPosition(), true, spot.getY() + 2));
        Solrera.LOGGER.info("[BR-cross] queued {} thin-spot drop to Complex at {},{}",
            player.getName().getString(), spot.getX(), spot.getZ());
    }

    /** The chance an exit gateway comes out wrecked, scaled with difficulty. */
    private static float exitFailChance(net.minecraft.world.Difficulty d) {
        return switch (d) {
            // The switch covers every difficulty. Peaceful uses the same chance as easy.
            case PEACEFUL, EASY -> 0.08f;
            case NORMAL -> 0.25f;
            case HARD -> 0.40f;
        };
    }

    /** Forget warm-up and queued-crossing state for a player. */
    public static void forgetPlayer(java.util.UUID id) {
        WARMUP.remove(id);
        CROSSING_IDS.remove(id);
        // This only clears crossings still in PENDING. Ones already staged in CROSSINGS are
        // dropped in tickCrossings once the player can no longer be found.
        PENDING.removeIf(c -> c.uuid.equals(id));
    }

    /** Each server tick: promote staged crossings, ticket their
     * destinations, and send a player only once the landing chunks are loaded
     * — or, at the timeout, to a plain safe spot.
     * <p>
     * Runs on the server thread. PENDING is drained into CROSSINGS here, so CROSSINGS, a plain
     * ArrayList, is only ever touched from this method. A crossing stays listed until it
     * completes, is cancelled or times out.
     */
    public static void tickCrossings(MinecraftServer server) {
        Crossing staged;
        while ((staged = PENDING.poll()) != null) CROSSINGS.add(staged);
        if (CROSSINGS.isEmpty()) return;
        // collect the ready dimension-changes, then run them after iterating
        List<Runnable> crossNow = new ArrayList<>();
        var it = CROSSINGS.iterator();
        while (it.hasNext()) {
            Crossing c = it.next();
            ServerPlayer player = server.getPlayerList().getPlayer(c.uuid);
            // The crossing is dropped if the player has left, or is already in the destination by
            // some other route.
            if (player == null || player.isRemoved() || player.level() == c.dest) {
                it.remove(); CROSSING_IDS.remove(c.uuid); continue;
            }
            // Cancel if they walked away from the portal (8 blocks)
            if (!c.thinSpot && player.blockPosition().distSqr(c.sourceLower) > 64) {
                it.remove(); CROSSING_IDS.remove(c.uuid);
                Solrera.LOGGER.info("[BR-cross] {} stepped away from the gateway - crossing abandoned", player.getName().getString());
                continue;
            }
            // hold the destination chunk open
            // The arithmetic shift floors toward negative infinity, so it gives the chunk
            // coordinate for negative positions too. For example, 17 >> 4 = 1 and -1 >> 4 = -1.
            int cx = c.tx >> 4, cz = c.tz >> 4;
            // The ticket is re-added every tick the crossing waits, keeping a radius-2 area around
            // the target chunk loaded.
            c.dest.getChunkSource().addRegionTicket(TicketType.PORTAL,
                new ChunkPos(cx, cz), 2, new BlockPos(c.tx, 64, c.tz));
            // The whole 3x3 chunk area must be loaded before anything is built.
            boolean ready = neighboursLoaded(c.dest, cx, cz);
            BlockPos buildAt = null;
            if (ready) {
                if (c.toComplex) {
                    // fixed gateway height in the Complex
                    buildAt = new BlockPos(c.tx, 379, c.tz);
                } else if (c.destY != Integer.MIN_VALUE) {
                    buildAt = new BlockPos(c.tx, c.destY, c.tz);
                } else {
                    // Only x and z of the query position are used. The result is the first block
                    // above the top motion-blocking, non-leaf block of that column.
                    buildAt = c.dest.getHeightmapPos(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(c.tx, 320, c.tz));
                    // The answer must be a real floor, not "nothing yet".
                    // A column with no blocks never becomes ready, so the crossing waits until the
                    // timeout.
                    if (buildAt.getY() <= c.dest.getMinBuildHeight() + 1) ready = false; // void hole
                }
            }
            if (ready && c.thinSpot) {
                BlockPos stand = new BlockPos(c.tx, c.dropY, c.tz);
                ServerPlayer p = player; Crossing fc = c; int waited = c.waited;
                // Captured now, so the drop keeps the speed the player had when the crossing was
                // processed.
                Vec3 momentum = player.getDeltaMovement();
                crossNow.add(() -> {
                    p.changeDimension(new DimensionTransition(fc.dest,
                        new Vec3(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5),
                        momentum, p.getYRot(), p.getXRot(), DimensionTransition.DO_NOTHING));
                    p.setPortalCooldown();
                    Solrera.LOGGER.info("[BR-cross] thin-spot drop done at {} (waited {} ticks)", stand, waited);
                });
                it.remove(); CROSSING_IDS.remove(c.uuid);
                continue;
            }
            if (ready) {
                // A wrecked exit gets a broken frame; otherwise find or build
                // the portal and link it. Either way we get the spot to stand on.
                BlockPos stand;
                if (c.exitBroken) {
                    // A wrecked exit is never linked, so later trips from the entry portal do not
                    // route to it.
                    stand = buildBrokenPortal(c.dest, buildAt);
                    Solrera.LOGGER.info("[BR-cross] built a WRECKED return gateway at {}", buildAt);
                } else {
                    stand = ensurePortal(c.dest, buildAt);
                    // pair the two ends so leaving via that gateway is deterministic
                    // ensurePortal returns the standing spot, not the portal, so the portal's
                    // bottom block is looked up again for the link. link always takes the
                    // Overworld end first and the Complex end second, which is why the arguments
                    // swap by direction.
                    BlockPos thisLower = findNearbyPortal(c.dest, buildAt);
                    if (thisLower != null) {
                        // sourceLower is the overworld end when entering the Complex and the
                        // Complex end when leaving it.
                        if (c.toComplex) {
                            SolreraPortalLinks.get(server.overworld()).link(c.sourceLower, thisLower);
                        } else {
                            // walking back through THIS gateway returns you to the stored source
                            SolreraPortalLinks.get(server.overworld()).link(thisLower, c.sourceLower);
                        }
                    }
                }
                // Record where the player entered.
                // Logged for every completed non-thin-spot crossing in either direction, wrecked
                // ones included.
                SolreraEntryLog.get(server.overworld()).recordEntry(c.uuid, new ChunkPos(buildAt));
                // Effectively final copies for the lambda. waited is captured at the moment the
                // crossing becomes ready.
                ServerPlayer p = player; Crossing fc = c; int waited = c.waited;
                crossNow.add(() -> {
                    p.changeDimension(new DimensionTransition(fc.dest,
                        new Vec3(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5),
                        Vec3.ZERO, 180f, 0f, DimensionTransition.DO_NOTHING));
                    p.setPortalCooldown();
                    // Clears any fall distance carried over from before the crossing, so the
                    // landing does no fall damage.
                    p.resetFallDistance();
                    Solrera.LOGGER.info("[BR-cross] {} done, standing beside the portal at {} (waited {} ticks)",
                        fc.toComplex ? "->Complex" : "->overworld", stand, waited);
                });
                it.remove(); CROSSING_IDS.remove(c.uuid);
                continue;
            }
            // waited only grows on ticks that were not ready. CROSS_TIMEOUT of 200 ticks is 10
            // seconds at 20 ticks per second.
            if (++c.waited > CROSS_TIMEOUT) {
                // Timed out: send the player to a plain safe spot anyway.
                // On timeout, Complex crossings use an open spot, and overworld crossings use the
                // surface above world spawn.
                BlockPos safe = c.toComplex
                    ? SolreraTeleporter.findOpenSpot(c.dest.getSeed(), c.tx, c.tz)
                    : c.dest.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        c.dest.getSharedSpawnPos());
                ServerPlayer p = player; Crossing fc = c; BlockPos fSafe = safe;
                crossNow.add(() -> {
                    p.changeDimension(new DimensionTransition(fc.dest,
                        new Vec3(fSafe.getX() + 0.5, fSafe.getY(), fSafe.getZ() + 0.5),
                        Vec3.ZERO, p.getYRot(), p.getXRot(), DimensionTransition.DO_NOTHING));
                    p.setPortalCooldown();
                    Solrera.LOGGER.warn("[BR-cross] timed out, dumped {} at {}",
                        fc.toComplex ? "Complex" : "overworld", fSafe);
                });
                it.remove(); CROSSING_IDS.remove(c.uuid);
            }
        }
        // Transitions are queued and only run after the walk over CROSSINGS.
        for (Runnable r : crossNow) r.run();
    }

    /**
     * True if the chunk and its eight neighbours are loaded.
     * getChunkNow never forces a load. An unloaded chunk returns null and counts as not ready.
     */
    private static boolean neighboursLoaded(ServerLevel level, int cx, int cz) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                if (level.getChunkSource().getChunkNow(cx + dx, cz + dz) == null) return false;
        return true;
    }

    /** Place (or reuse) a portal and return the safe standing position beside it. */
    public static BlockPos buildPortalAt(ServerLevel level, BlockPos base) {
        return ensurePortal(level, base);
    }

    /**
     * Reuse the portal already standing at this spot if there is one, otherwise
     * build a new one. Returns the standing position beside it.
     */
    private static BlockPos ensurePortal(ServerLevel level, BlockPos base) {
        // Reuse an existing portal if one is here already.
        BlockPos existing = findNearbyPortal(level, base);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        BlockPos lower;
        Direction.Axis axis;
        if (existing != null) {
            lower = existing;
            BlockState ps = level.getBlockState(existing);
            // If the block found lacks an AXIS property, X is assumed.
            axis = ps.hasProperty(SolreraPortalBlock.AXIS)
                ? ps.getValue(SolreraPortalBlock.AXIS) : Direction.Axis.X;
        } else {
            lower = base;
            // Build a fresh iron frame filled with portal blocks; axis X, so the
            // walker steps out to the south.
            axis = Direction.Axis.X;
            int x = lower.getX(), by = lower.getY(), z = lower.getZ();
            BlockState iron = Blocks.IRON_BLOCK.defaultBlockState();
            BlockState portal = SolreraBlocks.PORTAL.get().defaultBlockState()
                .setValue(SolreraPortalBlock.AXIS, axis);
            // The new frame always lies in the plane z. Iron columns sit at x-1 and x+2 from by-1
            // to by+3, and the 2x3 opening spans x..x+1, by..by+2. Base (10,64,5) gives a frame
            // over x 9..12, y 63..67.
            for (int dy = -1; dy <= 3; dy++) {
                level.setBlock(m.set(x - 1, by + dy, z), iron, FLAGS);
                level.setBlock(m.set(x + 2, by + dy, z), iron, FLAGS);
            }
            for (int dx = 0; dx <= 1; dx++) {
                level.setBlock(m.set(x + dx, by - 1, z), iron, FLAGS);
                level.setBlock(m.set(x + dx, by + 3, z), iron, FLAGS);
            }
            for (int dx = 0; dx <= 1; dx++)
                for (int dy = 0; dy <= 2; dy++)
                    level.setBlock(m.set(x + dx, by + dy, z), portal, FLAGS);
        }
        // Clear a two-high standing spot in front of the portal, with a floor
        // under it, so the landing player isn't inside the face.
        // The standing spot is one block off the portal plane: south for an X-axis portal, east
        // otherwise.
        Direction through = (axis == Direction.Axis.X) ? Direction.SOUTH : Direction.EAST;
        BlockPos stand = lower.relative(through);
        BlockState air = Blocks.AIR.defaultBlockState();
        level.setBlock(m.set(stand.getX(), stand.getY(), stand.getZ()), air, FLAGS);
        level.setBlock(m.set(stand.getX(), stand.getY() + 1, stand.getZ()), air, FLAGS);
        // Iron is placed under the standing spot if it is air, so the player does not fall on
        // arrival.
        // m still points at the block under the stand spot, and setBlock reuses it. A floor is
        // added only where there is air.
        if (level.getBlockState(m.set(stand.getX(), stand.getY() - 1, stand.getZ())).isAir())
            level.setBlock(m, Blocks.IRON_BLOCK.defaultBlockState(), FLAGS);
        return stand;
    }

    /** A wrecked gateway: a partial frame with no portal and scattered debris. */
    private static BlockPos buildBrokenPortal(ServerLevel level, BlockPos base) {
        BlockPos existing = findNearbyPortal(level, base);
        // An existing portal is reused intact. No wreck is built, and this branch makes no link.
        if (existing != null) return ensurePortal(level, base); // already standing - not wrecked
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        net.minecraft.util.RandomSource rng = level.getRandom();
        // This uses the same layout as the fresh frame in ensurePortal (axis X, opening x..x+1,
        // rows by-1..by+3), so the stand spot south of it matches.
        int x = base.getX(), by = base.getY(), z = base.getZ();
        BlockState iron = Blocks.IRON_BLOCK.defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();
        // ruined, incomplete frame
        List<BlockPos> frame = new ArrayList<>();
        for (int dy = -1; dy <= 3; dy++) {
            frame.add(new BlockPos(x - 1, by + dy, z));
            frame.add(new BlockPos(x + 2, by + dy, z));
        }
        for (int dx = 0; dx <= 1; dx++) {
            frame.add(new BlockPos(x + dx, by - 1, z));
            frame.add(new BlockPos(x + dx, by + 3, z));
        }
        for (BlockPos fp : frame) {
            // ~half the frame is intact, the rest is missing/knocked out
            // Each frame block is decided on its own roll, so any number of them, from
            // none to all, can vanish.
            level.setBlock(fp, rng.nextFloat() < 0.55f ? iron : air, FLAGS);
        }
        // the opening stays empty
        for (int dx = 0; dx <= 1; dx++)
            for (int dy = 0; dy <= 2; dy++)
                level.setBlock(m.set(x + dx, by + dy, z), air, FLAGS);
        // scatter wreckage
        // A few cobwebs or iron blocks on the floor around it.
        for (int i = 0; i < 6; i++) {
            // Offsets range from -2 to 2 on x and z. Six tries over 25 cells can land on the same
            // cell.
            BlockPos floor = new BlockPos(x + rng.nextInt(5) - 2, by - 1, z + rng.nextInt(5) - 2);
            BlockPos on = floor.above();
            // on is always at height by, so this skips the two doorway cells at x and x+1 in the
            // plane z.
            if (on.getY() >= by && on.getY() <= by + 2 && on.getX() >= x && on.getX() <= x + 1
                    && on.getZ() == z) continue; // keep the doorway clear
            // Debris only goes on a non-air floor into an air cell. It never replaces blocks.
            if (!level.getBlockState(floor).isAir() && level.getBlockState(on).isAir())
                level.setBlock(on, rng.nextBoolean() ? Blocks.COBWEB.defaultBlockState() : iron, FLAGS);
        }
        // standing spot beside the wreck
        BlockPos stand = base.relative(Direction.SOUTH);
        level.setBlock(m.set(stand.getX(), stand.getY(), stand.getZ()), air, FLAGS);
        level.setBlock(m.set(stand.getX(), stand.getY() + 1, stand.getZ()), air, FLAGS);
        // As in ensurePortal, m holds the block under the stand spot when the floor is set.
        if (level.getBlockState(m.set(stand.getX(), stand.getY() - 1, stand.getZ())).isAir())
            level.setBlock(m, iron, FLAGS);
        level.playSound(null, base, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 0.7f, 0.7f);
        return stand;
    }

    /** The lowest block of a {@link SolreraPortalBlock} column within a few
     * blocks of {@code base}, or null. */
    private static BlockPos findNearbyPortal(ServerLevel level, BlockPos base) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Searches a 7x7 area of columns, from 4 above base down to 16 below. The first hit in dx,
        // dz, then descending dy order wins, and its column's bottom block is returned.
        // That hit is not necessarily the nearest portal block.
        for (int dx = -3; dx <= 3; dx++)
            for (int dz = -3; dz <= 3; dz++)
                for (int dy = 4; dy >= -16; dy--) {
                    m.set(base.getX() + dx, base.getY() + dy, base.getZ() + dz);
                    if (level.getBlockState(m).is(SolreraBlocks.PORTAL.get()))
                        return lowestPortal(level, m.immutable());
                }
        return null;
    }

    /** Walk a portal column down to its bottom block. */
    private static BlockPos lowestPortal(ServerLevel level, BlockPos pos) {
        // Every column maps to one recorded/standing spot.
        // A non-portal position is returned unchanged.
        if (!level.getBlockState(pos).is(SolreraBlocks.PORTAL.get())) return pos;
        BlockPos b = pos;
        while (level.getBlockState(b.below()).is(SolreraBlocks.PORTAL.get())) b = b.below();
        return b;
    }
}
