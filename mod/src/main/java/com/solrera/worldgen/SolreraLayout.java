package com.solrera.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Deterministic layout helpers for the Solrera dimension.
 *
 * The world is a stack of 64 levels (0..63), each 6 blocks tall, with the
 * floor of level k at y = 6k. Levels are grouped into runs sharing one theme
 * (Solrera, Pools or Grass).
 *
 * All functions are deterministic in the world seed so blocks generated in
 * different chunks always agree.
 */
public final class SolreraLayout {

    // ---- vertical metrics -----------------------------------------------

    public static final int MODULE = 6;
    public static final int LEVELS = 64;
    public static final int USED_HEIGHT = LEVELS * 6; // 384
    public static final int WORLD_TOP_Y = USED_HEIGHT - 1; // 383
    public static final int FLOOR_Y = 0;           // floor Y of the lowest level
    /** Floor Y of the top level. */
    public static final int TOP_LEVEL_FLOOR = (LEVELS - 1) * 6; // 378
    public static final int ROOM_TOP_Y = WORLD_TOP_Y - 1; // highest room-interior Y

    /**
     * Stored as bytes in the theme table and advanced with (th + 1) % 3, so these must stay 0, 1,
     * 2.
     */
    public static final int SOLRERA = 0;
    public static final int POOLROOMS = 1;
    public static final int GRASS = 2;

    /**
     * Also the level height: levelFloorY, blockAt, shiftedRoomBlock and themeAtY divide Y by CELL.
     * It must stay equal to MODULE and to the 6 in USED_HEIGHT and TOP_LEVEL_FLOOR.
     */
    private static final int CELL = 6;             // room module size
    private static final double WALL_PRESENT = 0.50;
    private static final double PILLAR_PRESENT = 0.55; // pillar chance at crossroads
    private static final double DOOR_PRESENT = 0.82;
    private static final double HOLE = 0.90;       // noise threshold for gaps in wall lines
    private static final double SHAFT_RATE = 0.0025; // shaft chance per 2x2 column
    private static final double MEGA_SHAFT_RATE = 0.004; // mega-shaft chance per 16x16 column
    private static final double BOTTOM_HOLE_RATE = 0.012; // level-0 floor hole chance per 2x2 column
    private static final double VAST = 0.82;          // macro field threshold for vast open halls
    private static final int LAMP_PERIOD = 6;         // ceiling lamp grid pitch

    private static final long GOLD = 0x9E3779B97F4A7C15L;

    // ---- block palettes ---------------------------------------------------

    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static final BlockState WALL = Blocks.STRIPPED_BIRCH_WOOD.defaultBlockState();
    private static final BlockState CARPET = Blocks.BROWN_MUSHROOM_BLOCK.defaultBlockState();
    private static final BlockState CARPET_MUD = Blocks.PACKED_MUD.defaultBlockState();
    private static final BlockState CARPET_ROOTED = Blocks.ROOTED_DIRT.defaultBlockState();
    private static final BlockState CEILING = Blocks.CUT_SANDSTONE.defaultBlockState();
    private static final BlockState LAMP = Blocks.OCHRE_FROGLIGHT.defaultBlockState();
    private static final BlockState LAMP_DEAD = Blocks.SMOOTH_BASALT.defaultBlockState();
    private static final BlockState SCULK = Blocks.SCULK.defaultBlockState();
    private static final BlockState CHAIN = Blocks.CHAIN.defaultBlockState();
    /**
     * Sculk vein lying on its lower face, placed on the nest's sculk floor.
     */
    private static final BlockState VEIN_FLOOR = Blocks.SCULK_VEIN.defaultBlockState()
            .setValue(MultifaceBlock.getFaceProperty(Direction.DOWN), true);

    // Pools: quartz palette with water basins.
    private static final BlockState POOL_WALL = Blocks.QUARTZ_BRICKS.defaultBlockState();
    private static final BlockState POOL_WALL_ALT = Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();
    private static final BlockState POOL_TILE_A = Blocks.QUARTZ_BLOCK.defaultBlockState();
    private static final BlockState POOL_TILE_B = Blocks.SMOOTH_QUARTZ.defaultBlockState();
    private static final BlockState POOL_CEIL = Blocks.SMOOTH_QUARTZ.defaultBlockState();
    private static final BlockState POOL_LAMP = Blocks.SEA_LANTERN.defaultBlockState();
    private static final BlockState WATER = Blocks.WATER.defaultBlockState();

