package com.solrera.entity;

import com.solrera.Solrera;
import com.solrera.block.SolreraPortalBlock;
import com.solrera.event.SolreraServerEvents;
import com.solrera.registry.SolreraBlocks;
import com.solrera.registry.SolreraDimensions;
import com.solrera.saveddata.SolreraEntryLog;
import com.solrera.saveddata.SolreraWorldState;
import com.solrera.saveddata.PlacedBlocksData;

import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/** Lighting, travelling through and snuffing out Solrera portals. */
public final class SolreraPortal {

    /**
     * Clients are updated but neighbours are not: there is no neighbour-update flag, and
     * UPDATE_KNOWN_SHAPE skips neighbour shape updates, so placing frame or portal blocks does not
     * make adjacent blocks react.
     */
    private static final int FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    private SolreraPortal() {}

    // ---- Building & lighting ---------------------------------------------

    /** Checks {@code pos} and its neighbours for a powered iron door and ignites its frame. */
    public static void tryLightNear(ServerLevel level, BlockPos pos) {
        attempt(level, pos);
        for (Direction d : Direction.values()) attempt(level, pos.relative(d));
    }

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
        level.setBlock(lower, portal, FLAGS);
        level.setBlock(upper, portal, FLAGS);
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
        if (server != null) {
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

    // ---- Travelling ------------------------------------------------------

    /** Per-player warm-up while standing in the portal (ticks stood there). */
    private static final class Warm {
        int ticks;
        long last;
    }

    private static final java.util.Map<java.util.UUID, Warm> WARMUP =
            new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Step in and stay there: after a 70-tick (~3.5 s) warm-up the player is
     * sent through. Stepping out resets the count.
     */
    public static void standingInPortal(ServerPlayer player, BlockPos portalPos) {
        if (player.isOnPortalCooldown()) return;
        long now = player.level().getGameTime();
        Warm w = WARMUP.computeIfAbsent(player.getUUID(), k -> new Warm());
        // A gap of more than two game ticks since the last call counts as having stepped out. For
        // example, last=100 and now=103 resets the count, and the next line brings it back to 1.
        if (now - w.last > 2) w.ticks = 0; // stepped out and back in: restart
        // A second call in the same game tick does not add to the count.
        if (now != w.last) w.ticks++; // count in-world time, so lag can't shorten it
        w.last = now;
        if (w.ticks >= 70) {
            // The entry is dropped before travelling, so the next visit starts its warm-up from
            // zero.
            WARMUP.remove(player.getUUID());
            player.setPortalCooldown();
            travel(player, portalPos);
        }
    }

    /**
     * A pending crossing: the player is only sent once the destination chunks
     * around the exit column are loaded, or after a timeout.
     */
    private static final class Crossing {
        final java.util.UUID uuid;
        final ServerLevel dest;
        final int tx, tz;       // exit column
        final boolean toComplex;
        final boolean exitBroken; // the exit gateway comes out wrecked
        final BlockPos sourceLower; // the entry gateway
        int waited;
        Crossing(java.util.UUID uuid, ServerLevel dest, int tx, int tz, boolean toComplex,
                 boolean exitBroken, BlockPos sourceLower) {
            this.uuid = uuid; this.dest = dest; this.tx = tx; this.tz = tz;
            this.toComplex = toComplex; this.exitBroken = exitBroken;
            this.sourceLower = sourceLower;
        }
    }

    private static final java.util.List<Crossing> CROSSINGS = new java.util.ArrayList<>();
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
    private static final int CROSS_TIMEOUT = 200; // ~10 s, then a plain fallback

    /** Queue a crossing through the portal at {@code portalPos}. */
    public static void travel(ServerPlayer player, BlockPos portalPos) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        // One crossing at a time per player.
        if (!CROSSING_IDS.add(player.getUUID())) return;
        boolean toComplex = player.level().dimension() != SolreraDimensions.THE_COMPLEX;
        // Normalising to the bottom portal block means links are keyed the same whichever block of
        // the column was entered.
        BlockPos portalLower = lowestPortal((ServerLevel) player.level(), portalPos);
        player.setPortalCooldown();
        if (toComplex) {
            // Overworld → Complex: same column, no scaling.
            ServerLevel dest = server.getLevel(SolreraDimensions.THE_COMPLEX);
            if (dest == null) {
                // Release the id claimed above, since nothing was queued.
                CROSSING_IDS.remove(player.getUUID());
                return;
            }
            int tx = portalLower.getX(), tz = portalLower.getZ();
            // The exit gateway may come out wrecked, more often on harder difficulties.
            boolean broken = player.level().getRandom().nextFloat() < exitFailChance(player.level().getDifficulty());
            PENDING.add(new Crossing(player.getUUID(), dest, tx, tz, true, broken, portalLower));
            if (broken) Solrera.LOGGER.info("[BR-cross] {}'s return gateway will come out WRECKED",
                    player.getName().getString());
        } else {
            // Complex → Overworld: back to the linked Overworld portal, else the same column.
            ServerLevel overworld = server.overworld();
            BlockPos linked = com.solrera.saveddata.SolreraPortalLinks.get(overworld)
                    .overworldFor(portalLower);
            int tx = linked != null ? linked.getX() : portalLower.getX();
            int tz = linked != null ? linked.getZ() : portalLower.getZ();
            // The trip back to the Overworld is never marked wrecked.
            PENDING.add(new Crossing(player.getUUID(), overworld, tx, tz, false, false, portalLower));
        }
        Solrera.LOGGER.info("[BR-cross] queued {} crossing to {} at {},{}", player.getName().getString(),
                toComplex ? "Complex" : "overworld", portalLower.getX(), portalLower.getZ());
    }

