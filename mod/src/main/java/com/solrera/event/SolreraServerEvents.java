package com.solrera.event;

import com.solrera.Solrera;
import com.solrera.config.Cfg;
import com.solrera.entity.SolreraPortal;
import com.solrera.entity.PortalIgnition;
import com.solrera.entity.PortalPower;
import com.solrera.registry.SolreraBlocks;
import com.solrera.registry.SolreraDimensions;
import com.solrera.registry.SolreraItems;
import com.solrera.saveddata.SolreraShiftState;
import com.solrera.saveddata.SolreraWorldState;
import com.solrera.saveddata.PlacedBlocksData;
import com.solrera.world.SolreraBuildMirror;
import com.solrera.world.SolreraGrassDecor;
import com.solrera.world.SolreraLoot;
import com.solrera.world.SolreraShiftMirror;
import com.solrera.world.SolreraSpawning;
import com.solrera.world.SolreraStructurePoi;
import com.solrera.world.InsanityManager;
import com.solrera.world.MemoryAnchorManager;
import com.solrera.worldgen.SolreraChunkGenerator;
import com.solrera.worldgen.SolreraPoi;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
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
 *   <li><strong>Memarium tools</strong> &mdash; clear those blocks in The Complex; they wear and
 *       mine slowly outside it.</li>
 *   <li><strong>Grief prevention</strong> &mdash;
 *       {@code ExplosionEvent.Detonate} scrubs all affected blocks
 *       when the explosion is in The Complex.</li>
 *   <li><strong>Y-wrap</strong> &mdash;
 *       {@code PlayerTickEvent.Post} in The Complex moves a player who falls
 *       below {@code y=-1} back up to {@code y=381.5}, and one above the top to the bottom.</li>
 *   <li><strong>Chunk load</strong> &mdash; Complex chunks get POI stamping, mirroring,
 *       population and wall shifts; overworld chunks are queued for thin spots. Gateways found in
 *       a loaded chunk are adopted.</li>
 *   <li><strong>Server tick</strong> &mdash; portal crossings, thin-spot spread,
 *       the POI queue and a periodic fire cull; gateway ignition and power.</li>
 * </ul>
 */
public final class SolreraServerEvents {

    private SolreraServerEvents() {}