    // Grass: overworld ground under a sky-colored ceiling.
    private static final BlockState GRASS_FLOOR = Blocks.GRASS_BLOCK.defaultBlockState();
    private static final BlockState GRASS_PODZOL = Blocks.PODZOL.defaultBlockState();
    private static final BlockState GRASS_COARSE = Blocks.COARSE_DIRT.defaultBlockState();
    private static final BlockState GRASS_MOSS = Blocks.MOSS_BLOCK.defaultBlockState();
    private static final BlockState SKY = Blocks.CYAN_CONCRETE.defaultBlockState();
    private static final BlockState SKYLIGHT = Blocks.LIGHT.defaultBlockState()
            .setValue(LightBlock.LEVEL, 15);
    private static final BlockState TUFT = Blocks.SHORT_GRASS.defaultBlockState();
    private static final BlockState FLOWER_A = Blocks.POPPY.defaultBlockState();
    private static final BlockState FLOWER_B = Blocks.DANDELION.defaultBlockState();

    private static final long THEME_PICK_SALT = 0x7E3E01L;
    private static final long THEME_SIZE_SALT = 0x515E01L;

    private SolreraLayout() {
    }

    // ---- noise primitives -------------------------------------------------

    private static long mix(long seed, long a, long b) {
        long h = seed * 6364136223846793005L + 1442695040888963407L;
        h ^= a * GOLD;
        h = Long.rotateLeft(h, 27);
        h ^= b * -4417276706812531889L;
        h = Long.rotateLeft(h, 31);
        h *= GOLD;
        return h ^ (h >>> 29);
    }

    private static double rnd01(long h) {
        // The top 53 bits fill a double's mantissa exactly, giving a uniform value in [0,1). Even
        // h = -1 yields (2^53 - 1) / 2^53, which is below 1.
        return (h >>> 11) * (1.0 / (1L << 53));
    }

    /** Smooth value noise in [0,1], one decorrelated lattice per {@code seed}. */
    public static double noise(long seed, double x, double z) {
        // Mth.floor rounds toward negative infinity: x = -0.5 gives x0 = -1 and fx = 0.5, so
        // negative coordinates interpolate like positive ones.
        int x0 = Mth.floor(x);
        int z0 = Mth.floor(z);
        double fx = x - x0;
        double fz = z - z0;
        double v00 = rnd01(mix(seed, x0, z0));
        // The long additions keep x0 + 1 from wrapping at Integer.MAX_VALUE.
        double v10 = rnd01(mix(seed, x0 + 1L, z0));
        double v01 = rnd01(mix(seed, x0, z0 + 1L));
        double v11 = rnd01(mix(seed, x0 + 1L, z0 + 1L));
        // Smoothstep weights have zero slope at lattice points, so neighbouring cells join without
        // creases; fx = 0.5 gives a weight of 0.5.
        double sx = fx * fx * (3 - 2 * fx);
        double sz = fz * fz * (3 - 2 * fz);
        double a = v00 + (v10 - v00) * sx;
        double b = v01 + (v11 - v01) * sx;
        return a + (b - a) * sz;
    }

    /** Per-chunk depth layer in [0, 6). */
    public static int depthLayer(long seed, int chunkX, int chunkZ) {
        return (int) Math.floorMod(mix(seed ^ 0xDEEDL, chunkX, chunkZ), CELL);
    }

    /** Low-frequency erosion field in [0,1]. */
    public static double erosionNoise(long seed, int x, int z) {
        return noise(seed ^ 0xE20510L, x * 0.15, z * 0.15);
    }

    /** Uniform [0,1) value for the pair (a, b). */
    public static double chunkRng(long seed, int a, int b) {
        return rnd01(mix(seed, a, b));
    }

    private static long levelSeed(long seed, int level) {
        return seed ^ (level * -7046029254386353131L);
    }

    /** Floor Y of a level. */
    public static int levelFloorY(int level) {
        return level * CELL;
    }

    // ---- theme slabs -------------------------------------------------------

