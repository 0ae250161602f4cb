package com.solrera.event;

import com.solrera.Solrera;
import com.solrera.registry.SolreraBlocks;
import com.solrera.registry.SolreraDimensions;
import com.solrera.saveddata.SolreraWorldState;
import com.solrera.saveddata.PlacedBlocksData;
import com.solrera.world.SolreraBuildMirror;
import com.solrera.world.SolreraGrassDecor;
import com.solrera.world.SolreraLoot;
import com.solrera.world.SolreraSpawning;
import com.solrera.world.SolreraStructurePoi;
import com.solrera.worldgen.SolreraChunkGenerator;
import com.solrera.worldgen.SolreraPoi;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side event hooks for The Solrera.
 *
 * <ul>
 *   <li><strong>Commands</strong> &mdash; the {@code /solrera} debug command.</li>
 *   <li><strong>Portal ignition</strong> &mdash; right-clicking an iron door or a neighbour
 *       update near a frame tries to light the portal.</li>
 *   <li><strong>Block place / break identity</strong> &mdash;
 *       {@code EntityPlaceEvent} records the placer in
 *       {@link PlacedBlocksData}; {@code BreakEvent} in The Complex
 *       cancels breaks of blocks nobody placed outside glitched structures.</li>
 *   <li><strong>Grief prevention</strong> &mdash;
 *       {@code ExplosionEvent.Detonate} scrubs all affected blocks
 *       when the explosion is in The Complex.</li>
 *   <li><strong>Y-wrap</strong> &mdash;
 *       {@code PlayerTickEvent.Post} in The Complex moves a player who falls
 *       below {@code y=-1} back up to {@code y=381.5}.</li>
 *   <li><strong>Chunk load</strong> &mdash; Complex chunks get POI stamping, mirroring,
 *       population and wall shifts; overworld chunks are queued for thin spots.</li>
 *   <li><strong>Server tick</strong> &mdash; portal crossings, thin-spot spread,
 *       the POI queue and a periodic fire cull.</li>
 * </ul>
 */
public final class SolreraServerEvents {

    private SolreraServerEvents() {}