    /** {@code RegisterCommandsEvent} → register the {@code /solrera} debug command. */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Only breach and buildportal need permission level 2; the other subcommands are open to
        // every player.
        event.getDispatcher().register(
            Commands.literal("solrera")
                // /solrera locatepoi   — find the nearest glitched structure (no teleport)
                .then(Commands.literal("locatepoi")
                    .executes(ctx -> locatePoi(ctx, false)))
                // /solrera tppoi       — teleport to the chamber floor of the nearest glitched structure
                .then(Commands.literal("tppoi")
                    .executes(ctx -> locatePoi(ctx, true)))
                // /solrera thinspot    — drop on the nearest recorded thin spot
                .then(Commands.literal("thinspot")
                    .executes(SolreraServerEvents::tpThinSpot))
                // /solrera breach      — open the world and scatter thin spots around the caller (OP)
                .then(Commands.literal("breach")
                    .requires(s -> s.hasPermission(2))
                    .executes(SolreraServerEvents::breach))
                // /solrera buildportal — build a portal right here to test the crossing (OP)
                .then(Commands.literal("buildportal")
                    .requires(s -> s.hasPermission(2))
                    .executes(SolreraServerEvents::buildPortal))
        );
    }

    // buildportal: builds a portal at the player's position and puts them on
    // its standing spot.
    private static int buildPortal(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        // getPlayerOrException above fails the command for non-player sources. The portal is built
        // in whatever level the caller is in.
        // Returning 0 reports the command as unsuccessful to Brigadier.
        if (!(p.level() instanceof ServerLevel level)) return 0;
        BlockPos stand = SolreraPortal.buildPortalAt(level, p.blockPosition());
        // Adding 0.5 puts the player at the centre of the standing block.
        p.connection.teleport(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5, p.getYRot(), p.getXRot());
        ctx.getSource().sendSuccess(
            () -> Component.literal("Built a portal here. Step into it to cross.")
                .withStyle(ChatFormatting.GOLD), false);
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
        // It does so through thinSpotsAllowed.
        SolreraWorldState.get(overworld).setPortalOpened();
        // Scatter an initial cluster near the caller on the server thread; the tick spread
        // takes over as chunks load.
        BlockPos center = BlockPos.containing(ctx.getSource().getPosition());
        server.execute(() -> scatterThinSpots(overworld, center));
        ctx.getSource().sendSuccess(() -> Component.literal("The world is breached - thin spots will now seep across the whole overworld as it loads.")
                .withStyle(net.minecraft.ChatFormatting.DARK_PURPLE), true);
        return 1;
    }

    // /solrera thinspot: drops you onto the nearest recorded thin spot in the
    // overworld. y+1 because the panel sits at the surface and the player's feet
    // belong one above it.
    private static int tpThinSpot(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        MinecraftServer server = player.getServer();
        if (server == null) return 0;
        ServerLevel overworld = server.overworld();
        BlockPos nearest = SolreraWorldState.get(overworld).nearestThinSpot(player.blockPosition());
        if (nearest == null) {
            ctx.getSource().sendFailure(Component.literal(
                "No thin spots yet. Open an iron portal first - thin spots are seeded near it and then spread through new overworld chunks."));
            return 0;
        }
        // teleportTo also moves the player into the overworld if they are elsewhere.
        player.teleportTo(overworld, nearest.getX() + 0.5, nearest.getY() + 1, nearest.getZ() + 0.5,
            player.getYRot(), player.getXRot());
        ctx.getSource().sendSuccess(
            () -> Component.literal("Dropped you onto a thin spot at " + nearest.getX() + ", " + nearest.getZ() + " - it'll pull you into The Complex.")
                .withStyle(ChatFormatting.GOLD), false);
        return 1;
    }

    // Search chunks within POI_SCAN_RADIUS for the nearest one that has a
    // glitched structure (SolreraPoi.hasPoi), then report or jump to its
    // chamber spawn.
    // chunks each way -> ~8k block search window
    private static final int POI_SCAN_RADIUS = 256;
    /**
     * The scan makes (2*256+1)^2 = 263,169 hasPoi calls. Distance is compared between chunk
     * positions, so the reported block distance is measured to the chamber spawn and can differ.
     * On equal distances the first chunk found wins.
     */
    private static int locatePoi(CommandContext<CommandSourceStack> ctx, boolean teleport) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        if (player.level().dimension() != com.solrera.registry.SolreraDimensions.THE_COMPLEX) {
            ctx.getSource().sendFailure(Component.literal("Run this inside The Complex (drop through a thin spot first)."));
            return 0;
        }
        long seed = ((ServerLevel) player.level()).getSeed();
        // >> 4 rounds toward negative infinity, so block x -1 maps to chunk -1, not 0.
        int pcx = player.blockPosition().getX() >> 4;
        int pcz = player.blockPosition().getZ() >> 4;
        int bestCx = 0, bestCz = 0;
        // If bestSq is still Long.MAX_VALUE after the scan, no chunk matched. 256 chunks is the
        // 4096 blocks named in the message.
        long bestSq = Long.MAX_VALUE;
        for (int dx = -POI_SCAN_RADIUS; dx <= POI_SCAN_RADIUS; dx++) {
            for (int dz = -POI_SCAN_RADIUS; dz <= POI_SCAN_RADIUS; dz++) {
                int cx = pcx + dx, cz = pcz + dz;
                if (!SolreraPoi.hasPoi(seed, cx, cz)) continue;
                // Distance is measured in whole chunks from the player's chunk. On ties the
                // first hit wins (dx ascending, then dz) because the comparison is strict.
                long sq = (long) dx * dx + (long) dz * dz;
                if (sq < bestSq) { bestSq = sq; bestCx = cx; bestCz = cz; }
            }
        }
        if (bestSq == Long.MAX_VALUE) {
            ctx.getSource().sendFailure(Component.literal("No glitched structure within 4096 blocks. They're rare - keep exploring."));
            return 0;
        }
        BlockPos spot = SolreraPoi.chamberSpawn(seed, bestCx, bestCz);
        String type = SolreraPoi.typeName(seed, bestCx, bestCz);
        double ddx = spot.getX() + 0.5 - player.getX(), ddz = spot.getZ() + 0.5 - player.getZ();
        // Only horizontal distance is reported.
        // This is horizontal distance only, from the player to the centre of the chamber spawn
        // cell.
        int blocks = (int) Math.round(Math.sqrt(ddx * ddx + ddz * ddz));
        if (teleport) {
            player.connection.teleport(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5,
                player.getYRot(), player.getXRot());
            ctx.getSource().sendSuccess(() -> Component.literal("Dropped you at a glitched " + type
                + " - X " + spot.getX() + ", Z " + spot.getZ()
                + " (was " + blocks + " blocks off). You're on the chamber floor; the pit opens overhead.").withStyle(ChatFormatting.GOLD), false);
        } else {
            ctx.getSource().sendSuccess(() -> Component.literal("Nearest glitched " + type
                + ": X " + spot.getX() + ", Z " + spot.getZ()
                + "  (~" + blocks + " blocks away). Run /solrera tppoi to jump there.").withStyle(ChatFormatting.GOLD), false);
        }
        return 1;
    }

    // Drop portal-ignition tracking for a level that unloads.
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            com.solrera.entity.PortalIgnition.forgetLevel(level);
            // The world is closing: the next one spreads thin spots, ejects and places structures afresh.
            if (level.dimension() == Level.OVERWORLD) { THIN_DONE.clear(); LAST_EJECT.clear(); }
            if (level.dimension() == SolreraDimensions.THE_COMPLEX) SolreraStructurePoi.clearQueue();
        }
    }

    // Set on Complex load: false when the Complex has the wrong chunk generator
    // or the wrong vertical range (minY 0, height 384). While false, players in
    // The Complex are ejected back to the overworld (see onPlayerTick).
    // The dimension still exists so players can walk into an empty void; the ejection
    // makes the broken dimension survivable.
    private static volatile boolean complexGeneratorHealthy = true;

    /** {@code LevelEvent.Load} → prime The Complex's chunk generator with the seed, or flag a foreign generator. */
    public static void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != SolreraDimensions.THE_COMPLEX) return;
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        if (generator instanceof SolreraChunkGenerator solrera) {
            // Hand the generator this world's seed on every world load.
            solrera.primeSeed(level.getSeed());
            // The flag is static and outlives a single world, so every healthy load sets it
            // back to true.
            complexGeneratorHealthy = true;
            int minY = level.getMinBuildHeight();
            int height = level.getHeight();
            com.solrera.Solrera.LOGGER.info(
                "[Solrera] The Complex loaded: generator={} minY={} height={} seed={} biomeSource={}",
                generator.getClass().getSimpleName(), minY, height, level.getSeed(),
                generator.getBiomeSource().getClass().getSimpleName());
            // The expected range is y 0 to 383.
            if (minY != 0 || height != 384) {
                complexGeneratorHealthy = false;
                com.solrera.Solrera.LOGGER.error(
                    "[Solrera] The Complex has the WRONG vertical range: expected minY={} height={}, got minY={} height={}. "
                        + "A mod or datapack has overridden its dimension_type (dimension-stacking / world-height mods do this). "
                        + "Every block written outside the runtime range is silently dropped, so the dimension would generate with "
                        + "no floor. Players who enter will now be ejected back to the overworld.",
                    0, 384, minY, height);
            }
        } else {
            // Anything other than our SolreraChunkGenerator means the Complex
            // would generate nothing; players who enter are ejected instead.
            // Flag it so players get ejected, and log loudly so the cause can be found.
            complexGeneratorHealthy = false;
            com.solrera.Solrera.LOGGER.error(
                "[Solrera] The Complex loaded with the WRONG chunk generator ({}) instead of SolreraChunkGenerator. "
                    + "A world-generation mod/datapack (e.g. Tectonic, Continents, Deeper Oceans) likely broke the shared "
                    + "dimension/biome registry load, so the Complex fell back to an empty generator (you would drop into an "
                    + "endless void). Players who enter will now be ejected back to the overworld. Look above in this log for "
                    + "'Failed to load' / 'Unbound values in registry' errors and remove the conflicting terrain mod.",
                generator == null ? "null" : generator.getClass().getName());
        }
    }

    // When a chunk loads: adopt portal gateways in it, then on the next server
    // task either decorate/mirror a Complex chunk or queue an overworld chunk
    // for thin-spot spread.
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
        // The chunk position is captured here because the task below runs later, when the event's
        // chunk may no longer be current.
        ChunkPos chunkPos = event.getChunk().getPos();           // capture the exact chunk ONCE

        PortalPower.adoptGatewaysIn(level, event.getChunk());

        if (level.dimension() == SolreraDimensions.THE_COMPLEX) {
            // Runs on a later server tick so the chunk is fully loaded before we write into it.
            server.execute(() -> {
                // The chunk may unload between the event and the queued task, so the task does
                // nothing then.
                // The chunk may have unloaded between the load event and this task, and writing
                // into it then would reload or generate it.
                if (!level.getChunkSource().hasChunk(chunkPos.x, chunkPos.z)) return;
                long seed = level.getSeed();
                ServerLevel overworld = server.overworld();
                // Catching here keeps one chunk's failure inside this task and logged, instead of
                // escaping into the server's task queue.
                try {
                    // Queue this chunk's glitched structure, if it has one.
                    SolreraStructurePoi.enqueuePoi(level, chunkPos, seed);
                    // Fresh (just generated) chunks always rebuild their mirror;
                    // already-generated ones rebuild only if a placement dirtied them.
                    SolreraWorldState state = SolreraWorldState.get(overworld);
                    boolean dirty = state.isMirrorDirty(chunkPos.toLong());
                    // Mirroring runs before population so populated content lands on the copied
                    // build.
                    // The dirty flag is cleared only after mirrorChunk returns. If it throws, the
                    // flag stays set and the rebuild is retried on the next load.
                    if (isNew || dirty) {
                        SolreraBuildMirror.mirrorChunk(level, overworld, chunkPos, seed);
                        state.clearMirrorDirty(chunkPos.toLong());
                    }
                    // Spawning, loot and grass run only on first generation, so reloading a chunk
                    // never adds them again.
                    // isNew was captured at event time, so the later run still knows whether the
                    // chunk was freshly generated.
                    if (isNew) {
                        // Fresh chunk: populate, place loot and grass decor.
                        SolreraSpawning.populateChunk(level, overworld, chunkPos, seed);
                        SolreraLoot.placeLoot(level, chunkPos, seed);
                        SolreraGrassDecor.decorate(level, chunkPos, seed);
                    } else {
                        // Re-entered chunk: roll for a wall shift.
                        maybeShiftWalls(level, chunkPos, seed);
                    }
                } catch (Exception e) {
                    com.solrera.Solrera.LOGGER.error("Solrera: post-load decoration failed for chunk {}", chunkPos, e);
                }
            });
            return;
        }
        // Thin spots: overworld chunks are queued and drained on the server tick
        // under a per-tick budget. A queued chunk whose neighbours haven't
        // streamed in yet is re-queued until they have; the tick skips any chunk
        // that unloads before its turn.
        if (level.dimension() == Level.OVERWORLD) {
            long key = chunkPos.toLong();
            if (!thinSpotsAllowed(level)) {
                // Thin spots are disallowed: heal this chunk instead.
                server.execute(() -> {
                    var chunk = level.getChunkSource().getChunkNow(chunkPos.x, chunkPos.z);
                    if (chunk != null) {
                        MemoryAnchorManager.healChunk(level,
                            SolreraWorldState.get(level), chunk, null, 0L);
                    }
                });
                return;
            }
            // The thin-spot collections are plain HashSet and ArrayDeque. They must only be
            // touched on the server thread, which is why the enqueue is sent through
            // server.execute.
            server.execute(() -> enqueueThinSpotChunk(key));
        }
    }

    // ---- Chunk-by-chunk thin-spot spread (overworld only) ----
    /** Pending overworld chunks that may receive a thin spot. Deduped; drained per tick. */
    private static final java.util.ArrayDeque<Long> THIN_QUEUE = new java.util.ArrayDeque<>();
    private static final java.util.HashSet<Long> THIN_QUEUED = new java.util.HashSet<>();
    /**
     * THIN_DONE is in memory only, emptied when the overworld unloads, so after a restart chunks are
     * spread again. Spreading is seeded per chunk, so a re-spread picks the same columns, and
     * columns that already hold a thin spot are skipped.
     */
    private static final java.util.HashSet<Long> THIN_DONE = new java.util.HashSet<>();

    // Thin spots need the config switch on, no containment, and (if the config
    // requires it) an opened portal.
    private static boolean thinSpotsAllowed(ServerLevel overworld) {
        if (!Cfg.thinSpotsEnabled) return false;
        if (com.solrera.entity.PortalPower.isContained()) return false;
        return !Cfg.thinSpotsRequireBreach
            || SolreraWorldState.get(overworld).isPortalOpened();
    }

    // Queue a chunk for spread unless it was already spread or is already queued.
    private static void enqueueThinSpotChunk(long key) {
        // Chunks that are already done are never queued again. THIN_QUEUED keeps each key in the
        // deque at most once.
        if (THIN_DONE.contains(key)) return;
        if (THIN_QUEUED.add(key)) THIN_QUEUE.add(key);
    }

    // Safety sweep: queue the already-loaded chunks within six chunks of each
    // overworld player. Never loads chunks.
    private static void enqueueAroundPlayers(ServerLevel overworld) {
        // Chunks are only queued if already loaded, so the sweep never forces a load.
        if (!thinSpotsAllowed(overworld)) return; // gated off: don't even collect
        // A radius of 6 covers 13 × 13 = 169 chunks per player, and only those already loaded are
        // queued.
        final int radius = 6;
        for (ServerPlayer p : overworld.players()) {
            int pcx = p.blockPosition().getX() >> 4;
            int pcz = p.blockPosition().getZ() >> 4;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int cx = pcx + dx, cz = pcz + dz;
                    if (!overworld.getChunkSource().hasChunk(cx, cz)) continue;
                    enqueueThinSpotChunk(new ChunkPos(cx, cz).toLong());
                }
            }
        }
    }

    /** Tick-spread drain: process each loaded chunk at most once, with a neighbour (3x3) gate. */
    private static void drainThinSpots(ServerLevel overworld) {
        if (THIN_QUEUE.isEmpty()) return;
        if (!thinSpotsAllowed(overworld)) {
            // Only the pending queue is cleared. THIN_DONE is kept, and the periodic sweep
            // re-queues loaded chunks once spreading is allowed again.
            THIN_QUEUE.clear(); THIN_QUEUED.clear();
            return;
        }
        int budget = Cfg.thinSpotSpreadBudgetPerTick;
        // The size is read once, so a chunk re-queued in this pass goes to the tail and is not
        // seen again until the next tick.
        int scan = THIN_QUEUE.size(); // one full pass max, so nothing cycles forever
        // The budget counts only chunks actually spread. Dropped or re-queued chunks cost nothing,
        // and a budget of zero or less spreads nothing.
        for (int i = 0; i < scan && budget > 0; i++) {
            Long key = THIN_QUEUE.poll();
            if (key == null) break;
            // Removal from THIN_QUEUED has to come before any re-enqueue below; otherwise
            // the add there would fail and the chunk would be lost.
            THIN_QUEUED.remove(key);
            ChunkPos cp = new ChunkPos(key);
            // Unloaded meanwhile -> drop from the queue.
            // The chunk is not marked done here, so the ChunkEvent.Load hook queues it again when
            // it reloads.
            if (!overworld.getChunkSource().hasChunk(cp.x, cp.z)) continue;
            // The 3x3 gate exists because a patch anchored anywhere in this chunk can reach up to
            // thinSpotPatchMaxRadius blocks into a neighbour.
            if (!neighboursLoaded(overworld, cp.x, cp.z)) {
                // THIN_QUEUED was cleared for this key just above, so this puts the key back at
                // the tail.
                enqueueThinSpotChunk(key); // wait for the neighbourhood to stream in
                continue;
            }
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
                // getChunkNow returns null for chunks that are not fully loaded, so the whole 3x3
                // block must be present before a chunk counts.
                if (level.getChunkSource().getChunkNow(cx + dx, cz + dz) == null) return false;
            }
        }
        return true;
    }

    // Deterministic per chunk: one draw decides whether this chunk grows a
    // patch, placed at a fixed per-chunk position.
    private static void spreadThinSpots(ServerLevel level, ChunkPos cp) {
        // The roll depends only on world seed and chunk, so processing the same chunk again
        // repeats the same anchor and cells. Cells that already hold a thin spot are then skipped
        // by placeThinSpot.
        net.minecraft.util.RandomSource rng =
            net.minecraft.util.RandomSource.create(level.getSeed() ^ cp.toLong() ^ 0x741507L);
        // nextFloat is in [0, 1), so a chance of 0 never spreads and 1 or more always spreads.
        // rarity gate
        if (rng.nextFloat() >= Cfg.thinSpotSpreadChance) return;
        // Draw order is chance, then x, then z, then the patch's radius and hole rolls. Reordering
        // or adding draws moves every chunk's patch.
        patch(level, cp.getMinBlockX() + rng.nextInt(16), cp.getMinBlockZ() + rng.nextInt(16), rng);
    }

    // Seed the configured number of patches at random offsets within the
    // configured radius of center.
    /** Post-breach manual scatter. */
    public static void scatterThinSpots(ServerLevel level, BlockPos center) {
        // Only the enable switch is checked here, not containment or the breach requirement that
        // thinSpotsAllowed applies.
        if (!Cfg.thinSpotsEnabled) return;
        // This scatter uses the level's shared random, so unlike the tick spread it is not
        // reproducible per chunk.
        net.minecraft.util.RandomSource rng = level.random;
        int count = Cfg.breachScatterCount;
        int radius = Cfg.breachScatterRadius;
        for (int i = 0; i < count; i++) {
            // nextInt(radius * 2) - radius gives offsets in [-radius, radius - 1]. For radius 8
            // that is -8..7. The radius must be at least 1, because nextInt rejects a bound of 0.
            // A count of 0 or less places nothing.
            int ox = center.getX() + rng.nextInt(radius * 2) - radius;
            int oz = center.getZ() + rng.nextInt(radius * 2) - radius;
            patch(level, ox, oz, rng);
        }
    }

    // One patch: a disc of random radius around (ox, oz), each column skipped
    // with the configured hole chance so the disc is irregular.
    /** One patch: at a point, scatter a few spots over a tight jittered disc around the anchor. */
    private static void patch(ServerLevel level, int ox, int oz, net.minecraft.util.RandomSource rng) {
        // The radius is in [0, thinSpotPatchMaxRadius]. A radius of 0 gives one column, and a
        // radius of 2 gives 13 columns before holes.
        int radius = rng.nextInt(Cfg.thinSpotPatchMaxRadius + 1);
        float holeChance = Cfg.thinSpotPatchHoleChance;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                // A hole chance of 0 keeps the full disc, and 1 or more skips every column.
                if (rng.nextFloat() < holeChance) continue; // a bite taken out of the disc
                placeThinSpot(level, ox + dx, oz + dz);
            }
        }
    }

    // Place a thin spot at the topmost standable block of column (x, z), if safe.
    // Returns whether one was placed.
    /**
     * Places one thin spot in place of the surface block at (x,z) and records it in
     * {@link SolreraWorldState}. Skips chunks that aren't loaded, protected columns, air, liquids,
     * block entities, existing thin spots and surfaces that aren't sturdy on top.
     */
    private static boolean placeThinSpot(ServerLevel level, int x, int z) {
        // getChunkNow never loads a chunk, so patch columns that fall in chunks not yet loaded are
        // silently skipped.
        var chunk = level.getChunkSource().getChunkNow(x >> 4, z >> 4);
        if (chunk == null) return false;
        // Protected columns never get thin spots (see MemoryAnchorManager.isProtected)
        if (MemoryAnchorManager.isProtected(level, x, z)) return false;
        // ChunkAccess.getHeight returns the top block itself, not the air above it. x & 15 gives
        // the local column for negative x too (-1 & 15 = 15).
        int surfaceY = chunk.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            x & 15, z & 15);
        BlockPos surface = new BlockPos(x, surfaceY, z);
        BlockState floor = chunk.getBlockState(surface);
        // All checks run against the state read before replacement. That same state is later
        // stored as the mimic.
        // Only a solid, sturdy-topped block without fluid or block entity is
        // replaced; the thin spot then mimics it.
        if (!floor.isAir()
            && floor.getFluidState().isEmpty()
            && !floor.hasBlockEntity()
            && !floor.is(SolreraBlocks.THIN_SPOT.get())
            && floor.isFaceSturdy(level, surface, net.minecraft.core.Direction.UP)) {
            // Flag 18 is UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE.
            // No UPDATE_NEIGHBORS flag is set, so neighbours get no block update. UPDATE_KNOWN_SHAPE
            // also skips shape updates of adjacent blocks.
            level.setBlock(surface, SolreraBlocks.THIN_SPOT.get().defaultBlockState(), 18);
            // Capture the terrain it replaced so the block renders as that block.
            // If no ThinSpotBlockEntity is present, the block is still placed and recorded, just
            // without a mimic.
            if (level.getBlockEntity(surface) instanceof com.solrera.block.entity.ThinSpotBlockEntity be) {
                be.setMimic(floor);
            }
            // The recorded position is what nearestThinSpot searches for /solrera thinspot.
            SolreraWorldState.get(level).addThinSpot(surface);
            return true;
        }
        return false;
    }

    // Per-player cleanup of portal and insanity state on logout.
    /** {@code PlayerEvent.PlayerLoggedOutEvent} → forget the player's portal and insanity state. */
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            UUID id = p.getUUID();
            SolreraPortal.forgetPlayer(id);
            // Drop the server-side insanity state with the session.
            InsanityManager.forget(id);
        }
    }

    // Any block update at or next to an iron block probes for a completed
    // portal and lights it.
    // One at or next to an iron door probes for a powered door in its frame.
    /** {@code BlockEvent.NeighborNotifyEvent} → try to light a portal near the changed block. */
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!Cfg.portalsEnabled) return;
        BlockPos pos = event.getPos();
        // Cheap guard: only care if the updated block IS iron or a neighbour is.
        // An iron door counts as iron here.
        BlockState here = level.getBlockState(pos);
        // Portal probing runs only for updates at or beside an iron block, not on every block
        // update.
        boolean nearby = isIronFrameOrDoor(here);
        if (!nearby) {
            for (net.minecraft.core.Direction dir : net.minecraft.core.Direction.values()) {
                if (isIronFrameOrDoor(level.getBlockState(pos.relative(dir)))) {
                    nearby = true;
                    break;
                }
            }
        }
        if (nearby) SolreraPortal.tryLightNear(level, pos);
    }

    private static boolean isIronFrameOrDoor(BlockState state) {
        return state.is(net.minecraft.world.level.block.Blocks.IRON_BLOCK) || state.is(Blocks.IRON_DOOR);
    }

    // The snort: right-clicking a container in The Complex can play a themed
    // sound. Each container position is only rolled once.
    /** Containers that have already rolled their sound this session - one roll per block. */
    private static final java.util.Set<Long> SNORTED = new java.util.HashSet<>();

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
            SolreraPortal.tryLightByHand(level, pos);
            return;
        }

        // The ambiance tell, in The Complex only.
        if (level.dimension() != SolreraDimensions.THE_COMPLEX) return;
        if (!state.is(net.minecraft.world.level.block.Blocks.CHEST)
            && !state.is(net.minecraft.world.level.block.Blocks.TRAPPED_CHEST)
            && !state.is(net.minecraft.world.level.block.Blocks.BARREL)) return;
        maybeSnort(level, pos);
    }

    // First open of a container in a chunk with a glitched structure: 50%
    // chance of a themed sound. Chunks without a structure never snort.
    private static final float FOREIGN_SPEED = 0.18f;
    private static final int FOREIGN_WEAR = 5;
    /**
     * Rolls this container once: if it lies in a glitched structure's chunk, there is a 50% chance
     * to play the sound keyed to the structure type (derived from the seed, so nothing is stored).
     */
    private static void maybeSnort(ServerLevel level, BlockPos pos) {
        // The position is marked before the structure check and the 50% roll. Containers in chunks
        // without a structure, and failed rolls, use up their single chance too.
        // Set.add returns false for a position already rolled. The key is the position only, and
        // only Complex calls reach here. The set is never cleared in this class.
        if (!SNORTED.add(pos.asLong())) return; // already rolled
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        long seed = level.getSeed();
        if (!SolreraPoi.hasPoi(seed, cx, cz)) return;
        if (level.random.nextFloat() >= 0.5f) return;
        playThemed(level, pos, SolreraPoi.typeIndex(seed, cx, cz));
    }

    // One themed sound at the container, chosen by the structure type index.
    private static void playThemed(ServerLevel level, BlockPos pos, int type) {
        // quiet, low pitch
        float volume = 0.35f, pitch = 0.7f;
        // Indices outside 0-12, including negatives, fall through to the skeleton sound.
        switch (type) {
            case 0  -> level.playSound(null, pos, SoundEvents.POLAR_BEAR_AMBIENT, SoundSource.HOSTILE, volume, pitch);
            case 1, 2 -> level.playSound(null, pos, SoundEvents.VILLAGER_AMBIENT, SoundSource.HOSTILE, volume, pitch);
            case 3  -> level.playSound(null, pos, SoundEvents.PILLAGER_AMBIENT, SoundSource.HOSTILE, volume, pitch);
            case 4  -> level.playSound(null, pos, SoundEvents.ZOMBIFIED_PIGLIN_AMBIENT, SoundSource.HOSTILE, volume, pitch);
            case 5  -> level.playSound(null, pos, SoundEvents.SHULKER_AMBIENT, SoundSource.HOSTILE, volume, pitch);
            case 6, 7 -> level.playSound(null, pos, SoundEvents.DROWNED_AMBIENT, SoundSource.HOSTILE, volume, pitch);
            case 8  -> level.playSound(null, pos, SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, volume, pitch);
            case 9  -> level.playSound(null, pos, SoundEvents.PIGLIN_AMBIENT, SoundSource.HOSTILE, volume, pitch);
            case 10 -> level.playSound(null, pos, SoundEvents.BREEZE_IDLE_GROUND, SoundSource.HOSTILE, volume, pitch);
            case 11 -> level.playSound(null, pos, SoundEvents.VINDICATOR_AMBIENT, SoundSource.HOSTILE, volume, pitch);
            case 12 -> level.playSound(null, pos, SoundEvents.SNIFFER_IDLE, SoundSource.HOSTILE, volume, pitch);
            default -> level.playSound(null, pos, SoundEvents.SKELETON_AMBIENT, SoundSource.HOSTILE, volume, pitch);
        }
    }

    // Record player placements in the overworld and The Complex. An overworld
    // placement also marks that chunk's mirror dirty and rebuilds it.
    /** {@code BlockEvent.EntityPlaceEvent} → record placement owner for placed-blocks authority. */
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Only player placements are recorded. Blocks placed by other entities stay unowned, so in
        // The Complex their breaks get cancelled.
        if (!(event.getEntity() instanceof Player player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != Level.OVERWORLD && level.dimension() != SolreraDimensions.THE_COMPLEX) return;
        // Only placements by a Player are recorded. Other entities' placements are ignored.
        PlacedBlocksData.get(level).record(event.getPos(), player.getUUID(), event.getPlacedBlock());
        // An overworld build edit marks its chunk's mirror dirty so the Complex copy is refreshed.
        if (level.dimension() == Level.OVERWORLD) {
            ChunkPos cp = new ChunkPos(event.getPos());
            SolreraWorldState.get(level).markMirrorDirty(cp.toLong());
            // Also try to refresh the Complex copy right away.
            updateMirrorForOverworldChunk(level.getServer(), cp);
        }
    }

    // Rebuild a touched overworld chunk's mirror on the next server task, if its
    // 3x3 neighbourhood is loaded in The Complex; otherwise the dirty flag makes
    // the rebuild happen when the chunk loads.
    private static void updateMirrorForOverworldChunk(MinecraftServer server, ChunkPos cp) {
        if (server == null) return;
        ServerLevel complex = server.getLevel(SolreraDimensions.THE_COMPLEX);
        if (complex == null) return;
        server.execute(() -> {
            // If the Complex neighbourhood is not loaded, the dirty flag set by onBlockPlace stays
            // set, and onChunkLoad rebuilds the mirror later.
            if (!neighboursLoaded(complex, cp.x, cp.z)) return; // the dirty flag handles it on load
            SolreraBuildMirror.mirrorChunk(complex, server.overworld(), cp, complex.getSeed());
            SolreraWorldState.get(server.overworld()).clearMirrorDirty(cp.toLong());
        });
    }

    private static boolean holdingMemariumTool(Player player) {
        if (player == null) return false;
        Item held = player.getMainHandItem().getItem();
        return held == SolreraItems.MEMARIUM_PICKAXE.get()
            || held == SolreraItems.MEMARIUM_AXE.get()
            || held == SolreraItems.MEMARIUM_SHOVEL.get();
    }

    // Memarium tools mine at a crawl anywhere but The Complex.
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (!holdingMemariumTool(event.getEntity())) return;
        if (event.getEntity().level().dimension() == SolreraDimensions.THE_COMPLEX) return;
        // The speed is a multiplier on the incoming speed, e.g. 10.0 becomes 1.8.
        event.setNewSpeed(event.getOriginalSpeed() * FOREIGN_SPEED);
    }

    // Damage the main-hand tool, except for creative players.
    private static void damageHeldTool(Player player, int amount) {
        if (player == null || player.isCreative()) return;
        ItemStack held = player.getMainHandItem();
        // hurtAndBreak is called with the ServerPlayer, so a client-side Player never damages the
        // tool here.
        if (held.isDamageableItem() && player instanceof ServerPlayer sp) {
            held.hurtAndBreak(amount, sp, EquipmentSlot.MAINHAND);
        }
    }

    // Break policy. In the overworld a break just forgets the placement record.
    // In The Complex only player-placed blocks, glitched-structure interiors and
    // Memarium-tool breaks go through; everything else is refused.
    /** {@code BlockEvent.BreakEvent} → enforce placer-break rules + extinguish on portal breakage. */
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();

        BlockState broken = level.getBlockState(pos);
        // The portal block is handled first and always returns. In The Complex, mining it is never
        // refused by the break policy below.
        if (broken.is(SolreraBlocks.PORTAL.get())) {
            // A mined portal block puts out its portal.
            // Portal blocks are always breakable: extinguish the connected portal and let the
            // break proceed.
            SolreraPortal.extinguishAt(level, pos);
            if (level.dimension() == Level.OVERWORLD) {
                PlacedBlocksData.get(level).remove(pos);
            }
            return;
        }
        // Whether this iron block was part of a portal frame that got torn down.
        // Breaking an iron block of a portal frame extinguishes that portal; the break itself
        // goes through normally in both worlds.
        boolean toreDownFrame = broken.is(net.minecraft.world.level.block.Blocks.IRON_BLOCK)
            && SolreraPortal.extinguishFromFrame(level, pos);

        // Memarium tools wear faster outside The Complex.
        if (level.dimension() != SolreraDimensions.THE_COMPLEX && holdingMemariumTool(event.getPlayer())) {
            // Breaks outside The Complex cost 5 durability. The Memarium removal path inside The
            // Complex costs 1.
            damageHeldTool(event.getPlayer(), FOREIGN_WEAR);
        }
        if (level.dimension() == Level.OVERWORLD) {
            PlacedBlocksData.get(level).remove(pos); // broken → back to original; entry is garbage now
            return;
        }
        // Breaks in other dimensions are left untouched.
        if (level.dimension() != SolreraDimensions.THE_COMPLEX) return;

        PlacedBlocksData data = PlacedBlocksData.get(level);

        // An iron block that belonged to a torn-down frame may be broken in The Complex even if no
        // player placed it.
        if (toreDownFrame) {
            data.remove(pos);
            return; // broken normally
        }

        // Player-placed blocks break freely.
        // Placed blocks can be broken; drop them from the ledger.
        if (data.has(pos)) { data.remove(pos); return; }

        // Glitched-structure interiors break freely.
        if (isInPoiStructure(level, pos)) return;

        // A Memarium tool removes the block without drops.
        if (holdingMemariumTool(event.getPlayer())) {
            // The vanilla break is cancelled so nothing drops. The block is then removed by hand,
            // and the particles are played because the vanilla break that would show them no
            // longer happens.
            event.setCanceled(true);
            level.levelEvent(2001, pos, Block.getId(broken)); // break particles
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 18);
            damageHeldTool(event.getPlayer(), 1);
            return;
        }
        // Any other Complex block stays in place. The sound is the only feedback.
        event.setCanceled(true);
        level.playSound(null, pos, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 0.7f, 0.8f);
    }

    // True when pos lies strictly between the floor and ceiling of the
    // glitched structure's chamber in its chunk.
    private static boolean isInPoiStructure(ServerLevel level, BlockPos pos) {
        long seed = level.getSeed();
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        if (!SolreraPoi.hasPoi(seed, cx, cz)) return false;
        int y = pos.getY();
        // The comparison is strict, so the chamber's floor and ceiling blocks themselves stay
        // unbreakable.
        return y > SolreraPoi.chamberFloorY(seed, cx, cz)
            && y < SolreraPoi.chamberCeilY(seed, cx, cz);
    }

    // Explosions in The Complex destroy no blocks.
    /**
     * {@code ExplosionEvent.Detonate} → clear affected blocks in Complex:
     * detonation in the Complex is always griefless.
     */
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel().dimension() == SolreraDimensions.THE_COMPLEX) {
            // Only the block list is cleared, so entities in the blast are still affected.
            event.getAffectedBlocks().clear();
        }
    }

    // Keeps players in The Complex's vertical range: above the top they wrap to
    // the bottom, below the floor they wrap to the top. Below an ungenerated
    // chunk they are held near the top until it generates, and ejected if it
    // never does. A broken Complex ejects everyone.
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
        // 384 is the top of the expected range, and minY is 0. The player comes out at y 1.5 with
        // their velocity kept, and fall distance is reset so the wrap does no damage.
        if (p.getY() > 384.0) {
            Vec3 keep = p.getDeltaMovement();
            p.connection.teleport(p.getX(), 1.5, p.getZ(), p.getYRot(), p.getXRot());
            p.setDeltaMovement(keep);
            p.resetFallDistance();
            p.hasImpulse = true;
            return;
        }
        // Anywhere from y -1 up to 384 is normal, and this also ends any hold in progress.
        if (p.getY() >= -1.0) {
            STUCK_TICKS.remove(p.getUUID());
            return;
        }
        ServerLevel level = (ServerLevel) p.level();
        int cx = p.blockPosition().getX() >> 4, cz = p.blockPosition().getZ() >> 4;
        // Below the floor over a chunk that is not loaded, the player is held at y 381.5 with zero
        // velocity each tick. After 300 ticks (15 seconds at 20 ticks per second) the next tick
        // ejects them.
        if (level.getChunkSource().getChunkNow(cx, cz) == null) {
            int stuck = STUCK_TICKS.merge(p.getUUID(), 1, Integer::sum);
            // The warning is logged only on the first held tick, not every tick.
            if (stuck == 1) {
                Solrera.LOGGER.warn(
                    "[BR-entry] {} is below the world at ungenerated chunk {},{} in The Complex - holding while it generates.",
                    p.getGameProfile().getName(), cx, cz);
            }
            p.connection.teleport(p.getX(), 381.5, p.getZ(), p.getYRot(), p.getXRot());
            p.setDeltaMovement(Vec3.ZERO);
            p.resetFallDistance();
            p.hasImpulse = true;
            if (stuck > STUCK_EJECT_TICKS) {
                STUCK_TICKS.remove(p.getUUID());
                Solrera.LOGGER.error(
                    "[BR-entry] chunk {},{} never reached FULL after {} ticks - ejecting {}. This is usually an old world (Complex chunks generated before the height-384 change never regenerate) or a world-generation mod conflict.",
                    cx, cz, STUCK_EJECT_TICKS, p.getGameProfile().getName());
                ejectFromBrokenComplex(p);
            }
            return;
        }
        STUCK_TICKS.remove(p.getUUID());
        // Keep the fall momentum across the teleport.
        Vec3 momentum = p.getDeltaMovement();
        // Over a loaded chunk, falling out the bottom wraps to y 381.5 with momentum kept.
        // connection.teleport keeps the player in The Complex; only y changes.
        p.connection.teleport(p.getX(), 381.5, p.getZ(), p.getYRot(), p.getXRot());
        p.setDeltaMovement(momentum);
        // Without the reset, fall distance built up before the wrap would still count when the
        // player lands.
        p.resetFallDistance();
        p.hasImpulse = true; // force clients to apply the setDeltaMovement() velocity
    }

    private static final Map<UUID, Integer> STUCK_TICKS = new HashMap<>();
    private static final int STUCK_EJECT_TICKS = 300;

    // Send a player from a broken Complex to the overworld spawn surface, at
    // most once per 60 game ticks per player.
    /**
     * Returns a player caught in the broken Complex to the surface at the overworld's spawn and
     * tells them why.
     */
    private static void ejectFromBrokenComplex(ServerPlayer p) {
        MinecraftServer server = p.getServer();
        if (server == null) return;
        long now = server.overworld().getGameTime();
        Long last = LAST_EJECT.get(p.getUUID());
        // Ejection is rate-limited by overworld game time to once per 60 ticks (3 seconds).
        // Between attempts, onPlayerTick does nothing for that player.
        if (last != null && now - last < 60) return;
        LAST_EJECT.put(p.getUUID(), now);
        ServerLevel overworld = server.overworld();
        BlockPos safe = overworld.getHeightmapPos(
            net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            overworld.getSharedSpawnPos());
        // The heightmap position is taken at the shared spawn, so the player lands on its surface
        // column.
        // teleportTo also changes dimension, which connection.teleport would not.
        p.teleportTo(overworld, safe.getX() + 0.5, safe.getY(), safe.getZ() + 0.5, p.getYRot(), p.getXRot());
        p.resetFallDistance();
        // Still in The Complex means the teleport was cancelled elsewhere.
        if (p.level().dimension() == com.solrera.registry.SolreraDimensions.THE_COMPLEX) {
            com.solrera.Solrera.LOGGER.error(
                "[Solrera] Could not eject {} from The Complex - another mod cancelled the dimension travel event. They are still trapped.",
                p.getGameProfile().getName());
            return;
        }
        p.sendSystemMessage(Component.literal(
            "The Complex failed to generate, so you've been returned to the overworld. "
                + "This is usually an old world (Complex chunks made before the height change never regenerate - "
                + "start a new world) or a conflicting world-generation mod. Check your logs for [Solrera] errors.")
            .withStyle(ChatFormatting.RED));
    }

    private static final java.util.Map<UUID, Long> LAST_EJECT = new java.util.HashMap<>();

    // Wall shifts: a re-entered Complex chunk may rearrange its walls, with a
    // small chance per load and a per-chunk cooldown.
    /** Chance per eligible chunk load that its walls get reshuffled. */
    private static final float SHIFT_CHANCE = 0.015f;       // ~1.5% per re-entered chunk load
    /** Cooldown (ticks) between wall reshuffles of the same chunk: one in-game day. */
    private static final long SHIFT_COOLDOWN = 24000L;      // ~20 min between shifts of one chunk

    // On re-entered (non-fresh) Complex chunks: roll a wall shift. Only fires when
    // no player is currently standing in the chunk.
    /**
     * Rolls a wall reshuffle for this loaded chunk if it hasn't shifted within
     * {@link #SHIFT_COOLDOWN} ticks. The chance is a hash of seed, chunk and game time.
     * Skipped while any player is standing in the chunk.
     */
    private static void maybeShiftWalls(ServerLevel level, ChunkPos cp, long seed) {
        // Never shift a chunk a player is in.
        for (ServerPlayer p : level.players()) {
            // A player standing in the chunk blocks the shift before any cooldown or roll is
            // checked.
            // Chunk coordinates come from >> 4, which floors negative positions correctly.
            if ((p.blockPosition().getX() >> 4) == cp.x && (p.blockPosition().getZ() >> 4) == cp.z) return;
        }
        SolreraShiftState shiftState = SolreraShiftState.get(level);
        long key = cp.toLong();
        long now = level.getGameTime();
        long last = shiftState.lastShift(key);
        // Long.MIN_VALUE means the chunk has never shifted, so the cooldown does not apply.
        // The sentinel check must come first: Long.MIN_VALUE means the chunk has never shifted,
        // and now - Long.MIN_VALUE would wrap to a negative number that is always below the
        // cooldown, so the chunk could never shift.
        if (last != Long.MIN_VALUE && now - last < SHIFT_COOLDOWN) return;

        // Deterministic roll: hash(seed, chunk, game time) -> [0,1).
        long hash = seed * -7046029254386353131L + key;
        // Seed and chunk key are mixed through the 64-bit finalizer before game time is folded in,
        // so nearby chunks and seeds give unrelated rolls.
        hash ^= hash >>> 30; hash *= -4658895280553007687L;
        hash ^= hash >>> 27; hash *= -7723592293110705685L;
        // Game time is mixed into the hash, so the same chunk rolls differently on each load
        // instead of always passing or always failing.
        hash ^= now * -3335678366873096957L; hash ^= hash >>> 31;
        // hash >>> 40 keeps the top 24 bits and 5.9604645e-8 is 2^-24, so roll is in [0, 1). A
        // shift fires only below 0.015, which is about 251,658 of the 16,777,216 possible values.
        float roll = (hash >>> 40) * 5.9604645e-8f;
        if (roll >= SHIFT_CHANCE) return;

        // bumpVariant supplies the variant number that selects the new wall layout passed to
        // reshuffle.
        int variant = shiftState.bumpVariant(key, now);
        SolreraShiftMirror.reshuffle(level, cp, seed, variant);
        com.solrera.Solrera.LOGGER.info("[BR-shift] chunk {} walls rearranged (variant {})", cp, variant);
    }

    /**
     * {@code ServerTickEvent.Post} → tick portal crossings, gateway ignition and power and
     * thin-spot spreading, then, while players are in The Complex, drain the structure-POI queue
     * and cull fires.
     *
     * <ul>
     *   <li>every tick &mdash; portal crossings, ignition, gateway power, thin-spot drain, POI queue drain.</li>
     *   <li>every 40 ticks &mdash; queue overworld chunks around players for thin spots.</li>
     *   <li>every 20 ticks &mdash; fire cull around players in The Complex.</li>
     * </ul>
     */
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Crossing scan runs every tick regardless of The Complex's state.
        SolreraPortal.tickCrossings(server);
        PortalIgnition.tick(server);
        PortalPower.tick(server);
        // Thin-spot spread: periodic sweep around players, then the budgeted drain.
        // Every 2s, queue the loaded overworld chunks around players for thin spots.
        if (server.getTickCount() % 40 == 0) {
            enqueueAroundPlayers(server.overworld());
        }
        drainThinSpots(server.overworld());
        // No player in the Complex → the rest of its tick work is skipped.
        ServerLevel level = server.getLevel(SolreraDimensions.THE_COMPLEX);
        // The structure queue and fire removal run only while at least one player is in The
        // Complex.
        if (level == null || level.players().isEmpty()) return;

        // Place queued glitched structures.
        SolreraStructurePoi.drainQueue(level);

        // Once a second, put out any fire within six blocks of each player.
        if (server.getTickCount() % 20 != 0) return;
        final net.minecraft.core.BlockPos.MutableBlockPos cursor = new net.minecraft.core.BlockPos.MutableBlockPos();
        final int radius = 6;
        for (ServerPlayer player : level.players()) {
            BlockPos centre = player.blockPosition();
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int x = centre.getX() + dx;
                    int z = centre.getZ() + dz;
                    // Columns in unloaded chunks are skipped. A 13x13x13 cube means up to 2197
                    // block reads per player once a second.
                    if (!level.hasChunkAt(x, z)) continue;
                    for (int dy = -radius; dy <= radius; dy++) {
                        cursor.set(x, centre.getY() + dy, z);
                        BlockState state = level.getBlockState(cursor);
                        if (state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)) {
                            // cursor is reused across iterations, so an immutable copy is passed.
                            level.removeBlock(cursor.immutable(), false);
                        }
                    }
                }
            }
        }
    }
}