    /**
     * Theme of every level, plus the bounds of the run of same-theme levels
     * each level belongs to.
     */
    private static final class Themes {
        final byte[] theme;
        final int[] groupBottom;
        final int[] groupTop;
        Themes(byte[] theme, int[] groupBottom, int[] groupTop) {
            this.theme = theme;
            this.groupBottom = groupBottom;
            this.groupTop = groupTop;
        }
    }

    // Single-entry cache of the theme table, keyed on the world seed.
    private static volatile long themeCacheSeed;
    private static volatile Themes themeCache;

    private static Themes themes(long seed) {
        Themes t = themeCache;
        // Any different seed rebuilds the whole table, so callers that alternate between two seeds
        // recompute on every call.
        if (t == null || themeCacheSeed != seed) {
            t = computeThemes(seed);
            themeCache = t;
            themeCacheSeed = seed;
        }
        return t;
    }

    /** Theme of a level: 0 Solrera, 1 Pools, 2 Grass. */
    public static int theme(long seed, int level) {
        return themes(seed).theme[Mth.clamp(level, 0, 63)];
    }

    /** Lowest level of the slab this level belongs to. */
    public static int groupBottomLevel(long seed, int level) {
        return themes(seed).groupBottom[Mth.clamp(level, 0, 63)];
    }

    /** Highest level of the slab this level belongs to. */
    public static int groupTopLevel(long seed, int level) {
        return themes(seed).groupTop[Mth.clamp(level, 0, 63)];
    }

    /**
     * Theme of the level containing the given Y, taken from the last cached
     * seed; Solrera while no theme table exists yet.
     */
    public static int themeAtY(int y) {
        // Uses whichever table was built last, so the result follows the last seed passed to
        // themes().
        Themes t = themeCache;
        if (t == null) return SOLRERA;
        // floorDiv and the clamp send negative Y to level 0 and Y above the stack to level 63.
        return t.theme[Mth.clamp(Math.floorDiv(y, CELL), 0, 63)];
    }

    private static Themes computeThemes(long seed) {
        byte[] arr = new byte[LEVELS];
        // Groups are laid from the top level down. The last group is cut off at level 0 and can be
        // shorter than groupSize.
        int level = LEVELS - 1;
        int prev = -1;
        int group = 0;
        while (level >= 0) {
            int th;
            if (group == 0) {
                th = SOLRERA; // the top group is always Solrera
            } else {
                double r = rnd01(mix(seed ^ THEME_PICK_SALT, group, 0));
                th = r < 0.50 ? SOLRERA : r < 0.80 ? POOLROOMS : GRASS;
                // Adjacent groups never share a theme after this step, so each group is exactly
                // one maximal run in the bounds pass below. It also moves the odds away from a
                // plain 50/30/20 split.
                if (th == prev) {
                    th = (th + 1) % 3;
                }
            }
            int size = groupSize(th, mix(seed ^ THEME_SIZE_SALT, group, th));
            for (int i = 0; i < size && level >= 0; i++) {
                arr[level--] = (byte) th;
            }
            prev = th;
            group++;
        }
        // Per-level slab bounds from the maximal runs.
        int[] bottom = new int[LEVELS];
        int[] top = new int[LEVELS];
        for (int i = 0; i < LEVELS; ) {
            int j = i;
            // Example: levels 10..12 sharing a theme all get bottom 10 and top 12.
            while (j + 1 < LEVELS && arr[j + 1] == arr[i]) {
                j++;
            }
            for (int k = i; k <= j; k++) {
                bottom[k] = i;
                top[k] = j;
            }
            i = j + 1;
        }
        return new Themes(arr, bottom, top);
    }

    /** Group length by theme. */
    private static int groupSize(int theme, long h) {
        // floorMod keeps m in 0..999 for negative hashes. For example, h = -7 gives m = 993, so a
        // Pools group has 3 + 0 = 3 levels.
        long m = Math.floorMod(h, 1000);
        return switch (theme) {
            case POOLROOMS -> 3 + (int) (m % 3);                // 3-5
            case GRASS -> 2 + (int) (m % 2);                     // 2-3
            default -> 4 + (int) (m % 5);                        // 4-8
        };
    }

    // ---- macro field (walkability) ----------------------------------------

    /** True when {@code (x, z)} is open floor on the top level. */
    public static boolean isWalkable(long seed, int x, int z) {
        return isWalkableOnLevel(seed, x, z, LEVELS - 1);
    }

