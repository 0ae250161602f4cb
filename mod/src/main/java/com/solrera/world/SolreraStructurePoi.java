package com.solrera.world;

import com.solrera.Solrera;
import com.solrera.saveddata.SolreraPoiState;
import com.solrera.worldgen.SolreraLayout;
import com.solrera.worldgen.SolreraPoi;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places <em>real vanilla structure templates</em> in the Solrera, then
 * <em>glitches</em> each placement:
 *
 * <ul>
 *   <li><b>POIs</b> &mdash; {@link SolreraPoi}-placed sites drop a random
 *       vanilla structure (village house/temple, igloo, shipwreck, outpost,
 *       ocean ruin, ancient city, &hellip;) into the carved Solrera chamber,
 *       with randomised block states (facing, slabs, axes), a few removed
 *       blocks and a sculk patch on the floor.</li>
 *   <li><b>Grass houses</b> &mdash; surface sites get a random plains village
 *       house blended into grass.</li>
 * </ul>
 *
 * <p>All placement is <b>deferred</b>: callers enqueue work here and
 * {@link #drainQueue} places up to three templates per call once the
 * surrounding chunks are loaded. Structures are placed with a {@code BoundingBox}
 * clipped to their own chunk (the template &lfloor;size/2&rfloor; centred on the
 * chosen site).
 */
public final class SolreraStructurePoi {

    private SolreraStructurePoi() {}

    /**
     * Without UPDATE_NEIGHBORS no neighbour notifications are sent. UPDATE_KNOWN_SHAPE skips shape
     * recomputation, so glitched stair shapes and facings stay as written.
     */
    private static final int FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    // ------------------------------------------------------------------
    // Materials
    // ------------------------------------------------------------------

    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static final BlockState SCULK = Blocks.SCULK.defaultBlockState();
    private static final BlockState SCULK_VEIN_DOWN = Blocks.SCULK_VEIN.defaultBlockState()
            .setValue(MultifaceBlock.getFaceProperty(Direction.DOWN), true);

    // Structure template pools. A site's type (SolreraPoi.typeIndex) picks which
    // pool it draws from.
    private static final String[][] POOLS = {
            {"igloo/top"},
            {"village/plains/houses/plains_small_house_1", "village/plains/houses/plains_small_house_2",
             "village/plains/houses/plains_small_house_3", "village/plains/houses/plains_small_house_4",
             "village/plains/houses/plains_small_house_5", "village/plains/houses/plains_small_house_6",
             "village/plains/houses/plains_small_house_7", "village/plains/houses/plains_small_house_8",
             "village/plains/houses/plains_medium_house_1", "village/plains/houses/plains_medium_house_2",
             "village/plains/houses/plains_big_house_1", "village/plains/houses/plains_butcher_shop_1",
             "village/plains/houses/plains_armorer_house_1", "village/plains/houses/plains_library_1",
             "village/plains/houses/plains_temple_3", "village/plains/houses/plains_fletcher_house_1",
             "village/plains/houses/plains_masons_house_1", "village/plains/houses/plains_tannery_1"},
            {"village/desert/houses/desert_small_house_1", "village/desert/houses/desert_medium_house_1",
             "village/desert/houses/desert_butcher_shop_1", "village/desert/houses/desert_temple_1",
             "village/savanna/houses/savanna_small_house_1", "village/savanna/houses/savanna_medium_house_1",
             "village/savanna/houses/savanna_temple_1", "village/snowy/houses/snowy_small_house_1",
             "village/snowy/houses/snowy_medium_house_1", "village/snowy/houses/snowy_temple_1",
             "village/taiga/houses/taiga_small_house_1", "village/taiga/houses/taiga_medium_house_1"},
            {"pillager_outpost/watchtower", "pillager_outpost/watchtower_overgrown"},
            {"ruined_portal/portal_1", "ruined_portal/portal_2", "ruined_portal/portal_3",
             "ruined_portal/portal_4", "ruined_portal/portal_5", "ruined_portal/portal_6",
             "ruined_portal/portal_7", "ruined_portal/portal_8", "ruined_portal/portal_9",
             "ruined_portal/portal_10"},
            {"end_city/tower_base", "end_city/fat_tower_base", "end_city/second_floor_1",
             "end_city/second_floor_2", "end_city/third_floor_2", "end_city/ship"},
            {"shipwreck/with_mast", "shipwreck/rightsideup_full", "shipwreck/sideways_full",
             "shipwreck/upsidedown_full", "shipwreck/rightsideup_backhalf", "shipwreck/with_mast_degraded",
             "shipwreck/rightsideup_full_degraded"},
            {"underwater_ruin/big_brick_2", "underwater_ruin/big_mossy_3", "underwater_ruin/big_cracked_2",
             "underwater_ruin/brick_3", "underwater_ruin/mossy_5", "underwater_ruin/cracked_7",
             "underwater_ruin/warm_4", "underwater_ruin/big_warm_6"},
            {"ancient_city/structures/small_ruin_1", "ancient_city/structures/medium_ruin_1",
             "ancient_city/structures/tall_ruin_1", "ancient_city/structures/tall_ruin_2",
             "ancient_city/structures/sauna_1", "ancient_city/structures/ice_box_1",
             "ancient_city/structures/barracks", "ancient_city/structures/small_statue",
             "ancient_city/structures/large_pillar_1", "ancient_city/structures/chamber_1"},
            {"bastion/treasure/bases/centers/center_1", "bastion/treasure/bases/centers/center_2",
             "bastion/treasure/bases/centers/center_3",
             "bastion/hoglin_stable/small_stables/inner_0", "bastion/hoglin_stable/small_stables/inner_1",
             "bastion/hoglin_stable/small_stables/inner_2"},
            {"trial_chambers/corridor/atrium_1", "trial_chambers/corridor/entrance_1",
             "trial_chambers/corridor/entrance_2", "trial_chambers/corridor/entrance_3",
             "trial_chambers/corridor/atrium/grand_staircase_1",
             "trial_chambers/corridor/atrium/spider_relief",
             "trial_chambers/corridor/atrium/breeze_relief"},
            {"woodland_mansion/1x1_b1", "woodland_mansion/1x1_b2", "woodland_mansion/1x2_a1",
             "woodland_mansion/2x2_a1", "woodland_mansion/2x2_a2", "woodland_mansion/2x2_b1",
             "woodland_mansion/2x2_b3", "woodland_mansion/2x2_s1"},
            {"trail_ruins/buildings/group_full_1", "trail_ruins/buildings/group_full_3",
             "trail_ruins/buildings/group_hall_2", "trail_ruins/buildings/group_hall_4",
             "trail_ruins/buildings/group_lower_1", "trail_ruins/buildings/group_lower_3"},
            {"fossil/skull_1", "fossil/skull_2", "fossil/skull_3", "fossil/skull_4",
             "fossil/spine_1", "fossil/spine_2", "fossil/spine_3", "fossil/spine_4"},
    };
    // Grass houses draw from the plains village houses.
    private static final String[] GRASS_HOUSES = POOLS[1];

    // ------------------------------------------------------------------
    // Deferred queue
    // ------------------------------------------------------------------

    private record Pending(ChunkPos cp, long seed, BlockPos grassGround) {}
    /**
     * Entries hold no level reference. Each is placed into whatever level is passed to drainQueue.
     */
    private static final Queue<Pending> QUEUE = new ArrayDeque<>();
    /** In-memory guard &mdash; the chunks whose POIs are currently queued. Cleared as
     *  each finishes, fails or unloads so the chunk can be enqueued again. */
    private static final Set<Long> QUEUED_POI = new HashSet<>();
    /**
     * When the queue is full a request is dropped, and no guard is recorded, so a later enqueue
     * can try again.
     */
    private static final int MAX_QUEUE = 1024;

    public static void enqueuePoi(ServerLevel level, ChunkPos cp, long seed) {
        if (!SolreraPoi.hasPoi(seed, cp.x, cp.z)) return;
        long key = cp.toLong();
        // Keeps a chunk from being queued twice while its entry is waiting or being placed.
        if (QUEUED_POI.contains(key)) return;
        // The saved state stops a site that was already placed from being placed again after a
        // reload.
        if (SolreraPoiState.get(level).isPlaced(key)) return;   // already placed
        if (QUEUE.size() < MAX_QUEUE) { QUEUE.add(new Pending(cp, seed, null)); QUEUED_POI.add(key); }
    }

    public static void enqueueGrassHouse(ChunkPos cp, long seed, BlockPos ground) {
        // Grass houses have no in-memory or saved-state guard; each call adds an entry while there
        // is room.
        if (QUEUE.size() < MAX_QUEUE) QUEUE.add(new Pending(cp, seed, ground.immutable()));
    }

    /** Drop every queued placement and its guard: the world they were queued for is closing. */
    public static void clearQueue() {
        QUEUE.clear();
        QUEUED_POI.clear();
    }

    /** Place up to three ready queued templates. */
    public static void drainQueue(ServerLevel level) {
        if (QUEUE.isEmpty()) return;
        // Process up to 3 ready entries per call without waiting: an entry whose
        // neighbours aren't loaded goes back to the end of the queue and we move on
        // to placeable work.
        int budget = 3;
        // The scan is bounded by the size at entry, so entries put back at the tail are not
        // revisited this call. The loop also ends when nothing is ready.
        int scan = QUEUE.size();
        while (scan-- > 0 && budget > 0) {
            Pending p = QUEUE.poll();
            if (p == null) break;
            long key = p.cp().toLong();
            boolean poi = p.grassGround() == null;              // POI site vs grass house
            // Drop work for chunks that have since unloaded.
            if (!level.getChunkSource().hasChunk(p.cp().x, p.cp().z)) {
                // Dropping an unloaded chunk and re-queueing a not-ready one both skip the budget
                // decrement. Only attempted placements count.
                if (poi) QUEUED_POI.remove(key);
                continue;
            }
            // Placement waits until the whole 3×3 around the chunk is loaded. The entry goes to
            // the tail and is retried on a later call.
            if (!neighboursLoaded(level, p.cp())) { QUEUE.add(p); continue; }
            try {
                Solrera.LOGGER.info("[BR-poi] placing {} structure at chunk {}",
                        poi ? "POI" : "house", p.cp());
                if (poi) {
                    placePoiNow(level, p.cp(), p.seed());
                    // A site is marked placed only after placement returns without throwing.
                    SolreraPoiState.get(level).markPlaced(key);
                    QUEUED_POI.remove(key);
                } else {
                    placeGrassHouseNow(level, p.cp(), p.seed(), p.grassGround());
                }
                Solrera.LOGGER.info("[BR-poi] done chunk {}", p.cp());
            } catch (Exception e) {
                // release the in-memory guard so the site can be enqueued again
                if (poi) QUEUED_POI.remove(key);
                Solrera.LOGGER.error("Solrera: structure placement failed at {}", p.cp(), e);
            }
            // A failed placement uses up budget just like a successful one.
            budget--;
        }
    }

    /** True iff every chunk in the 3&times;3 around {@code cp} is loaded. */
    private static boolean neighboursLoaded(ServerLevel level, ChunkPos cp) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                if (!level.getChunkSource().hasChunk(cp.x + dx, cp.z + dz)) return false;
        return true;
    }

    // ------------------------------------------------------------------
    // POI placement
    // ------------------------------------------------------------------

    private static void placePoiNow(ServerLevel level, ChunkPos cp, long seed) {
        int type = SolreraPoi.typeIndex(seed, cp.x, cp.z);
        // floorMod keeps the pool index in 0..13 for any type. For example, 15 maps to 1 and −1
        // maps to 13.
        String[] pool = POOLS[Math.floorMod(type, POOLS.length)];
        // Every random choice for a site is drawn from this one generator in a fixed order:
        // rotation, layout, copy count, copy offsets, then template placement and the glitch pass.
        // The same seed and chunk always give the same result, and reordering or adding draws
        // changes what every existing site looks like.
        RandomSource rng = RandomSource.create(seed ^ cp.toLong() ^ 0x5712c7L);
        // The index stays within the pool only while the chunkRng value is in [0, 1).
        String path = pool[(int) (SolreraLayout.chunkRng(seed ^ 0xa0f1L, cp.x, cp.z) * pool.length)];

        int floorY = SolreraPoi.chamberFloorY(seed, cp.x, cp.z);
        // The clip covers floor + 1 to ceiling − 1, so the chamber's floor and ceiling are never
        // overwritten by a template.
        int capY = SolreraPoi.chamberCeilY(seed, cp.x, cp.z);
        // Clip to the chunk and the chamber height (floor+1 .. ceiling-1).
        BoundingBox clip = new BoundingBox(cp.getMinBlockX(), floorY + 1, cp.getMinBlockZ(),
                cp.getMaxBlockX(), capY - 1, cp.getMaxBlockZ());
        Rotation rot = Rotation.values()[rng.nextInt(Rotation.values().length)];
        // Centre on the chunk so the chunk clip cuts as little of the footprint as possible.
        BlockPos center = new BlockPos(cp.getMinBlockX() + 8, floorY, cp.getMinBlockZ() + 8);

        // One site places a primary copy plus one to three more: either stepped
        // in a line along one axis, or jittered around the centre.
        boolean stretch = rng.nextFloat() < 0.4F;
        boolean alongX = rng.nextBoolean();
        // Stretch adds 2–3 copies and jitter adds 1–2. With the primary at i = 0, a site places
        // 3–4 or 2–3 templates.
        int copies = stretch ? 2 + rng.nextInt(2) : 1 + rng.nextInt(2);
        BoundingBox union = null;
        // Inclusive bound: copies + 1 placements, index 0 being the primary.
        for (int i = 0; i <= copies; i++) {
            BlockPos c;
            if (i == 0) c = center;
            else if (stretch) {
                // Copy i sits i × (2 or 3) blocks from the centre, for example 6–9 blocks for i =
                // 3. Anything past the chunk edge is clipped away.
                int step = i * (2 + rng.nextInt(2));          // 2&ndash;3 blocks per copy
                c = center.offset(alongX ? step : 0, 0, alongX ? 0 : step);
            } else c = center.offset(rng.nextInt(7) - 3, rng.nextInt(5) - 2, rng.nextInt(7) - 3);
            // Only the part inside the clip was placed, so only that part is glitched.
            BoundingBox b = overlap(placeReal(level, path, c, rot, clip, rng), clip);
            union = union == null ? b : union(union, b);
        }
        // This is null only when no copy placed anything inside the clip, and glitch then does
        // nothing.
        BoundingBox box = union;

        // Glitching runs before the sculk patch, so veins placed at floor + 1 are not removed or
        // rescrambled by it.
        glitch(level, box, rng);                       // shuffle block states
        sculkPatch(level, cp, floorY, rng);            // sculk patch on the floor
    }

    private static BoundingBox union(BoundingBox a, BoundingBox b) {
        // Either box may be null because a copy may have placed nothing.
        if (a == null) return b;
        if (b == null) return a;
        return new BoundingBox(Math.min(a.minX(), b.minX()), Math.min(a.minY(), b.minY()), Math.min(a.minZ(), b.minZ()),
                Math.max(a.maxX(), b.maxX()), Math.max(a.maxY(), b.maxY()), Math.max(a.maxZ(), b.maxZ()));
    }

    /** Intersection of two boxes, or null if either is null or they don't overlap. */
    private static BoundingBox overlap(BoundingBox a, BoundingBox b) {
        // Bounds are inclusive: boxes meeting at x = 10 overlap in a one-block-wide slab.
        if (a == null || b == null) return null;
        int minX = Math.max(a.minX(), b.minX()), minY = Math.max(a.minY(), b.minY()),
                minZ = Math.max(a.minZ(), b.minZ());
        int maxX = Math.min(a.maxX(), b.maxX()), maxY = Math.min(a.maxY(), b.maxY()),
                maxZ = Math.min(a.maxZ(), b.maxZ());
        if (minX > maxX || minY > maxY || minZ > maxZ) return null;
        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** Load and place a vanilla structure template clipped to {@code clip}, centred on
     *  {@code center}, and return its full bounding box (null if the template is
     *  missing). */
    public static BoundingBox placeReal(ServerLevel level, String path, BlockPos center,
                                       Rotation rot, BoundingBox clip, RandomSource rng) {
        StructureTemplateManager mgr = level.getStructureManager();
        Optional<StructureTemplate> opt = mgr.get(ResourceLocation.withDefaultNamespace(path));
        if (opt.isEmpty()) {
            Solrera.LOGGER.warn("Solrera: missing structure template {}", path);
            return null;
        }
        StructureTemplate template = opt.get();

        Vec3i size = template.getSize();
        // Pivot on the template's horizontal centre so rotation stays around the site.
        BlockPos pivot = new BlockPos(size.getX() / 2, 0, size.getZ() / 2);
        BlockPos origin = new BlockPos(center.getX() - pivot.getX(), center.getY(),
                center.getZ() - pivot.getZ());

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setRotation(rot)
                .setMirror(Mirror.NONE)
                .setRotationPivot(pivot)
                .setBoundingBox(clip)
                .setIgnoreEntities(true)
                .setKnownShape(true)
                .setFinalizeEntities(false)
                // placed blocks are not waterlogged
                .setLiquidSettings(LiquidSettings.IGNORE_WATERLOGGING)
                .setRandom(rng);

        // Computed with the same settings and origin, so this is the rotated full extent, not
        // clipped. Callers intersect it with the clip themselves.
        BoundingBox box = template.getBoundingBox(settings, origin);
        template.placeInWorld(level, origin, origin, settings, rng, FLAGS);
        return box;
    }

    // ------------------------------------------------------------------
    // Post-placement glitching: shuffle block states + a sculk patch
    // ------------------------------------------------------------------

    /** Scramble the placed blocks a little: remove some, randomly change
     *  directional/valued properties and turn some full blocks into slabs. */
    private static void glitch(ServerLevel level, BoundingBox box, RandomSource rng) {
        if (box == null) return;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos up = new BlockPos.MutableBlockPos();
        for (int x = box.minX(); x <= box.maxX(); x++)
            for (int z = box.minZ(); z <= box.maxZ(); z++)
                for (int y = box.minY(); y <= box.maxY(); y++) {
                    m.set(x, y, z);
                    // The box is the template's clipped extent, so every non-air block inside it
                    // is shuffled, whether it came from the template or was already in the
                    // chamber.
                    BlockState s = level.getBlockState(m);
                    // y runs upward inside x and z, so a lower door half is visited before its
                    // upper half. When the block above is cleared here, the upper half is already
                    // air when reached and is skipped.
                    if (s.isAir()) continue;
                    Block b = s.getBlock();
                    // template leftovers and fluids are cleared to air
                    if (b == Blocks.JIGSAW || b == Blocks.STRUCTURE_BLOCK
                            || b == Blocks.STRUCTURE_VOID || b == Blocks.WATER
                            || b == Blocks.LAVA || !s.getFluidState().isEmpty()) {
                        level.setBlock(m, AIR, FLAGS); continue;
                    }
                    // Upper door halves fall through to the general path. glitchState leaves doors
                    // unchanged, but the 5% removal still applies to them.
                    if (b instanceof DoorBlock && s.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER) {
                        // lower door half: sometimes clear the block above, otherwise
                        // sometimes toggle the door open/closed
                        if (rng.nextFloat() < 0.3F) level.setBlock(up.set(x, y + 1, z), AIR, FLAGS);
                        else if (rng.nextFloat() < 0.5F)
                            level.setBlock(m, s.cycle(DoorBlock.OPEN), FLAGS);
                        continue;
                    }
                    // 5% of blocks vanish, another 35% get a glitched state
                    float r = rng.nextFloat();
                    // Roll bands: below 0.05 the block is removed, 0.05–0.40 it is glitched, and
                    // the remaining 60% are left alone.
                    if (r < 0.05F) level.setBlock(m, AIR, FLAGS);
                    else if (r < 0.40F) {
                        BlockState g = glitchState(s, rng);
                        // setValue returns shared state instances, so identity comparison detects
                        // a no-op. The random value can equal the current one, and then no write
                        // happens.
                        if (g != s) level.setBlock(m, g, FLAGS);
                    }
                }
    }

    private static BlockState glitchState(BlockState s, RandomSource rng) {
        Block b = s.getBlock();
        // doors are left untouched
        if (b instanceof DoorBlock) return s;
        Block slab = SLAB_MAP.get(b);
        // Mapped blocks take the slab path 60% of the time they are glitched, so about 21% of them
        // end up as slabs (0.35 × 0.6). The original block's properties are dropped.
        if (slab != null && rng.nextFloat() < 0.6F) {
            // slab-ify: a bottom slab, or half the time a top slab
            BlockState ss = slab.defaultBlockState();
            // setValue throws on a property the state lacks, so the slab type is only set when
            // present. Otherwise the default (bottom) slab is kept.
            return rng.nextBoolean() && ss.hasProperty(BlockStateProperties.SLAB_TYPE)
                    ? ss.setValue(BlockStateProperties.SLAB_TYPE, SlabType.TOP) : ss;
        }
        return randomiseProp(s, rng);
    }

    // Block state properties the shuffle may randomise.
    private static final Property<?>[] GLITCHABLE = {
            BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.FACING,
            BlockStateProperties.AXIS, BlockStateProperties.HALF,
            BlockStateProperties.STAIRS_SHAPE, BlockStateProperties.SLAB_TYPE,
            BlockStateProperties.OPEN,
    };

    private static BlockState randomiseProp(BlockState s, RandomSource rng) {
        List<Property<?>> candidates = new ArrayList<>();
        // Only properties this state has are candidates, which keeps setValue from throwing.
        for (Property<?> p : GLITCHABLE) if (s.hasProperty(p)) candidates.add(p);
        if (candidates.isEmpty()) return s;
        // One property is picked uniformly, then one of its values. Blocks with none of the listed
        // properties come back unchanged.
        return setRandomValue(s, candidates.get(rng.nextInt(candidates.size())), rng);
    }

    private static <T extends Comparable<T>> BlockState setRandomValue(BlockState s, Property<T> p, RandomSource rng) {
        // Copied into a list so a value can be picked by index.
        List<T> values = new ArrayList<>(p.getPossibleValues());
        return s.setValue(p, values.get(rng.nextInt(values.size())));
    }

    // ------------------------------------------------------------------
    // Sculk patch on the chamber floor
    // ------------------------------------------------------------------

    /** Scatter a small, roughly round patch of sculk with gaps on the chamber floor
     *  inside the chunk, with sculk veins on some of it where there is air above. */
    private static void sculkPatch(ServerLevel level, ChunkPos cp, int floorY, RandomSource rng) {
        // The centre is 3 to 12 blocks into the chunk and the radius is 2 to 4, so the patch can
        // reach one block before the chunk's min edge or one past its max edge (12 + 4 = 16). The
        // 3×3 loaded check in drainQueue covers those writes.
        int cx = cp.getMinBlockX() + 3 + rng.nextInt(10);
        int cz = cp.getMinBlockZ() + 3 + rng.nextInt(10);
        int rad = 2 + rng.nextInt(3);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dx = -rad; dx <= rad; dx++)
            for (int dz = -rad; dz <= rad; dz++) {
                // Points outside the circle are skipped. Radius 2 keeps 13 cells before gaps.
                if (dx * dx + dz * dz > rad * rad) continue;        // round blob
                if (rng.nextFloat() < 0.35F) continue;              // gaps so it breaks up
                int x = cx + dx, z = cz + dz;
                m.set(x, floorY, z);
                // only non-air floor blocks are turned into sculk
                if (level.getBlockState(m).isAir()) continue;
                level.setBlock(m, SCULK, FLAGS);
                // The vein's down face rests on the sculk just placed and is only added where
                // floor + 1 is air.
                if (rng.nextFloat() < 0.4F && level.getBlockState(m.set(x, floorY + 1, z)).isAir())
                    level.setBlock(m, SCULK_VEIN_DOWN, FLAGS);
            }
    }

    // ------------------------------------------------------------------
    // Grass houses (surface seeds)
    // ------------------------------------------------------------------

    private static void placeGrassHouseNow(ServerLevel level, ChunkPos cp, long seed, BlockPos ground) {
        // Shift binds tighter than XOR, so this mixes in (y << 8). For y = 64 that adds 16384, and
        // two ground heights in the same chunk seed different houses.
        RandomSource rng = RandomSource.create(seed ^ cp.toLong() ^ (long) ground.getY() << 8 ^ 0x6a05eL);
        String path = GRASS_HOUSES[rng.nextInt(GRASS_HOUSES.length)];

        // The village templates embed their own ground layer; place one block
        // below the ground so it sits roughly flush.
        BlockPos origin = ground.below();
        // The origin is one below ground but the clip starts at ground level, so the template's
        // bottom layer at ground − 1 is never placed. The top is ground + 18, capped at 383.
        BoundingBox clip = new BoundingBox(cp.getMinBlockX(), ground.getY(), cp.getMinBlockZ(),
                cp.getMaxBlockX(), Math.min(ground.getY() + 18, 383), cp.getMaxBlockZ());
        Rotation rot = Rotation.values()[rng.nextInt(Rotation.values().length)];
        // The origin is passed as the centre, so the house is centred horizontally on the ground
        // column.
        BoundingBox placed = placeReal(level, path, origin, rot, clip, rng);
        if (placed != null)
            blendGrassHouse(level, overlap(placed, clip), ground.getY());
    }

    /** Blend the house pad into the surroundings: within the placed box, air at
     *  ground level becomes grass, paths anywhere and dirt/coarse dirt/gravel at or
     *  below ground become grass, and structure leftovers are cleared. */
    private static void blendGrassHouse(ServerLevel level, BoundingBox box, int groundY) {
        if (box == null) return;
        BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = box.minX(); x <= box.maxX(); x++)
            for (int z = box.minZ(); z <= box.maxZ(); z++)
                for (int y = box.minY(); y <= box.maxY(); y++) {
                    m.set(x, y, z);
                    BlockState s = level.getBlockState(m);
                    Block b = s.getBlock();
                    // structure utility leftovers are cleared to air
                    if (b == Blocks.JIGSAW || b == Blocks.STRUCTURE_BLOCK
                            || b == Blocks.STRUCTURE_VOID) {
                        level.setBlock(m, AIR, FLAGS);
                        continue;
                    }
                    // Any air at ground level inside the box becomes grass, including inside the
                    // house footprint.
                    if (y == groundY && s.isAir())            // fill gaps at ground level
                        level.setBlock(m, grass, FLAGS);
                    else if (b == Blocks.DIRT_PATH
                            || (y <= groundY && (b == Blocks.COARSE_DIRT
                            || b == Blocks.GRAVEL || b == Blocks.DIRT)))
                        level.setBlock(m, grass, FLAGS);
                }
    }

    // full block -> its slab variant (for the slab-ify shuffle)
    private static final Map<Block, Block> SLAB_MAP = new HashMap<>();
    static {
        // Static fields initialise in textual order, but all of them finish before any method can
        // run, so glitchState always sees this map filled.
        SLAB_MAP.put(Blocks.OAK_PLANKS, Blocks.OAK_SLAB);
        SLAB_MAP.put(Blocks.SPRUCE_PLANKS, Blocks.SPRUCE_SLAB);
        SLAB_MAP.put(Blocks.BIRCH_PLANKS, Blocks.BIRCH_SLAB);
        SLAB_MAP.put(Blocks.JUNGLE_PLANKS, Blocks.JUNGLE_SLAB);
        SLAB_MAP.put(Blocks.ACACIA_PLANKS, Blocks.ACACIA_SLAB);
        SLAB_MAP.put(Blocks.DARK_OAK_PLANKS, Blocks.DARK_OAK_SLAB);
        SLAB_MAP.put(Blocks.MANGROVE_PLANKS, Blocks.MANGROVE_SLAB);
        SLAB_MAP.put(Blocks.CHERRY_PLANKS, Blocks.CHERRY_SLAB);
        SLAB_MAP.put(Blocks.BAMBOO_PLANKS, Blocks.BAMBOO_SLAB);
        SLAB_MAP.put(Blocks.CRIMSON_PLANKS, Blocks.CRIMSON_SLAB);
        SLAB_MAP.put(Blocks.WARPED_PLANKS, Blocks.WARPED_SLAB);
        SLAB_MAP.put(Blocks.COBBLESTONE, Blocks.COBBLESTONE_SLAB);
        SLAB_MAP.put(Blocks.MOSSY_COBBLESTONE, Blocks.MOSSY_COBBLESTONE_SLAB);
        SLAB_MAP.put(Blocks.STONE, Blocks.STONE_SLAB);
        SLAB_MAP.put(Blocks.SMOOTH_STONE, Blocks.SMOOTH_STONE_SLAB);
        SLAB_MAP.put(Blocks.STONE_BRICKS, Blocks.STONE_BRICK_SLAB);
        SLAB_MAP.put(Blocks.MOSSY_STONE_BRICKS, Blocks.MOSSY_STONE_BRICK_SLAB);
        SLAB_MAP.put(Blocks.SANDSTONE, Blocks.SANDSTONE_SLAB);
        SLAB_MAP.put(Blocks.CUT_SANDSTONE, Blocks.CUT_SANDSTONE_SLAB);
        SLAB_MAP.put(Blocks.SMOOTH_SANDSTONE, Blocks.SMOOTH_SANDSTONE_SLAB);
        SLAB_MAP.put(Blocks.RED_SANDSTONE, Blocks.RED_SANDSTONE_SLAB);
        SLAB_MAP.put(Blocks.BRICKS, Blocks.BRICK_SLAB);
        SLAB_MAP.put(Blocks.MUD_BRICKS, Blocks.MUD_BRICK_SLAB);
        SLAB_MAP.put(Blocks.DEEPSLATE_BRICKS, Blocks.DEEPSLATE_BRICK_SLAB);
        SLAB_MAP.put(Blocks.DEEPSLATE_TILES, Blocks.DEEPSLATE_TILE_SLAB);
        SLAB_MAP.put(Blocks.COBBLED_DEEPSLATE, Blocks.COBBLED_DEEPSLATE_SLAB);
        SLAB_MAP.put(Blocks.POLISHED_DEEPSLATE, Blocks.POLISHED_DEEPSLATE_SLAB);
        SLAB_MAP.put(Blocks.BLACKSTONE, Blocks.BLACKSTONE_SLAB);
        SLAB_MAP.put(Blocks.POLISHED_BLACKSTONE, Blocks.POLISHED_BLACKSTONE_SLAB);
        SLAB_MAP.put(Blocks.POLISHED_BLACKSTONE_BRICKS, Blocks.POLISHED_BLACKSTONE_BRICK_SLAB);
        SLAB_MAP.put(Blocks.TUFF, Blocks.TUFF_SLAB);
        SLAB_MAP.put(Blocks.POLISHED_TUFF, Blocks.POLISHED_TUFF_SLAB);
        SLAB_MAP.put(Blocks.TUFF_BRICKS, Blocks.TUFF_BRICK_SLAB);
        SLAB_MAP.put(Blocks.PRISMARINE, Blocks.PRISMARINE_SLAB);
        SLAB_MAP.put(Blocks.PRISMARINE_BRICKS, Blocks.PRISMARINE_BRICK_SLAB);
        SLAB_MAP.put(Blocks.DARK_PRISMARINE, Blocks.DARK_PRISMARINE_SLAB);
        SLAB_MAP.put(Blocks.PURPUR_BLOCK, Blocks.PURPUR_SLAB);
        SLAB_MAP.put(Blocks.END_STONE_BRICKS, Blocks.END_STONE_BRICK_SLAB);
        SLAB_MAP.put(Blocks.NETHER_BRICKS, Blocks.NETHER_BRICK_SLAB);
        SLAB_MAP.put(Blocks.RED_NETHER_BRICKS, Blocks.RED_NETHER_BRICK_SLAB);
        SLAB_MAP.put(Blocks.QUARTZ_BLOCK, Blocks.QUARTZ_SLAB);
        SLAB_MAP.put(Blocks.SMOOTH_QUARTZ, Blocks.SMOOTH_QUARTZ_SLAB);
        SLAB_MAP.put(Blocks.CUT_COPPER, Blocks.CUT_COPPER_SLAB);
        SLAB_MAP.put(Blocks.EXPOSED_CUT_COPPER, Blocks.EXPOSED_CUT_COPPER_SLAB);
        SLAB_MAP.put(Blocks.WEATHERED_CUT_COPPER, Blocks.WEATHERED_CUT_COPPER_SLAB);
        SLAB_MAP.put(Blocks.OXIDIZED_CUT_COPPER, Blocks.OXIDIZED_CUT_COPPER_SLAB);
    }

}