    /** The chance an exit gateway comes out wrecked, scaled with difficulty. */
    private static float exitFailChance(Difficulty difficulty) {
        // This switch covers every Difficulty value, and PEACEFUL shares EASY's chance.
        return switch (difficulty) {
            case PEACEFUL, EASY -> 0.08F;
            case NORMAL -> 0.25F;
            case HARD -> 0.40F;
        };
    }

    /** Drop a player's warm-up and crossing state. */
    public static void forgetPlayer(java.util.UUID id) {
        WARMUP.remove(id);
        CROSSING_IDS.remove(id);
        // A crossing already moved into CROSSINGS is not removed here. tickCrossings drops it once
        // the player can no longer be found.
        PENDING.removeIf(c -> c.uuid.equals(id));
    }

    /** Each server tick: promote staged crossings, ticket their
     * destinations, and send a player only once the landing chunks are loaded
     * — or, at the timeout, to a plain safe spot. */
    public static void tickCrossings(MinecraftServer server) {
        Crossing staged;
        while ((staged = PENDING.poll()) != null) CROSSINGS.add(staged);
        if (CROSSINGS.isEmpty()) return;
        List<Runnable> crossNow = new java.util.ArrayList<>();
        Iterator<Crossing> it = CROSSINGS.iterator();
        while (it.hasNext()) {
            Crossing c = it.next();
            ServerPlayer p = server.getPlayerList().getPlayer(c.uuid);
            // The crossing is dropped if the player has left, or is already in the destination by
            // some other route.
            if (p == null || p.isRemoved() || p.level() == c.dest) {
                it.remove();
                CROSSING_IDS.remove(c.uuid);
                continue;
            }
            // Moved more than 8 blocks from the gateway: the crossing is off.
            if (p.blockPosition().distSqr(c.sourceLower) > 64.0) {
                it.remove();
                CROSSING_IDS.remove(c.uuid);
                Solrera.LOGGER.info("[BR-cross] {} stepped away from the gateway - crossing abandoned",
                        p.getName().getString());
                continue;
            }
            // The arithmetic shift floors toward negative infinity, so it gives the chunk
            // coordinate for negative positions too. For example, 17 >> 4 = 1 and -1 >> 4 = -1.
            int cx = c.tx >> 4, cz = c.tz >> 4;
            // Ticket the landing chunk and its ring; wait until the neighbours are loaded.
            c.dest.getChunkSource().addRegionTicket(net.minecraft.server.level.TicketType.PORTAL,
                    new net.minecraft.world.level.ChunkPos(cx, cz), 2, new BlockPos(c.tx, 64, c.tz));
            boolean ready = neighboursLoaded(c.dest, cx, cz);
            BlockPos probe = null;
            if (ready) {
                if (c.toComplex) {
                    // The Complex landing height is fixed.
                    probe = new BlockPos(c.tx, 379, c.tz);
                } else {
                    // Only x and z of the query position are used. The result is the first block
                    // above the top motion-blocking, non-leaf block of that column.
                    probe = c.dest.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            new BlockPos(c.tx, 320, c.tz));
                    // The answer must be a real floor, not "nothing yet".
                    if (probe.getY() <= c.dest.getMinBuildHeight() + 1) ready = false;
                }
            }
            if (ready) {
                java.util.UUID uuid = c.uuid;
                // A wrecked exit gets a broken frame; otherwise find or build
                // the portal and link it. Either way we get the spot to stand on.
                BlockPos stand;
                if (c.exitBroken) {
                    // A wrecked exit is never linked, so later trips from the entry portal do not
                    // route to it.
                    stand = buildBrokenPortal(c.dest, probe);
                    Solrera.LOGGER.info("[BR-cross] built a WRECKED return gateway at {}", probe);
                } else {
                    stand = ensurePortal(c.dest, probe);
                    // ensurePortal returns the standing spot, not the portal, so the portal's
                    // bottom block is looked up again for the link. link always takes the
                    // Overworld end first and the Complex end second, which is why the arguments
                    // swap by direction.
                    BlockPos thisLower = findNearbyPortal(c.dest, probe);
                    if (thisLower != null) {
                        if (c.toComplex) com.solrera.saveddata.SolreraPortalLinks.get(server.overworld())
                                .link(c.sourceLower, thisLower);
                        else com.solrera.saveddata.SolreraPortalLinks.get(server.overworld())
                                .link(thisLower, c.sourceLower);
                    }
                }
                // Record where the player entered.
                SolreraEntryLog.get(server.overworld())
                        .recordEntry(uuid, new net.minecraft.world.level.ChunkPos(probe));
                // Effectively final copies for the lambda. waited is captured at the moment the
                // crossing becomes ready.
                Crossing fc = c;
                int waited = c.waited;
                crossNow.add(() -> {
                    p.changeDimension(new DimensionTransition(fc.dest,
                            new Vec3(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5),
                            Vec3.ZERO, 180.0F, 0.0F, DimensionTransition.DO_NOTHING));
                    p.setPortalCooldown();
                    // Clears any fall distance carried over from before the crossing, so the
                    // landing does no fall damage.
                    p.resetFallDistance();
                    Solrera.LOGGER.info("[BR-cross] {} done, standing beside the portal at {} (waited {} ticks)",
                            fc.toComplex ? "->Complex" : "->overworld", stand, waited);
                });
                it.remove();
                CROSSING_IDS.remove(c.uuid);
            } else if (++c.waited > CROSS_TIMEOUT) {
                // Timed out: send the player to a plain safe spot anyway.
                BlockPos safe = c.toComplex
                        ? SolreraTeleporter.findOpenSpot(c.dest.getSeed(), c.tx, c.tz)
                        : c.dest.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, c.dest.getSharedSpawnPos());
                Crossing fc = c;
                final BlockPos fSafe = safe;
                crossNow.add(() -> {
                    p.changeDimension(new DimensionTransition(fc.dest,
                            new Vec3(fSafe.getX() + 0.5, fSafe.getY(), fSafe.getZ() + 0.5),
                            Vec3.ZERO, p.getYRot(), p.getXRot(), DimensionTransition.DO_NOTHING));
                    p.setPortalCooldown();
                    Solrera.LOGGER.warn("[BR-cross] timed out, dumped {} at {}",
                            fc.toComplex ? "Complex" : "overworld", fSafe);
                });
                it.remove();
                CROSSING_IDS.remove(c.uuid);
            }
        }
        // Transitions are queued and only run after the walk over CROSSINGS.
        for (Runnable r : crossNow) r.run();
    }

    /** True if the chunk and its eight neighbours are loaded. */
    private static boolean neighboursLoaded(ServerLevel level, int cx, int cz) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // hasChunk only reports chunks that are already loaded. It does not load them.
                if (!level.getChunkSource().hasChunk(cx + dx, cz + dz)) return false;
            }
        }
        return true;
    }

    /** Find or build a portal at {@code base} and return the standing spot in front of it. */
    public static BlockPos buildPortalAt(ServerLevel level, BlockPos base) {
        return ensurePortal(level, base);
    }

    /**
     * Ensure a portal near {@code base}: reuse one already there if present,
     * else build a fresh iron frame at {@code base}. Returns the standing spot
     * in front of the portal.
     */
    private static BlockPos ensurePortal(ServerLevel level, BlockPos base) {
        // Reuse an existing portal if one is here already.
        BlockPos existing = findNearbyPortal(level, base);
        BlockState iron = Blocks.IRON_BLOCK.defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();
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
            // Build a fresh iron frame with two portal blocks; axis X, so the
            // walker steps out to the south.
            axis = Direction.Axis.X;
            int x = lower.getX(), by = lower.getY(), z = lower.getZ();
            BlockState frame = iron;
            BlockState portalBs = SolreraBlocks.PORTAL.get().defaultBlockState()
                    .setValue(SolreraPortalBlock.AXIS, axis);
            // Frame 3 wide (x-1..x+1) × 4 tall (by-1..by+2).
            for (int dy = -1; dy <= 2; dy++) {
                level.setBlock(m.set(x - 1, by + dy, z), frame, FLAGS);
                level.setBlock(m.set(x + 1, by + dy, z), frame, FLAGS);
            }
            level.setBlock(m.set(x, by - 1, z), frame, FLAGS);
            level.setBlock(m.set(x, by + 2, z), frame, FLAGS);
            level.setBlock(m.set(x, by, z), portalBs, FLAGS);
            level.setBlock(m.set(x, by + 1, z), portalBs, FLAGS);
        }

        // Clear a two-high standing spot in front of the portal, with a floor
        // under it, so the landing player isn't inside the face.
        Direction through = axis == Direction.Axis.X ? Direction.SOUTH : Direction.EAST;
        BlockPos stand = lower.relative(through);
        level.setBlock(m.set(stand.getX(), stand.getY(), stand.getZ()), air, FLAGS);
        level.setBlock(m.set(stand.getX(), stand.getY() + 1, stand.getZ()), air, FLAGS);
        // m still points at the block under the stand spot, and setBlock reuses it. A floor is
        // added only where there is air.
        if (level.getBlockState(m.set(stand.getX(), stand.getY() - 1, stand.getZ())).isAir()) {
            level.setBlock(m, Blocks.IRON_BLOCK.defaultBlockState(), FLAGS);
        }

        return stand; // standing spot beside the portal
    }

    /**
     * A wrecked exit gateway: a partial iron frame with no portal, a few
     * cobwebs and iron blocks scattered around, and an explosion sound.
     * Returns the standing spot south of it.
     */
    private static BlockPos buildBrokenPortal(ServerLevel level, BlockPos base) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        net.minecraft.util.RandomSource rng = level.getRandom();
        // This uses the same layout as the fresh frame in ensurePortal (axis X, opening at x, rows
        // by-1..by+2), so the stand spot south of it matches.
        int x = base.getX(), by = base.getY(), z = base.getZ();
        BlockState iron = Blocks.IRON_BLOCK.defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();
        // 3×4 iron ring: each block holds 55% of the time.
        BlockPos[] frame = {
            new BlockPos(x - 1, by - 1, z), new BlockPos(x - 1, by, z),
            new BlockPos(x - 1, by + 1, z), new BlockPos(x - 1, by + 2, z),
            new BlockPos(x + 1, by - 1, z), new BlockPos(x + 1, by, z),
            new BlockPos(x + 1, by + 1, z), new BlockPos(x + 1, by + 2, z),
            new BlockPos(x, by - 1, z), new BlockPos(x, by + 2, z)
        };
        for (BlockPos fp : frame) {
            // Each of the ten frame blocks is decided on its own roll, so any number of them, from
            // none to all, can vanish.
            level.setBlock(fp, rng.nextFloat() < 0.55F ? iron : air, FLAGS);
        }
        // No portal: the opening stays empty.
        level.setBlock(m.set(x, by, z), air, FLAGS);
        level.setBlock(m.set(x, by + 1, z), air, FLAGS);
        // A few cobwebs or iron blocks on the floor around it.
        for (int i = 0; i < 6; i++) {
            // nextInt(5) - 2 gives an offset from -2 to 2, a 5×5 patch one below base. Rolls may
            // repeat, so fewer than six blocks can be placed.
            BlockPos floor = new BlockPos(x + rng.nextInt(5) - 2, by - 1, z + rng.nextInt(5) - 2);
            BlockPos on = floor.above();
            if (!level.getBlockState(floor).isAir() && level.getBlockState(on).isAir()) {
                level.setBlock(on, rng.nextBoolean() ? Blocks.COBWEB.defaultBlockState() : iron, FLAGS);
            }
        }
        BlockPos stand = base.relative(Direction.SOUTH);
        level.setBlock(m.set(stand.getX(), stand.getY(), stand.getZ()), air, FLAGS);
        level.setBlock(m.set(stand.getX(), stand.getY() + 1, stand.getZ()), air, FLAGS);
        // As in ensurePortal, m holds the block under the stand spot when the floor is set.
        if (level.getBlockState(m.set(stand.getX(), stand.getY() - 1, stand.getZ())).isAir()) {
            level.setBlock(m, iron, FLAGS);
        }
        level.playSound(null, base, net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE.value(),
                net.minecraft.sounds.SoundSource.BLOCKS, 0.7F, 0.7F);
        return stand;
    }

    /** The lowest block of a {@link SolreraPortalBlock} column within a few
     * blocks of {@code base}, or null. */
    private static BlockPos findNearbyPortal(ServerLevel level, BlockPos base) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // ±3 horizontally, from 4 above down to 16 below.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // The scan runs by dx, then dz, then dy from top to bottom, and the first hit
                // wins. That hit is not necessarily the nearest portal block.
                for (int dy = 4; dy >= -16; dy--) {
                    m.set(base.getX() + dx, base.getY() + dy, base.getZ() + dz);
                    if (level.getBlockState(m).is(SolreraBlocks.PORTAL.get())) return lowestPortal(level, m.immutable());
                }
            }
        }
        return null;
    }

    /** The bottom block of the portal column containing {@code pos}, so every
     * column maps to one recorded/standing spot. */
    private static BlockPos lowestPortal(ServerLevel level, BlockPos pos) {
        // A position that is not a portal block is returned as is, so a non-portal position passed
        // to travel is used unchanged.
        if (!level.getBlockState(pos).is(SolreraBlocks.PORTAL.get())) return pos;
        BlockPos b = pos;
        while (level.getBlockState(b.below()).is(SolreraBlocks.PORTAL.get())) b = b.below();
        return b;
    }

    // ---- Snuffing --------------------------------------------------------

    /**
     * Blow the portal out: erase the whole column from its lowest block
     * upward, play the fizzle, and forget this side's end of the link.
     */
    public static void extinguishAt(ServerLevel level, BlockPos portalPos) {
        BlockPos lower = lowestPortal(level, portalPos);
        // Clearing goes upward and stops at the first non-portal block, so blocks above a gap in
        // the column are left in place.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(lower.getX(), lower.getY(), lower.getZ());
        while (level.getBlockState(m).is(SolreraBlocks.PORTAL.get())) {
            level.setBlock(m.immutable(), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), FLAGS);
            m.move(net.minecraft.core.Direction.UP);
        }
        level.playSound(null, lower, net.minecraft.sounds.SoundEvents.FIRE_EXTINGUISH,
                net.minecraft.sounds.SoundSource.BLOCKS, 0.7F, 1.1F);
        net.minecraft.server.MinecraftServer server = level.getServer();
        if (server != null) {
            com.solrera.saveddata.SolreraPortalLinks links =
                    com.solrera.saveddata.SolreraPortalLinks.get(server.overworld());
            // Unlink THIS end so the empty frame won't route.
            if (level.dimension() == com.solrera.registry.SolreraDimensions.THE_COMPLEX) {
                links.forgetComplex(lower);
            } else {
                links.forgetOverworld(lower);
            }
        }
    }

    /**
     * Extinguish from the frame: find a {@link SolreraPortalBlock} in the
     * small neighbourhood of {@code ironPos} and blow it out. Returns whether
     * one was found.
     */
    public static boolean extinguishFromFrame(ServerLevel level, BlockPos ironPos) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dx = -1; dx <= 1; dx++) {
            // The scan covers a 3×6×3 box around the frame block, from 2 below to 3 above, and
            // only the first portal found is extinguished.
            for (int dy = -2; dy <= 3; dy++) { // tall portals: scan a wider vertical band
                for (int dz = -1; dz <= 1; dz++) {
                    m.set(ironPos.getX() + dx, ironPos.getY() + dy, ironPos.getZ() + dz);
                    if (level.getBlockState(m).is(SolreraBlocks.PORTAL.get())) {
                        extinguishAt(level, m.immutable());
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