    /** Walkability on a specific level of the stack. */
    public static boolean isWalkableOnLevel(long seed, int x, int z, int level) {
        // Shafts come first because Grass levels have holes there too.
        if (shaft(seed, x, z, level)) return false;
        // Grass levels have no walls.
        if (theme(seed, level) == GRASS) return true;
        return !isWall(levelSeed(seed, level), x, z);
    }

    private static boolean isWall(long lseed, int x, int z) {
        int lx = Math.floorMod(x, CELL);
        int lz = Math.floorMod(z, CELL);
        // Walls lie on every x or z that is a multiple of 6; the five blocks between them are room
        // interior.
        boolean onV = lx == 0;
        boolean onH = lz == 0;
        if (!onV && !onH) return false;

        // Noise-driven gaps in the wall lines.
        if (noise(lseed ^ 0x4011L, x * 0.3, z * 0.3) > HOLE) return false;

        int cellX = Math.floorDiv(x, CELL);
        int cellZ = Math.floorDiv(z, CELL);
        boolean vastHere = noise(lseed ^ 0x57A57L, x * 0.015, z * 0.015) > VAST;

        if (onV && onH) {
            // Crossroads: a pillar by chance, rarer in vast regions.
            double chance = vastHere ? 0.15 : PILLAR_PRESENT;
            return rnd01(mix(lseed ^ 0x9111L, cellX, cellZ)) < chance;
        }

        // Crossroads were decided above, so vast regions keep sparse pillars but lose every wall
        // segment.
        if (vastHere) return false; // vast region: no long walls
        if (onV) {
            // Same value as cellZ. Each segment between two crossroads rolls once for presence and
            // once for a door, and the salts differ from the horizontal case so the two line sets
            // are independent.
            int segM = Math.floorDiv(z, CELL);
            if (rnd01(mix(lseed ^ 0x5E61L, cellX, segM)) >= WALL_PRESENT) return false;
            boolean door = rnd01(mix(lseed ^ 0xD0A1L, cellX, segM)) < DOOR_PRESENT;
            // A door leaves local 2 and 3 open, a two-block gap in the five-block segment.
            return !door || (lz != 2 && lz != 3);
        }
        // onH
        int segM = Math.floorDiv(x, CELL);
        if (rnd01(mix(lseed ^ 0x5E62L, cellZ, segM)) >= WALL_PRESENT) return false;
        boolean door = rnd01(mix(lseed ^ 0xD0A2L, cellZ, segM)) < DOOR_PRESENT;
        return !door || (lx != 2 && lx != 3);
    }

    /**
     * Shaft linking {@code upperLevel} with the level below it. Both ends must
     * be open floor.
     */
    private static boolean shaft(long seed, int x, int z, int upperLevel) {
        // Level 0 has no level below it, so it never opens.
        if (upperLevel < 1 || upperLevel >= LEVELS) return false;
        if (rnd01(mix(seed ^ 0x40FE0L ^ upperLevel, Math.floorDiv(x, 2), Math.floorDiv(z, 2)))
                >= SHAFT_RATE) return false;
        // Open floor is required on both levels, so a shaft never cuts through a wall or pillar.
        return openAt(seed, x, z, upperLevel) && openAt(seed, x, z, upperLevel - 1);
    }

    private static boolean openAt(long seed, int x, int z, int level) {
        return theme(seed, level) == GRASS || !isWall(levelSeed(seed, level), x, z);
    }

    /** Occasional hole through the level-0 floor. */
    private static boolean bottomHole(long seed, int x, int z) {
        if (rnd01(mix(seed ^ 0xB07703L, Math.floorDiv(x, 2), Math.floorDiv(z, 2)))
                >= BOTTOM_HOLE_RATE) return false;
        // Opens only the level-0 floor at y = 0, the bottom of the stack.
        return openAt(seed, x, z, 0);
    }