    /** {@code RegisterCommandsEvent} → register the {@code /solrera} debug command. */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Only breach and buildportal need permission level 2; the other subcommands are open to
        // every player.
        event.getDispatcher().register(Commands.literal("solrera")
                // /solrera locatepoi   — find the nearest glitched structure (no teleport)
                .then(Commands.literal("locatepoi").executes(ctx -> locatePoi(ctx, false)))
                // /solrera tppoi       — teleport to the chamber floor of the nearest glitched structure
                .then(Commands.literal("tppoi").executes(ctx -> locatePoi(ctx, true)))
                // /solrera thinspot    — drop on the nearest recorded thin spot
                .then(Commands.literal("thinspot").executes(SolreraServerEvents::tpThinSpot))
                // /solrera breach      — open the world and scatter thin spots around the caller (OP)
                .then(Commands.literal("breach").requires(s -> s.hasPermission(2)).executes(SolreraServerEvents::breach))
                // /solrera buildportal — build a portal right here to test the crossing (OP)
                .then(Commands.literal("buildportal").requires(s -> s.hasPermission(2)).executes(SolreraServerEvents::buildPortal)));
    }

    /** Builds a portal at the player's position and moves them onto its standing spot. OP only. */
    private static int buildPortal(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        // getPlayerOrException above fails the command for non-player sources. The portal is built
        // in whatever level the caller is in.
        if (!(p.level() instanceof ServerLevel sl)) return 0;
        BlockPos stand = com.solrera.entity.SolreraPortal.buildPortalAt(sl, p.blockPosition());
        p.connection.teleport(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5, p.getYRot(), p.getXRot());
        ctx.getSource().sendSuccess(() -> Component.literal("Built a portal here. Step into it to cross.")
                .withStyle(net.minecraft.ChatFormatting.GOLD), false);
        return 1;
    }

    /**
     * Opens the world: records that the portal has opened in the overworld and scatters the first
     * cluster of thin spots in the loaded terrain around the caller. OP 2 only.
     */
    private static int breach(CommandContext<CommandSourceStack> ctx) {
        net.minecraft.server.MinecraftServer server = ctx.getSource().getServer();
        ServerLevel overworld = server.overworld();
        // This state is stored on the overworld and gates both enqueueAroundPlayers and
        // drainThinSpots.
        SolreraWorldState.get(overworld).setPortalOpened();
        // Scatter an initial cluster near the caller on the server thread; the tick spread
        // takes over as chunks load.
        BlockPos center = BlockPos.containing(ctx.getSource().getPosition());
        server.execute(() -> scatterThinSpots(overworld, center));
        ctx.getSource().sendSuccess(() -> Component.literal("The world is breached - thin spots will now seep across the whole overworld as it loads.")
                .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), true);
        return 1;
    }

    /** Finds the nearest thin spot recorded in {@link SolreraWorldState} and drops the caller onto it. */
    private static int tpThinSpot(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        net.minecraft.server.MinecraftServer server = player.getServer();
        if (server == null) return 0;
        ServerLevel overworld = server.overworld();
        BlockPos nearest = SolreraWorldState.get(overworld).nearestThinSpot(player.blockPosition());
        if (nearest == null) {
            ctx.getSource().sendFailure(Component.literal("No thin spots yet. Open an iron portal first - thin spots are seeded near it and then spread through new overworld chunks."));
            return 0;
        }
        // teleportTo also moves the player into the overworld if they are elsewhere.
        player.teleportTo(overworld, nearest.getX() + 0.5, nearest.getY() + 1.0, nearest.getZ() + 0.5, player.getYRot(), player.getXRot());
        ctx.getSource().sendSuccess(() -> Component.literal("Dropped you onto a thin spot at " + nearest.getX() + ", " + nearest.getZ() + " - it'll pull you into The Complex.")
                .withStyle(net.minecraft.ChatFormatting.GOLD), false);
        return 1;
    }

    /** Finds the nearest glitched structure to the player in The Complex; optionally drops them at its chamber floor. */
    private static int locatePoi(CommandContext<CommandSourceStack> ctx, boolean teleport) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        if (player.level().dimension() != com.solrera.registry.SolreraDimensions.THE_COMPLEX) {
            ctx.getSource().sendFailure(Component.literal("Run this inside The Complex (drop through a thin spot first)."));
            return 0;
        }
        ServerLevel block = (ServerLevel) player.level();
        long seed = block.getSeed();
        // 256 chunks each way means 513 × 513 = 263,169 hasPoi checks per run, or ±4096 blocks,
        // matching the failure message.
        int radius = 256; // chunks each way -> ~8k block search window
        // The arithmetic shift floors negative coordinates, so x = -1 lands in chunk -1.
        int pcx = player.blockPosition().getX() >> 4;
        int pcz = player.blockPosition().getZ() >> 4;
        int bestCx = 0, bestCz = 0;
        long bestSq = Long.MAX_VALUE;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int cx = pcx + dx, cz = pcz + dz;
                if (SolreraPoi.hasPoi(seed, cx, cz)) {
                    // Distance is measured in whole chunks from the player's chunk. On ties the
                    // first hit wins (dx ascending, then dz) because the comparison is strict.
                    long sq = (long) dx * dx + (long) dz * dz;
                    if (sq < bestSq) { bestSq = sq; bestCx = cx; bestCz = cz; }
                }
            }
        }
        // bestSq still at the sentinel means no chunk in the window has a structure.
        if (bestSq == Long.MAX_VALUE) {
            ctx.getSource().sendFailure(Component.literal("No glitched structure within 4096 blocks. They're rare - keep exploring."));
            return 0;
        }
        BlockPos spot = SolreraPoi.chamberSpawn(seed, bestCx, bestCz);
        String type = SolreraPoi.typeName(seed, bestCx, bestCz);
        double ddx = (spot.getX() + 0.5) - player.getX();
        double ddz = (spot.getZ() + 0.5) - player.getZ();
        // This is horizontal distance only, from the player to the centre of the chamber spawn
        // cell.
        int blocks = (int) Math.round(Math.sqrt(ddx * ddx + ddz * ddz));
        if (teleport) {
            player.connection.teleport(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, player.getYRot(), player.getXRot());
            ctx.getSource().sendSuccess(() -> Component.literal(
                    "Dropped you at a glitched " + type + " - X " + spot.getX() + ", Z " + spot.getZ()
                            + " (was " + blocks + " blocks off). You're on the chamber floor; the pit opens overhead.")
                    .withStyle(net.minecraft.ChatFormatting.GOLD), false);
        } else {
            ctx.getSource().sendSuccess(() -> Component.literal(
                    "Nearest glitched " + type + ": X " + spot.getX() + ", Z " + spot.getZ()
                            + "  (~" + blocks + " blocks away). Run /solrera tppoi to jump there.")
                    .withStyle(net.minecraft.ChatFormatting.GOLD), false);
        }
        return 1;
    }

    /** {@code LevelEvent.Load} → prime The Complex's chunk generator with the seed, or flag a foreign generator. */
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level
                && level.dimension() == SolreraDimensions.THE_COMPLEX) {
            ChunkGenerator generator = level.getChunkSource().getGenerator();
            if (generator instanceof SolreraChunkGenerator solrera) {
                solrera.primeSeed(level.getSeed());
                // The flag is static and outlives a single world, so every healthy load sets it
                // back to true.
                complexGeneratorHealthy = true;
            } else {
                // Some other generator ended up in The Complex, so it cannot be populated.
                // Flag it so players get ejected, and log loudly so the cause can be found.
                complexGeneratorHealthy = false;
                Solrera.LOGGER.error(
                        "[Solrera] The Complex loaded with the WRONG chunk generator ({}) instead of "
                        + "SolreraChunkGenerator. A world-generation mod/datapack (e.g. Tectonic, "
                        + "Continents, Deeper Oceans) likely broke the shared dimension/biome registry "
                        + "load, so the Complex fell back to an empty generator (you would drop into an "
                        + "endless void). Players who enter will now be ejected back to the overworld. "
                        + "Look above in this log for 'Failed to load' / 'Unbound values in registry' "
                        + "errors and remove the conflicting terrain mod.",
                        generator == null ? "null" : generator.getClass().getName());
            }
        }
    }

    /**
     * Set false if The Complex loads with a foreign generator. The dimension still exists so
     * players can walk into an empty void; any player found there is sent back to the overworld
     * every tick so the broken dimension is survivable.
     */
    private static volatile boolean complexGeneratorHealthy = true;

    /**
     * {@code ChunkEvent.Load} → for The Complex, enqueue POI stamping, mirror new or dirty
     * chunks, populate and decorate new chunks and let existing ones roll a wall shift; for the
     * overworld, queue the chunk for thin-spot spreading.
     */
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        MinecraftServer server = level.getServer();
        if (server == null) return;

        boolean isNew = event.isNewChunk();
        ChunkPos chunkPos = event.getChunk().getPos();

        if (level.dimension() == SolreraDimensions.THE_COMPLEX) {
            // Runs on a later server tick so the chunk is fully loaded before we write into it.
            // Mirroring runs before population; it also runs for existing chunks whose
            // overworld counterpart was marked dirty.
            server.execute(() -> {
                // The chunk may have unloaded between the load event and this task, and writing
                // into it then would reload or generate it.
                if (!level.getChunkSource().hasChunk(chunkPos.x, chunkPos.z)) return;
                long seed = level.getSeed();
                ServerLevel overworld = server.overworld();
                // Catching here keeps one chunk's failure inside this task and logged, instead of
                // escaping into the server's task queue.
                try {
                    SolreraStructurePoi.enqueuePoi(level, chunkPos, seed);
                    com.solrera.saveddata.SolreraWorldState ws =
                            com.solrera.saveddata.SolreraWorldState.get(overworld);
                    // Mirroring runs before population so populated content lands on the copied
                    // build. The dirty flag is cleared only after mirrorChunk returns. If it
                    // throws, the catch below leaves the flag set and a later load retries.
                    boolean dirty = ws.isMirrorDirty(chunkPos.toLong());
                    if (isNew || dirty) {
                        SolreraBuildMirror.mirrorChunk(level, overworld, chunkPos, seed);
                        ws.clearMirrorDirty(chunkPos.toLong());
                    }
                    // isNew was captured at event time, so the later run still knows whether the
                    // chunk was freshly generated.
                    if (isNew) {
                        SolreraSpawning.populateChunk(level, overworld, chunkPos, seed);
                        SolreraLoot.placeLoot(level, chunkPos, seed);
                        SolreraGrassDecor.decorate(level, chunkPos, seed);
                    } else {
                        // Existing chunks can roll a wall reshuffle on load.
                        maybeShiftWalls(level, chunkPos, seed);
                    }
                } catch (Exception e) {
                    Solrera.LOGGER.error("Solrera: post-load decoration failed for chunk {}", chunkPos, e);
                }
            });
        } else if (level.dimension() == Level.OVERWORLD) {
            // Queue the chunk for thin-spot spreading; the drain skips it until the portal has opened.
            long key = chunkPos.toLong();
            server.execute(() -> enqueueThinSpotChunk(key));
        }
    }

    /* ---- Thin-spot propagation (post-breach, overworld) ---- */

    /** Pending overworld chunks that may receive a thin spot. Deduped; drained per tick. */
    private static final java.util.ArrayDeque<Long> THIN_QUEUE = new java.util.ArrayDeque<>();
    private static final java.util.HashSet<Long> THIN_QUEUED = new java.util.HashSet<>();
    private static final java.util.HashSet<Long> THIN_DONE = new java.util.HashSet<>();

    private static void enqueueThinSpotChunk(long key) {
        // Chunks that are already done are never queued again. THIN_QUEUED keeps each key in the
        // deque at most once.
        if (THIN_DONE.contains(key)) return;
        if (THIN_QUEUED.add(key)) THIN_QUEUE.add(key);
    }

    /** Seeds the queue from chunks already loaded around players once the portal has opened. */
    private static void enqueueAroundPlayers(ServerLevel overworld) {
        if (!com.solrera.saveddata.SolreraWorldState.get(overworld).isPortalOpened()) return;
        // A radius of 6 covers 13 × 13 = 169 chunks per player, and only those already loaded are
        // queued.
        int r = 6; // chunks around each player
        for (ServerPlayer p : overworld.players()) {
            int pcx = p.blockPosition().getX() >> 4;
            int pcz = p.blockPosition().getZ() >> 4;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    int cx = pcx + dx, cz = pcz + dz;
                    if (overworld.getChunkSource().hasChunk(cx, cz)) {
                        enqueueThinSpotChunk(new ChunkPos(cx, cz).toLong());
                    }
                }
            }
        }
    }

    /** Chance that a processed chunk spawns a patch of thin spots. */
    private static final float THIN_SPAWN_CHANCE = 0.08f;

    /** Tick-spread drain: process each loaded chunk at most once, with a neighbour (3x3) gate. */
    private static void drainThinSpots(ServerLevel overworld) {
        if (THIN_QUEUE.isEmpty()) return;
        // Before the portal opens, pending work is discarded but THIN_DONE is kept.
        if (!com.solrera.saveddata.SolreraWorldState.get(overworld).isPortalOpened()) {
            THIN_QUEUE.clear(); THIN_QUEUED.clear(); return;
        }
        int budget = 8;
        int scan = THIN_QUEUE.size();
        // The loop is bounded by the queue size at entry. Chunks re-queued on line 311 go to the
        // tail and are not polled again this tick, so it cannot spin. The budget of 8 counts only
        // chunks that actually rolled.
        for (int i = 0; i < scan && budget > 0; i++) {
            Long key = THIN_QUEUE.poll();
            if (key == null) break;
            // Removal from THIN_QUEUED has to come before any re-enqueue on line 311; otherwise
            // the add there would fail and the chunk would be lost.
            THIN_QUEUED.remove(key);
            ChunkPos cp = new ChunkPos(key);
            // The chunk is not marked done here, so the ChunkEvent.Load hook queues it again when
            // it reloads.
            if (!overworld.getChunkSource().hasChunk(cp.x, cp.z)) continue; // unloaded - catch up on reload
            // The 3x3 gate exists because a patch anchored anywhere in this chunk can reach up to
            // 4 blocks into a neighbour.
            if (!neighboursLoaded(overworld, cp.x, cp.z)) { enqueueThinSpotChunk(key); continue; }
            spreadThinSpots(overworld, cp);
            // A chunk is marked done only after it has rolled. Chunks that were skipped or
            // deferred stay eligible.
            THIN_DONE.add(key); // one roll per chunk (resets on restart)
            budget--;
        }
    }

    private static boolean neighboursLoaded(ServerLevel level, int cx, int cz) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (!level.getChunkSource().hasChunk(cx + dx, cz + dz)) return false;
            }
        }
        return true;
    }

    private static void spreadThinSpots(ServerLevel level, ChunkPos cp) {
        // The roll depends only on world seed and chunk, so processing the same chunk again
        // repeats the same anchor and cells. Cells that already hold a thin spot are then skipped
        // by placeThinSpot.
        RandomSource rng = RandomSource.create(level.getSeed() ^ cp.toLong() ^ 0x741507L);
        // At 0.08, about one processed chunk in 12.5 gets a patch.
        if (rng.nextFloat() >= THIN_SPAWN_CHANCE) return; // rarity gate
        int ox = cp.getMinBlockX() + rng.nextInt(16), oz = cp.getMinBlockZ() + rng.nextInt(16);
        patch(level, ox, oz, rng);
    }

    /** Post-breach manual scatter: 48 patches spread around {@code center}. */
    public static void scatterThinSpots(ServerLevel level, BlockPos center) {
        // This scatter uses the level's shared random, so unlike the tick spread it is not
        // reproducible per chunk.
        RandomSource rng = level.random;
        final int CLUSTER = 640; // full width of the initial cluster
        for (int i = 0; i < 48; i++) {
            // nextInt(640) - 320 gives offsets from -320 to 319, so 48 anchors fall inside a
            // 640-block square centred on the caller.
            int ox = center.getX() + rng.nextInt(CLUSTER) - CLUSTER / 2;
            int oz = center.getZ() + rng.nextInt(CLUSTER) - CLUSTER / 2;
            patch(level, ox, oz, rng);
        }
    }

    /** One patch: at a point, scatter a few spots over a tight jittered disc around the anchor. */
    private static void patch(ServerLevel level, int ox, int oz, RandomSource rng) {
        // The radius ranges from 0 to 4. Radius 0 is a single cell. Radius 4 gives a 49-cell disc,
        // and the 30% skip leaves about 34 spots.
        int radius = rng.nextInt(5);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                if (rng.nextFloat() < 0.30f) continue; // leave a few cells empty -> natural blobs
                placeThinSpot(level, ox + dx, oz + dz);
            }
        }
    }

    /**
     * Places one thin spot in place of the surface block at (x,z) and records it in
     * {@link SolreraWorldState}. Skips chunks that aren't loaded, air, liquids, block entities,
     * existing thin spots and surfaces that aren't sturdy on top. Returns whether a spot was placed.
     */
    private static boolean placeThinSpot(ServerLevel level, int x, int z) {
        net.minecraft.world.level.chunk.LevelChunk chunkNow =
                level.getChunkSource().getChunkNow(x >> 4, z >> 4);
        if (chunkNow == null) return false; // chunk not loaded
        // ChunkAccess.getHeight returns the top block itself, not the air above it. x & 15 gives
        // the local column for negative x too (-1 & 15 = 15).
        int surfaceY = chunkNow.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15);
        BlockPos surface = new BlockPos(x, surfaceY, z);
        net.minecraft.world.level.block.state.BlockState s = chunkNow.getBlockState(surface);
        // All checks run against the state read before replacement. That same state is later
        // stored as the mimic.
        if (s.isAir() || !s.getFluidState().isEmpty() || s.hasBlockEntity()
                || s.is(com.solrera.registry.SolreraBlocks.THIN_SPOT.get())
                || !s.isFaceSturdy(level, surface, net.minecraft.core.Direction.UP)) return false;
        // No UPDATE_NEIGHBORS flag is set, so neighbours get no block update. UPDATE_KNOWN_SHAPE
        // also skips shape updates of adjacent blocks.
        level.setBlock(surface, com.solrera.registry.SolreraBlocks.THIN_SPOT.get().defaultBlockState(),
                net.minecraft.world.level.block.Block.UPDATE_CLIENTS
                        | net.minecraft.world.level.block.Block.UPDATE_KNOWN_SHAPE);
        // Capture the terrain it replaced so the block renders as that block.
        if (level.getBlockEntity(surface) instanceof com.solrera.block.entity.ThinSpotBlockEntity ts) {
            ts.setMimic(s);
        }
        com.solrera.saveddata.SolreraWorldState.get(level).addThinSpot(surface);
        return true;
    }

    /** {@code PlayerEvent.PlayerLoggedOutEvent} → forget the player's portal and insanity state. */
    public static void onPlayerLogout(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            java.util.UUID id = p.getUUID();
            com.solrera.entity.SolreraPortal.forgetPlayer(id);
            // Drop the server-side insanity state with the session.
            com.solrera.world.InsanityManager.forget(id);
        }
    }

    /** {@code BlockEvent.NeighborNotifyEvent} → try to light a portal near the changed block. */
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        com.solrera.entity.SolreraPortal.tryLightNear(level, event.getPos());
    }

    /** Containers that have already rolled their sound this session - one roll per block. */
    private static final Set<Long> SNORTED = new HashSet<>();

    /** Chance per eligible chunk load that its walls get reshuffled. */
    private static final float SHIFT_CHANCE = 0.015f;

    /** Cooldown (ticks) between wall reshuffles of the same chunk: one in-game day. */
    private static final long SHIFT_COOLDOWN = 24_000L;

    /**
     * {@code PlayerInteractEvent.RightClickBlock} - two jobs. (1) Right-clicking an iron door tries
     * to light its portal by hand. (2) In The Complex, the first right-click on a chest, trapped
     * chest or barrel may play a sound themed to the glitched structure it sits in.
     */
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);

        // Iron door click: try to light the portal.
        if (state.is(Blocks.IRON_DOOR)) {
            com.solrera.entity.SolreraPortal.tryLightByHand(level, pos);
            return;
        }

        // The ambiance tell, in The Complex only.
        if (level.dimension() == SolreraDimensions.THE_COMPLEX
                && (state.is(Blocks.CHEST) || state.is(Blocks.TRAPPED_CHEST) || state.is(Blocks.BARREL))) {
            maybeSnort(level, pos);
        }
    }

    /**
     * Rolls this container once: if it lies in a glitched structure's chunk, there is a 50% chance
     * to play the sound keyed to the structure type (derived from the seed, so nothing is stored).
     */
    private static void maybeSnort(ServerLevel level, BlockPos pos) {
        // Set.add returns false for a position already rolled. The key is the position only, and
        // only Complex calls reach here. The set is never cleared in this class.
        if (!SNORTED.add(pos.asLong())) return; // already rolled
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        long seed = level.getSeed();
        if (!SolreraPoi.hasPoi(seed, cx, cz)) return;      // only glitched bases make a sound
        if (level.random.nextFloat() >= 0.50f) return;       // 50% chance
        playThemed(level, pos, SolreraPoi.typeIndex(seed, cx, cz));
    }

    /** Plays a quiet, low-pitched mob ambient sound chosen by structure type. */
    private static void playThemed(ServerLevel level, BlockPos pos, int type) {
        float v = 0.35f; // quiet
        float p = 0.7f;  // low pitch
        // Type indexes 0 to 12 have sounds, and any other value falls to the skeleton.
        switch (type) {
            case 0 -> level.playSound(null, pos, SoundEvents.POLAR_BEAR_AMBIENT, SoundSource.HOSTILE, v, p);
            case 1, 2 -> level.playSound(null, pos, SoundEvents.VILLAGER_AMBIENT, SoundSource.HOSTILE, v, p);
            case 3 -> level.playSound(null, pos, SoundEvents.PILLAGER_AMBIENT, SoundSource.HOSTILE, v, p);
            case 4 -> level.playSound(null, pos, SoundEvents.ZOMBIFIED_PIGLIN_AMBIENT, SoundSource.HOSTILE, v, p);
            case 5 -> level.playSound(null, pos, SoundEvents.SHULKER_AMBIENT, SoundSource.HOSTILE, v, p);
            case 6, 7 -> level.playSound(null, pos, SoundEvents.DROWNED_AMBIENT, SoundSource.HOSTILE, v, p);
            case 8 -> level.playSound(null, pos, SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, v, p);
            case 9 -> level.playSound(null, pos, SoundEvents.PIGLIN_AMBIENT, SoundSource.HOSTILE, v, p);
            case 10 -> level.playSound(null, pos, SoundEvents.BREEZE_IDLE_GROUND, SoundSource.HOSTILE, v, p);
            case 11 -> level.playSound(null, pos, SoundEvents.VINDICATOR_AMBIENT, SoundSource.HOSTILE, v, p);
            case 12 -> level.playSound(null, pos, SoundEvents.SNIFFER_IDLE, SoundSource.HOSTILE, v, p);
            default -> level.playSound(null, pos, SoundEvents.SKELETON_AMBIENT, SoundSource.HOSTILE, v, p);
        }
    }

    /** {@code BlockEvent.EntityPlaceEvent} → record placement owner for placed-blocks authority. */
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Only player placements are recorded. Blocks placed by other entities stay unowned, so in
        // The Complex their breaks get cancelled.
        if (!(event.getEntity() instanceof Player player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != Level.OVERWORLD
                && level.dimension() != SolreraDimensions.THE_COMPLEX) return;

        PlacedBlocksData.get(level).record(
                event.getPos(),
                player.getUUID(),
                event.getPlacedBlock());
        // An overworld build edit marks its chunk's mirror dirty so the Complex copy is refreshed.
        if (level.dimension() == Level.OVERWORLD) {
            net.minecraft.world.level.ChunkPos cp = new net.minecraft.world.level.ChunkPos(event.getPos());
            com.solrera.saveddata.SolreraWorldState.get(level).markMirrorDirty(cp.toLong());
            // Also try to refresh the Complex copy right away.
            updateMirrorForOverworldChunk(level.getServer(), cp);
        }
    }

    /**
     * Re-copies an edited overworld chunk into The Complex on the server thread, as long as the
     * Complex chunk and its neighbours are loaded; otherwise the dirty flag stays and the next
     * chunk load picks it up.
     */
    private static void updateMirrorForOverworldChunk(
            net.minecraft.server.MinecraftServer server,
            net.minecraft.world.level.ChunkPos cp) {
        if (server == null) return;
        net.minecraft.server.level.ServerLevel complex = server.getLevel(SolreraDimensions.THE_COMPLEX);
        if (complex == null) return;
        server.execute(() -> {
            // This checks the Complex chunk and its 8 neighbours. If any is missing, the dirty
            // flag set by the caller stays, and line 240 picks it up on the next load.
            if (!neighboursLoaded(complex, cp.x, cp.z)) return;
            SolreraBuildMirror.mirrorChunk(complex, server.overworld(), cp, complex.getSeed());
            SolreraWorldState.get(server.overworld()).clearMirrorDirty(cp.toLong());
        });
    }

    /** {@code BlockEvent.BreakEvent} → enforce placer-break rules + extinguish on portal breakage. */
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        BlockState broken = level.getBlockState(pos);

        // Portal blocks are always breakable: extinguish the connected portal and let the
        // break proceed.
        if (broken.is(SolreraBlocks.PORTAL.get())) {
            // Portal breaks return before the ledger rules, so they are never cancelled.
            com.solrera.entity.SolreraPortal.extinguishAt(level, pos);
            if (level.dimension() == Level.OVERWORLD) PlacedBlocksData.get(level).remove(pos);
            return;
        }

        // Breaking an iron block of a portal frame extinguishes that portal; the break itself
        // goes through normally in both worlds.
        boolean toreDownFrame = broken.is(Blocks.IRON_BLOCK)
                && com.solrera.entity.SolreraPortal.extinguishFromFrame(level, pos);

        // Overworld blocks break normally; just remove from the ledger.
        if (level.dimension() == Level.OVERWORLD) {
            PlacedBlocksData.get(level).remove(pos);
            return;
        }
        // Breaks in other dimensions are left untouched.
        if (level.dimension() != SolreraDimensions.THE_COMPLEX) return;

        PlacedBlocksData data = PlacedBlocksData.get(level);
        // Frame blocks that extinguished a portal break even when nobody placed them.
        if (toreDownFrame) {
            data.remove(pos);
            return; // broken normally
        }
        if (data.has(pos)) {
            // Placed blocks can be broken; drop them from the ledger.
            data.remove(pos);
            return;
        }
        // Blocks nobody placed: inside a glitched structure they break normally,
        // anywhere else the break is cancelled.
        if (isInPoiStructure(level, pos)) return;
        event.setCanceled(true);
        level.playSound(null, pos, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 0.7f, 0.8f);
    }

    /**
     * True when this chunk of The Complex holds a glitched base AND
     * {@code pos.y()} lies strictly above the chamber floor and strictly
     * below its ceiling.
     */
    private static boolean isInPoiStructure(ServerLevel level, BlockPos pos) {
        long seed = level.getSeed();
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        if (!SolreraPoi.hasPoi(seed, cx, cz)) return false;
        int y = pos.getY();
        // Both bounds are strict, so the chamber floor and ceiling rows themselves stay
        // unbreakable.
        return y > SolreraPoi.chamberFloorY(seed, cx, cz)
                && y < SolreraPoi.chamberCeilY(seed, cx, cz);
    }

    /**
     * {@code ExplosionEvent.Detonate} → clear affected blocks in Complex:
     * detonation in the Complex is always griefless.
     */
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel().dimension() == SolreraDimensions.THE_COMPLEX) {
            // Only the block list is cleared; entities in range are still affected.
            event.getAffectedBlocks().clear();
        }
    }

    /**
     * {@code PlayerTickEvent.Post} → in The Complex, eject players if the generator is broken;
     * otherwise wrap a player who falls below {@code y=-1} up to {@code y=381.5}, keeping their
     * momentum and resetting fall distance.
     */
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (p.level().dimension() != SolreraDimensions.THE_COMPLEX) return;

        // The Complex loaded with a foreign generator (see onLevelLoad): send the player home
        // instead of letting them fall through an empty dimension.
        if (!complexGeneratorHealthy) {
            ejectFromBrokenComplex(p);
            return;
        }

        // Anything at or above y = -1 is left alone.
        if (p.getY() >= -1.0) return;
        // Keep the fall momentum across the teleport.
        Vec3 momentum = p.getDeltaMovement();
        // connection.teleport keeps the player in The Complex; only y changes.
        p.connection.teleport(p.getX(), 381.5, p.getZ(), p.getYRot(), p.getXRot());
        p.setDeltaMovement(momentum);
        // Without the reset, fall distance built up before the wrap would still count when the
        // player lands.
        p.resetFallDistance();
        p.hasImpulse = true; // force clients to apply the setDeltaMovement() velocity
    }

    /**
     * Returns a player caught in the broken Complex to the surface at the overworld's spawn and
     * tells them why.
     */
    private static void ejectFromBrokenComplex(ServerPlayer p) {
        net.minecraft.server.MinecraftServer server = p.getServer();
        if (server == null) return;
        ServerLevel overworld = server.overworld();
        // getHeightmapPos returns the first free position above the surface at world spawn, so the
        // player stands on top of the ground.
        BlockPos safe = overworld.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                overworld.getSharedSpawnPos());
        // teleportTo also changes dimension, which connection.teleport would not.
        p.teleportTo(overworld, safe.getX() + 0.5, safe.getY(), safe.getZ() + 0.5, p.getYRot(), p.getXRot());
        p.resetFallDistance();
        p.sendSystemMessage(Component.literal(
                "The Complex failed to generate - a conflicting world-generation mod broke its dimension, "
                + "so you've been returned to the overworld. Check your logs (removing terrain mods like "
                + "Tectonic / Continents fixes it).").withStyle(net.minecraft.ChatFormatting.RED));
    }

    /* ---- Map shifting (per-chunk wall reshuffles) ---- */

    /**
     * Rolls a wall reshuffle for this loaded chunk if it hasn't shifted within
     * {@link #SHIFT_COOLDOWN} ticks. The chance is a hash of seed, chunk and game time.
     * Skipped while any player is standing in the chunk.
     */
    private static void maybeShiftWalls(ServerLevel level, ChunkPos cp, long seed) {
        // Never reshuffle a chunk a player is currently standing in.
        for (ServerPlayer p : level.players()) {
            // Chunk coordinates come from >> 4, which floors negative positions correctly.
            if ((p.blockPosition().getX() >> 4) == cp.x && (p.blockPosition().getZ() >> 4) == cp.z) return;
        }
        com.solrera.saveddata.SolreraShiftState st =
                com.solrera.saveddata.SolreraShiftState.get(level);
        long key = cp.toLong();
        long now = level.getGameTime();
        long last = st.lastShift(key);
        // The sentinel check must come first: Long.MIN_VALUE means the chunk has never shifted,
        // and now - Long.MIN_VALUE would wrap to a negative number that is always below the
        // cooldown, so the chunk could never shift.
        if (last != Long.MIN_VALUE && now - last < SHIFT_COOLDOWN) return; // cooldown choke

        // Deterministic roll: hash(seed, chunk, game time) -> [0,1).
        long h = seed * 0x9E3779B97F4A7C15L + key;
        // Seed and chunk key are mixed through the 64-bit finalizer before game time is folded in,
        // so nearby chunks and seeds give unrelated rolls.
        h ^= h >>> 30; h *= 0xBF58476D1CE4E5B9L; h ^= h >>> 27; h *= 0x94D049BB133111EBL;
        h ^= (now * 0xD1B54A32D192ED03L); h ^= h >>> 31;
        // The top 24 bits of h are scaled by 2^-24 into [0,1). With SHIFT_CHANCE 0.015, the roll
        // passes only when h >>> 40 is at most 251658 (0.015 × 16777216 ≈ 251658.24), so about
        // 1.5% of eligible loads shift.
        float roll = (float) (h >>> 40) * (1f / (1L << 24));
        if (roll >= SHIFT_CHANCE) return;

        // The variant number from the shift state selects which layout reshuffle builds.
        int variant = st.bumpVariant(key, now);
        com.solrera.world.SolreraShiftMirror.reshuffle(level, cp, seed, variant);
        Solrera.LOGGER.info("[BR-shift] chunk {} walls rearranged (variant {})", cp, variant);
    }

    /**
     * {@code ServerTickEvent.Post} → tick portal crossings and thin-spot spreading, then, while
     * players are in The Complex, drain the structure-POI queue and cull fires.
     *
     * <ul>
     *   <li>every tick &mdash; portal crossings, thin-spot drain, POI queue drain.</li>
     *   <li>every 40 ticks &mdash; queue overworld chunks around players for thin spots.</li>
     *   <li>every 20 ticks &mdash; fire cull around players in The Complex.</li>
     * </ul>
     */
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Crossing scan runs every tick regardless of The Complex's state.
        com.solrera.entity.SolreraPortal.tickCrossings(server);
        // Every 2s, queue the loaded overworld chunks around players for thin spots.
        if ((server.getTickCount() % 40) == 0) {
            enqueueAroundPlayers(server.overworld());
        }
        drainThinSpots(server.overworld());

        ServerLevel level = server.getLevel(SolreraDimensions.THE_COMPLEX);
        if (level == null) return;
        // The POI drain and fire cull run only while someone is in The Complex.
        if (level.players().isEmpty()) return;

        SolreraStructurePoi.drainQueue(level);

        if ((server.getTickCount() % 20) != 0) return;
        // Remove fire and soul fire in a small cube around each player.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // A radius of 6 scans 13 × 13 × 13 = 2197 blocks per player once a second.
        int r = 6;
        for (ServerPlayer player : level.players()) {
            BlockPos c = player.blockPosition();
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    int x = c.getX() + dx, z = c.getZ() + dz;
                    // Unloaded columns are skipped so the scan never loads chunks.
                    if (!level.hasChunkAt(x, z)) continue;
                    for (int dy = -r; dy <= r; dy++) {
                        m.set(x, c.getY() + dy, z);
                        BlockState s = level.getBlockState(m);
                        if (s.is(Blocks.FIRE) || s.is(Blocks.SOUL_FIRE)) {
                            level.removeBlock(m.immutable(), false);
                        }
                    }
                }
            }
        }
    }
}