    /**
     * Large shaft: in a few 16x16 columns, a 14x14 opening from a random top
     * level down through the ten levels below it.
     */
    private static boolean megaShaft(long seed, int x, int y, int z) {
        int cx = Math.floorDiv(x, 16);
        int cz = Math.floorDiv(z, 16);
        if (rnd01(mix(seed ^ 0x3EFA01L, cx, cz)) >= MEGA_SHAFT_RATE) return false;
        int lx = Math.floorMod(x, 16);
        int lz = Math.floorMod(z, 16);
        // Keeps a one-block rim on each side of the 16-block column, leaving a 14x14 opening.
        if (lx < 1 || lx > 14 || lz < 1 || lz > 14) return false;
        // rnd01 stays below 1, so topL is 10..63 and there are always ten levels below it.
        int topL = 10 + (int) (rnd01(mix(seed ^ 0x3EFB01L, cx, cz)) * (LEVELS - 10));
        int topY = levelFloorY(topL);
        // Example: topL = 20 gives topY = 120 and botY = 61. The floors of levels 11..20 are
        // removed, and level 10's floor at y = 60 stays as the shaft bottom.
        int botY = levelFloorY(Math.max(0, topL - 10)) + 1;
        return y >= botY && y <= topY; // includes the top level's floor
    }

    // ---- block resolution ---------------------------------------------------

    /**
     * Solrera floor material at {@code (x, z)} on the given level: mostly
     * carpet with mud and rooted-dirt patches.
     */
    public static BlockState solreraFloorAt(long seed, int level, int x, int z) {
        return floorState(levelSeed(seed, level), x, z);
    }

    private static BlockState floorState(long lseed, int x, int z) {
        double n = noise(lseed ^ 0xF1001L, x * 0.12, z * 0.12);
        if (n > 0.76) return CARPET_ROOTED;
        if (n > 0.62) return CARPET_MUD;
        return CARPET;
    }

    /**
     * Ceiling with a pair of lamps at local (2..3, 2) of every 6x6 module;
     * each lamp is lit with a chance that depends on the level.
     */
    private static BlockState ceilingState(long lseed, int x, int z, int level) {
        int px = Math.floorMod(x, CELL);
        int pz = Math.floorMod(z, CELL);
        // Two lamps per 6x6 module. Each is rolled on its own block position, so a pair can be
        // half lit.
        boolean lampCell = (px == 2 || px == 3) && pz == 2;
        if (!lampCell) return CEILING;
        return rnd01(mix(lseed ^ 0x1A77L, x, z)) < litChance(level) ? LAMP : LAMP_DEAD;
    }

    /** Chance that a lamp is lit, rising with the level from 0.04 to 0.98. */
    static double litChance(int level) {
        // Example: level 0 gives 0.04, level 32 about 0.34, level 63 gives 0.98.
        double depth = level / (double) (LEVELS - 1);
        return 0.04 + 0.94 * Math.pow(depth, 1.7);
    }

    /** Level as a fraction of the stack height, in [0,1]. */
    public static double depthFraction(int level) {
        return Mth.clamp(level, 0, LEVELS - 1) / (double) (LEVELS - 1);
    }

    private static boolean isPool(long lseed, int x, int z) {
        return noise(lseed ^ 0x9A71L, x * 0.09, z * 0.09) > 0.5;
    }

    private static BlockState poolWallState(long lseed, int x, int z, int yl, int level) {
        // Occasional sea lanterns in the middle wall row.
        if (yl == 3 && rnd01(mix(lseed ^ 0x9A7CL, x, z)) < litChance(level) * 0.5) {
            return POOL_LAMP;
        }
        double n = noise(lseed ^ 0x9A72L, x * 0.2, z * 0.2);
        return n > 0.72 ? POOL_WALL_ALT : POOL_WALL;
    }

    private static BlockState grassFloorState(long lseed, int x, int z) {
        // Grass with patches of podzol, coarse dirt and moss.
        double n = noise(lseed ^ 0x6A50L, x * 0.10, z * 0.10);
        if (n > 0.80) return GRASS_PODZOL;
        if (n > 0.70) return GRASS_COARSE;
        if (n < 0.18) return GRASS_MOSS;
        return GRASS_FLOOR;
    }

    /**
     * Flora on a grass floor: rare flowers and grass tufts, both more common
     * the higher the group's top level.
     */
    private static BlockState grassTuft(long gseed, int x, int z, int groupTop) {
        double depth = groupTop / (double) (LEVELS - 1);
        double g = rnd01(mix(gseed ^ 0x6A55L, x, z));
        if (g < 0.012 * depth) return FLOWER_A;
        if (g < 0.024 * depth) return FLOWER_B;
        if (g < 0.05 + 0.30 * depth) return TUFT;
        return AIR;
    }

    // ---- nests ---------------------------------------------------------------

    /** About 3% of chunks hold a nest. */
    public static boolean chunkHasNest(long seed, int chunkX, int chunkZ) {
        return rnd01(mix(seed ^ 0x4E57L, chunkX, chunkZ)) < 0.03;
    }

    /** Level on which the chunk's nest sits. */
    public static int nestLevel(long seed, int chunkX, int chunkZ) {
        // Any of the 64 levels; when the level is not Solrera, the nest places no blocks.
        return (int) Math.floorMod(mix(seed ^ 0x4E59L, chunkX, chunkZ), LEVELS);
    }

    /**
     * Nest center: 4-11 blocks into the chunk on each axis, one block above
     * the nest level's floor.
     */
    public static BlockPos nestCenter(long seed, int chunkX, int chunkZ) {
        long h = mix(seed ^ 0x4E58L, chunkX, chunkZ);
        // Three bits per axis give offsets 4..11, keeping the center at least 4 blocks from the
        // chunk edges.
        int ox = 4 + (int) ((h >>> 8) & 7);
        int oz = 4 + (int) ((h >>> 20) & 7);
        int level = nestLevel(seed, chunkX, chunkZ);
        return new BlockPos(
                chunkX * 16 + ox, levelFloorY(level) + 1, chunkZ * 16 + oz);
    }

    /**
     * Wall layout of an alternate {@code variant} for Solrera levels.
     * Returns WALL / AIR for the four room rows of a level, or {@code null}
     * where the regular block stays: outside the used height, on floor and
     * ceiling rows, on non-Solrera levels, in mega-shafts and on nest levels.
     */
    public static BlockState shiftedRoomBlock(long seed, int x, int y, int z, int variant) {
        if (y < 0 || y >= USED_HEIGHT) return null;
        int level = y / CELL;
        int yl = y % CELL;
        if (yl < 1 || yl > 4) return null;
        if (theme(seed, level) != SOLRERA) return null;
        // These exclusions match blockAt, so a variant never puts walls into a mega-shaft or a
        // nest.
        if (megaShaft(seed, x, y, z)) return null;
        int chunkX = Math.floorDiv(x, 16);
        int chunkZ = Math.floorDiv(z, 16);
        if (chunkHasNest(seed, chunkX, chunkZ) && level == nestLevel(seed, chunkX, chunkZ)) return null;
        long lseed = levelSeed(seed, level);
        // The "| 1L" applies after the multiply, so even variant 0 salts the seed with 1 and never
        // reproduces the regular layout; each variant gives its own wall pattern on the same
        // 6-block grid.
        boolean want = isWall(lseed ^ ((long) variant * GOLD | 1L), x, z);
        return want ? WALL : AIR;
    }

    // ---- the public resolver ----------------------------------------------

    /**
     * Block at {@code (x, y, z)}; {@link Blocks#AIR} outside the used height.
     */
    public static BlockState blockAt(long seed, int x, int y, int z) {
        if (y < 0 || y >= USED_HEIGHT) return AIR;

        // Mega-shafts cut through everything.
        if (megaShaft(seed, x, y, z)) return AIR;

        int level = y / CELL;
        int yl = y % CELL;
        // Shafts and level-0 holes cut through the floor and ceiling rows...
        if (yl == 0) {
            if (level == 0 && bottomHole(seed, x, z)) return AIR;
            if (shaft(seed, x, z, level)) return AIR;
        }
        // Level L's ceiling row opens for the shaft whose upper level is L + 1. At level 63 that
        // asks for level 64, which shaft() rejects, so the top ceiling never opens.
        if (yl == 5 && shaft(seed, x, z, level + 1)) return AIR;
        // ...and through the water row of Pools levels.
        if (yl == 1 && theme(seed, level) == POOLROOMS && shaft(seed, x, z, level)) return AIR;

        return switch (theme(seed, level)) {
            case POOLROOMS -> poolBlock(levelSeed(seed, level), x, z, yl, level);
            case GRASS -> grassBlock(seed, x, y, z, level);
            default -> solreraBlock(seed, levelSeed(seed, level), x, y, z, level, yl);
        };
    }

    /** Pools level: tiled floor, quartz walls, water basins. */
    private static BlockState poolBlock(long lseed, int x, int z, int yl, int level) {
        boolean wall = isWall(lseed, x, z);

        if (yl == 5) return POOL_CEIL;
        if (yl == 0) {
            // Checkered floor.
            return ((x + z) & 1) == 0 ? POOL_TILE_A : POOL_TILE_B;
        }
        if (wall) {
            return poolWallState(lseed, x, z, yl, level);
        }
        // First row: water where the pool field is high, tiles elsewhere.
        if (yl == 1) {
            if (isPool(lseed, x, z)) return WATER;
            return ((x + z) & 1) == 0 ? POOL_TILE_A : POOL_TILE_B;
        }
        // Rows 2-4 are open air.
        return AIR;
    }

    /**
     * Grass level: each run of grass levels is one open space, with ground at
     * the run's bottom floor and sky at the ceiling of its top level.
     */
    private static BlockState grassBlock(long seed, int x, int y, int z, int level) {
        Themes t = themes(seed);
        // Every level of a run uses the run's bottom floor and top ceiling, so the floors and
        // ceilings between them become air and the run is one open space.
        int floorY = levelFloorY(t.groupBottom[level]);
        int ceilY = levelFloorY(t.groupTop[level]) + CELL - 1; // this group's sky tiles
        // Seeded from the run's bottom level, so all its levels agree on ground and flora.
        long gseed = levelSeed(seed, t.groupBottom[level]);
        if (y <= floorY) return grassFloorState(gseed, x, z);
        if (y >= ceilY) return SKY;
        if (y == ceilY - 1) return SKYLIGHT; // light just below the sky
        if (y == floorY + 1) {
            // Light fills the spots without flora.
            BlockState tuft = grassTuft(gseed, x, z, t.groupTop[level]);
            // Example: with the run's top at level 40 (depth about 0.63), flowers take g below
            // about 0.015 and tufts g below about 0.24. The remaining three quarters get a light
            // block.
            return tuft.isAir() ? SKYLIGHT : tuft;
        }
        return AIR;
    }

    /** Solrera level, with a sculk nest on the nest level of nest chunks. */
    private static BlockState solreraBlock(long seed, long lseed, int x, int y, int z, int level, int yl) {
        int chunkX = Math.floorDiv(x, 16);
        int chunkZ = Math.floorDiv(z, 16);
        // Only blocks inside this chunk test its nest, so a nest reaching past the chunk edge can
        // be cut off there.
        if (chunkHasNest(seed, chunkX, chunkZ) && level == nestLevel(seed, chunkX, chunkZ)) {
            BlockPos c = nestCenter(seed, chunkX, chunkZ);
            // Warped distance to the center against a noisy radius of about
            // 2-6 blocks.
            double warpX = x + (noise(seed ^ 0x60D7L, x * 0.22, z * 0.22) - 0.5) * 7.0;
            double warpZ = z + (noise(seed ^ 0x60D8L, x * 0.22, z * 0.22) - 0.5) * 7.0;
            double dx = warpX - c.getX();
            double dz = warpZ - c.getZ();
            double d = Math.sqrt(dx * dx + dz * dz);
            // The radius spans 2.2 to 5.9, and the warp shifts each point by up to 3.5 blocks on
            // each axis.
            double r = 2.2 + noise(seed ^ 0x60D5L, x * 0.5, z * 0.5) * 2.6
                    + noise(seed ^ 0x60D6L, x * 1.1, z * 1.1) * 1.1;
            if (d <= r) {
                if (yl == 0) return SCULK; // sculk floor
                if (yl >= 1 && yl <= 4) {
                    // Chain only exactly at the warped center.
                    if ((yl == 3 || yl == 4) && dx == 0 && dz == 0) return CHAIN;
                    if (yl == 1 && noise(seed ^ 0x60D9L, x * 0.7, z * 0.7) > 0.45) return VEIN_FLOOR;
                    return AIR;
                }
            }
        }

        if (yl == 0) return floorState(lseed, x, z);
        if (yl == 5) return ceilingState(lseed, x, z, level);
        return isWall(lseed, x, z) ? WALL : AIR;
    }
}
