package com.solrera.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Crafted rooms and the decisions the generator needs about them, in one place.
 *
 * <p>Everything here is a pure function of the seed plus a chunk (and sometimes
 * a level), so every caller agrees on where a room and its furniture are without
 * ever looking at a block.
 */
public final class SolreraDecor {

  private SolreraDecor() {}

  /** Chance that a chunk holds a decorated room on a level whose theme allows one. */
  private static final double DECO_CHANCE = 0.16;

  private static final BlockState WALL = Blocks.STRIPPED_BIRCH_WOOD.defaultBlockState();
  private static final BlockState AIR = Blocks.AIR.defaultBlockState();
  private static final BlockState RUG = Blocks.WHITE_CARPET.defaultBlockState();
  private static final BlockState RUG_ALT = Blocks.YELLOW_CARPET.defaultBlockState();
  private static final BlockState CARPET = Blocks.BROWN_MUSHROOM_BLOCK.defaultBlockState();
  private static final BlockState COBWEB = Blocks.COBWEB.defaultBlockState();
  private static final BlockState SLAB = Blocks.BIRCH_SLAB.defaultBlockState();
  // The ceiling lamp placed in every room.
  private static final BlockState LAMP = Blocks.OCHRE_FROGLIGHT.defaultBlockState();

  // ---------------------------------------------------------------------
  // Pure layout queries.
  // ---------------------------------------------------------------------

  private static double r(long seed, long salt, int cx, int cz, int level) {
    // Every salt used in this class is within 115 of the others, so below the 257 step, and no two
    // salt and level pairs produce the same mix.
    return SolreraLayout.chunkRng(seed ^ (salt + level * 257L), cx, cz);
  }

  /**
   * The full shape of the room, or null when this chunk is not a decorated room
   * on this level.
   *
   * @return {@code [minX, minZ, floorY, sizeX, sizeZ, shape]}
   */
  public static int[] roomDims(long seed, int chunkX, int chunkZ, int level) {
    // Only levels whose theme is 0 can hold a decorated room.
    if (SolreraLayout.theme(seed, level) != 0) return null;
    // This assumes chunkRng returns a value in [0, 1), which gives about one chunk in six per
    // eligible level.
    if (r(seed, 0xDEC0L, chunkX, chunkZ, level) >= DECO_CHANCE) return null;
    int sx = 5 + (int) (r(seed, 0xDE51L, chunkX, chunkZ, level) * 8); // 5..12
    int sz = 5 + (int) (r(seed, 0xDE52L, chunkX, chunkZ, level) * 8);
    // The room stays within local columns 1..14 of its chunk, so every write lands inside this
    // chunk. For example, sx = 12 gives an offset of 1..3, and the last wall column is at most 3 +
    // 11 = 14.
    int bx = chunkX * 16 + 1 + (int) (r(seed, 0xDEC2L, chunkX, chunkZ, level) * (15 - sx));
    int bz = chunkZ * 16 + 1 + (int) (r(seed, 0xDEC3L, chunkX, chunkZ, level) * (15 - sz));
    // Shape 0 is a plain room.
    int shape = (int) (r(seed, 0xDE5AL, chunkX, chunkZ, level) * 4);
    return new int[] {bx, bz, SolreraLayout.levelFloorY(level), sx, sz, shape};
  }

  /** The room on one level as {@code [minX, minZ, floorY]}, or null when this
   *  chunk holds no room on that level. A chunk can hold a room on more than one
   *  level at once. */
  public static int[] roomOnLevel(long seed, int chunkX, int chunkZ, int level) {
    int[] d = roomDims(seed, chunkX, chunkZ, level);
    return d == null ? null : new int[] {d[0], d[1], d[2]};
  }

  /** The decorated room on the highest-numbered level here, or null when there is none. */
  public static int[] roomBaseDims(long seed, int chunkX, int chunkZ) {
    // This must scan the same 64 levels that stamp builds.
    for (int level = 63; level >= 0; level--) {
      int[] d = roomDims(seed, chunkX, chunkZ, level);
      if (d != null) return d;
    }
    return null;
  }

  /** The room from {@link #roomBaseDims} as {@code [minX, minZ, floorY]}, or null
   *  when this chunk holds none. */
  public static int[] roomBase(long seed, int chunkX, int chunkZ) {
    int[] d = roomBaseDims(seed, chunkX, chunkZ);
    return d == null ? null : new int[] {d[0], d[1], d[2]};
  }

  /** Where a lone object sits: an inner corner of the room, by the south wall. */
  public static BlockPos lootSpot(long seed, int chunkX, int chunkZ) {
    int[] d = roomBaseDims(seed, chunkX, chunkZ);
    if (d == null) return null;
    // This uses the highest room only. The spot is one block in from the west and south walls, on
    // the rug layer.
    return new BlockPos(d[0] + 1, d[2] + 1, d[1] + d[4] - 2);
  }

  /** Where the jukebox sits: the inner corner by the north-east walls. */
  public static BlockPos jukeboxSpot(long seed, int chunkX, int chunkZ) {
    int[] d = roomBaseDims(seed, chunkX, chunkZ);
    if (d == null) return null;
    return new BlockPos(d[0] + d[3] - 2, d[2] + 1, d[1] + 1);
  }

  /**
   * The centre of the room on this level, one block above its floor, or null when
   * this chunk holds no room on that level.
   */
  public static BlockPos stillLifeSpot(long seed, int chunkX, int chunkZ, int level) {
    int[] d = roomDims(seed, chunkX, chunkZ, level);
    if (d == null) return null;
    // Integer halving, so sx = 7 gives bx + 3.
    return new BlockPos(d[0] + d[3] / 2, d[2] + 1, d[1] + d[4] / 2);
  }

  // ---------------------------------------------------------------------
  // Terrain stamping.
  // ---------------------------------------------------------------------

  /**
   * Builds this chunk's room on every level that has one.
   */
  public static void stamp(ChunkAccess chunk, long seed, int chunkX, int chunkZ) {
    BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
    // This must cover the same levels as roomBaseDims.
    for (int level = 0; level < 64; level++) {
      int[] d = roomDims(seed, chunkX, chunkZ, level);
      if (d == null) continue;
      buildRoom(chunk, p, seed, chunkX, chunkZ, d, level);
    }
  }

  private static void buildRoom(ChunkAccess chunk, BlockPos.MutableBlockPos p, long seed,
      int chunkX, int chunkZ, int[] d, int level) {
    int bx = d[0], bz = d[1], fy = d[2];
    // The rng seed below multiplies by level + 1 so that level 0 still gets a level-dependent
    // term.
    int sx = d[3], sz = d[4], shape = d[5];

    // Re-derive the small-scale arrangement from the same seed rather than passing
    // it down.
    RandomSource rng = RandomSource.create(seed ^ ((long) chunkX << 32 ^ chunkZ)
        ^ (0xDEC0FFEEL * (level + 1)));
    final int doorX = bx + sx / 2;
    final int doorZ = bz + sz - 1; // the south edge

    // Walls on the perimeter, air inside, and a floor covering over the interior.
    BlockState rug = rng.nextBoolean() ? RUG : RUG_ALT;
    // Every rng draw from here on happens in a fixed order. Adding, removing or reordering a draw
    // changes everything drawn after it, and so changes existing rooms.
    for (int dx = 0; dx < sx; dx++) {
      for (int dz = 0; dz < sz; dz++) {
        int x = bx + dx, z = bz + dz;
        boolean perimeter = dx == 0 || dx == sx - 1 || dz == 0 || dz == sz - 1;
        for (int yy = 1; yy <= 4; yy++) {
          set(chunk, p, x, fy + yy, z, perimeter ? WALL : AIR);
        }
        // The covering sits at fy + 1 and overwrites the air just set there. Furniture placed
        // later at fy + 1 replaces the covering.
        if (!perimeter) {
          // Mostly rug, with the odd patch of a different floor.
          set(chunk, p, x, fy + 1, z, rng.nextFloat() < 0.22F ? CARPET : rug);
        }
      }
    }

    // Either a door in the south wall or, failing that, one or more archways in
    // the other walls.
    boolean hasDoor = rng.nextBoolean();
    BlockState door = Blocks.DARK_OAK_DOOR.defaultBlockState()
        .setValue(DoorBlock.FACING, Direction.SOUTH)
        .setValue(DoorBlock.HINGE, DoorHingeSide.LEFT)
        .setValue(DoorBlock.OPEN, false);
    if (hasDoor) {
      set(chunk, p, doorX, fy + 1, doorZ, door.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
      set(chunk, p, doorX, fy + 2, doorZ, door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
    } else {
      // All three miss 0.4 * 0.5 * 0.5 = 10% of the time, and the next line forces the north one.
      boolean n = rng.nextFloat() < 0.6F, e = rng.nextFloat() < 0.5F, w = rng.nextFloat() < 0.5F;
      if (!n && !e && !w) n = true; // always leave one way in
      // The two-wide opening covers columns sx/2 - 1 and sx/2. It is three blocks tall, so the
      // wall block at fy + 4 stays above it.
      if (n) archway(chunk, p, bx + sx / 2 - 1, fy, bz, true);
      if (e) archway(chunk, p, bx + sx - 1, fy, bz + sz / 2 - 1, false);
      if (w) archway(chunk, p, bx, fy, bz + sz / 2 - 1, false);
    }

    // Shapes go in before the theme, so themed furniture can overwrite a partition or dais tile.
    switch (shape) {
      case 1 -> partition(chunk, p, bx, fy, bz, sx, sz, doorX);
      case 2 -> alcove(chunk, p, rng, bx, fy, bz, sx, sz);
      case 3 -> dais(chunk, p, bx, fy, bz, sx, sz);
      default -> { }
    }

    // The ceiling lamp, sometimes hung from a chain.
    int lx = bx + 1 + rng.nextInt(Math.max(1, sx - 2));
    int lz = bz + 1 + rng.nextInt(Math.max(1, sz - 2));
    set(chunk, p, lx, fy + 4, lz, LAMP);
    if (rng.nextBoolean()) put(chunk, p, lx, fy + 3, lz, Blocks.CHAIN);

    // Each of the two northern ceiling corners gets a cobweb on a coin flip.
    int westX = bx + 1, northZ = bz + 1, eastX = bx + sx - 2;
    // The theme comes from r, not rng, so it does not shift rng draws. Only library draws from
    // rng, and it draws a varying number of times, which moves the cobweb coin flips.
    int theme = (int) (r(seed, 0xDEC4L, chunkX, chunkZ, level) * 6);
    switch (theme) {
      case 0 -> library(chunk, p, rng, bx, fy, bz, sx, sz);
      case 1 -> kitchen(chunk, p, rng, bx, fy, bz, sx, sz);
      case 2 -> workshop(chunk, p, rng, bx, fy, bz, sx, sz);
      case 3 -> lounge(chunk, p, rng, bx, fy, bz, sx, sz);
      case 4 -> garden(chunk, p, rng, bx, fy, bz, sx, sz);
      default -> storage(chunk, p, rng, bx, fy, bz, sx, sz);
    }
    // The corners were computed before the theme, and these writes overwrite whatever the theme
    // put at fy + 4.
    if (rng.nextBoolean()) set(chunk, p, westX, fy + 4, northZ, COBWEB);
    if (rng.nextBoolean()) set(chunk, p, eastX, fy + 4, northZ, COBWEB);

    // Redo the door after the furniture, clearing the tile just inside it.
    if (hasDoor) {
      // This undoes anything earlier steps put on the tile inside the door and rewrites both door
      // halves last.
      for (int yy = 1; yy <= 3; yy++) {
        set(chunk, p, doorX, fy + yy, doorZ - 1, yy == 1 ? rug : AIR);
      }
      set(chunk, p, doorX, fy + 1, doorZ, door.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
      set(chunk, p, doorX, fy + 2, doorZ, door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
      // A lintel above the door.
      set(chunk, p, doorX, fy + 3, doorZ, WALL);
    }
  }

  // ---- Room shapes ----

  private static void archway(ChunkAccess c, BlockPos.MutableBlockPos p,
      int x, int fy, int z, boolean alongX) {
    // Two blocks wide, three tall.
    for (int i = 0; i < 2; i++) {
      int ax = alongX ? x + i : x;
      int az = alongX ? z : z + i;
      for (int yy = 1; yy <= 3; yy++) set(c, p, ax, fy + yy, az, AIR);
    }
  }

  private static void partition(ChunkAccess c, BlockPos.MutableBlockPos p,
      int bx, int fy, int bz, int sx, int sz, int doorX) {
    // A short wall, to divide the floor without dividing the room: it runs inward
    // from the north and stops short of the south wall, so there is always a way
    // round.
    int px = bx + sx / 2;
    // px starts equal to doorX, so it always moves one column west. Math.max keeps it off the west
    // wall, for example sx = 5 moves it from bx + 2 to bx + 1.
    if (px == doorX) px = Math.max(bx + 1, px - 1);
    // The wall stops at row sz - 3, which leaves row sz - 2 open as the way round. For example, sz
    // = 5 fills rows 1 and 2 and leaves row 3 open.
    for (int dz = 1; dz < sz - 2; dz++) {
      set(c, p, px, fy + 1, bz + dz, WALL);
      set(c, p, px, fy + 2, bz + dz, WALL);
    }
  }

  private static void alcove(ChunkAccess c, BlockPos.MutableBlockPos p, RandomSource rng,
      int bx, int fy, int bz, int sx, int sz) {
    // Notch the north wall out and put a lantern in the notch.
    int ax = bx + 1 + rng.nextInt(Math.max(1, sx - 3));
    set(c, p, ax, fy + 1, bz, AIR);
    set(c, p, ax, fy + 2, bz, AIR);
    // The lantern sits in the wall line itself, replacing the lower of the two cleared blocks.
    put(c, p, ax, fy + 1, bz - 0, Blocks.SOUL_LANTERN);
  }

  private static void dais(ChunkAccess c, BlockPos.MutableBlockPos p,
      int bx, int fy, int bz, int sx, int sz) {
    // A raised platform along the north wall, topped with slabs.
    for (int dx = 1; dx < sx - 1; dx++) {
      // The depth is at least one row. For example, sz = 9 gives rows 1 and 2, and sz = 5 gives
      // row 1.
      for (int dz = 1; dz < Math.max(2, sz / 3); dz++) {
        set(c, p, bx + dx, fy + 1, bz + dz, WALL);
        set(c, p, bx + dx, fy + 2, bz + dz, SLAB);
      }
    }
  }

  // ---- Themes ----

  /** Shelves along both side walls, with a lectern and a lantern at the north end. */
  private static void library(ChunkAccess c, BlockPos.MutableBlockPos p, RandomSource rng,
      int bx, int fy, int bz, int sx, int sz) {
    // Shelves run along the side walls, so the room keeps its walkway.
    for (int dz = 1; dz <= sz - 2; dz++) {
      shelfStack(c, p, rng, bx + 1, fy, bz + dz);
      shelfStack(c, p, rng, bx + sx - 2, fy, bz + dz);
    }
    put(c, p, bx + 2, fy + 1, bz + 1, Blocks.LECTERN);
    // When sx = 5 this is bx + 2, the same tile as the lectern, and the lantern replaces it.
    put(c, p, bx + sx - 3, fy + 1, bz + 1, Blocks.LANTERN);
    if (sx >= 7) put(c, p, bx + 2, fy + 1, bz + 2, Blocks.OAK_STAIRS);
  }

  private static void shelfStack(ChunkAccess c, BlockPos.MutableBlockPos p, RandomSource rng,
      int x, int fy, int z) {
    put(c, p, x, fy + 1, z, Blocks.BOOKSHELF);
    // Each stack draws two or three floats, depending on this branch.
    if (rng.nextFloat() < 0.8F) {
      put(c, p, x, fy + 2, z, rng.nextFloat() < 0.85F ? Blocks.BOOKSHELF : Blocks.CHISELED_BOOKSHELF);
    }
    if (rng.nextFloat() < 0.4F) put(c, p, x, fy + 3, z, Blocks.BOOKSHELF);
  }

  /** A counter of cookers against one wall. */
  private static void kitchen(ChunkAccess c, BlockPos.MutableBlockPos p, RandomSource rng,
      int bx, int fy, int bz, int sx, int sz) {
    // Cookers line the west wall; the east wall gets a crafting table, cauldron
    // and composter.
    put(c, p, bx + 1, fy + 1, bz + 1, Blocks.FURNACE);
    // Fixed rows bz + 1..bz + 3 stay inside the room because sz >= 5 always leaves interior rows
    // up to at least bz + 3.
    put(c, p, bx + 1, fy + 1, bz + 2, Blocks.SMOKER);
    put(c, p, bx + 1, fy + 1, bz + 3, Blocks.BARREL);
    put(c, p, bx + sx - 2, fy + 1, bz + 1, Blocks.CRAFTING_TABLE);
    put(c, p, bx + sx - 2, fy + 1, bz + 2, Blocks.CAULDRON);
    put(c, p, bx + sx - 2, fy + 1, bz + 3, Blocks.COMPOSTER);
    put(c, p, bx + 2, fy + 1, bz + 1, Blocks.LANTERN);
    // This goes on top of the furnace at bz + 1.
    if (sz >= 7) put(c, p, bx + 1, fy + 2, bz + 1, Blocks.LANTERN);
  }

  /** Work stations along both side walls. */
  private static void workshop(ChunkAccess c, BlockPos.MutableBlockPos p, RandomSource rng,
      int bx, int fy, int bz, int sx, int sz) {
    // Benches down the west wall, more stations on the east, and a light at
    // either side.
    put(c, p, bx + 1, fy + 1, bz + 1, Blocks.CRAFTING_TABLE);
    put(c, p, bx + 1, fy + 1, bz + 2, Blocks.SMITHING_TABLE);
    put(c, p, bx + 1, fy + 1, bz + 3, Blocks.GRINDSTONE);
    put(c, p, bx + sx - 2, fy + 1, bz + 1, Blocks.FLETCHING_TABLE);
    put(c, p, bx + sx - 2, fy + 1, bz + 2, Blocks.STONECUTTER);
    put(c, p, bx + sx - 2, fy + 1, bz + 3, Blocks.BARREL);
    put(c, p, bx + 2, fy + 1, bz + 1, Blocks.ANVIL);
    put(c, p, bx + sx - 3, fy + 1, bz + 1, Blocks.LANTERN);
  }

  /** Seating against the north wall, with potted plants. */
  private static void lounge(ChunkAccess c, BlockPos.MutableBlockPos p, RandomSource rng,
      int bx, int fy, int bz, int sx, int sz) {
    // A bench along the north wall rather than an island in the middle.
    for (int dx = 1; dx <= sx - 2; dx++) put(c, p, bx + dx, fy + 1, bz + 1, Blocks.OAK_STAIRS);
    put(c, p, bx + 1, fy + 1, bz + 2, Blocks.POTTED_FERN);
    put(c, p, bx + sx - 2, fy + 1, bz + 2, Blocks.POTTED_AZURE_BLUET);
    // A standing lamp beside the furniture.
    put(c, p, bx + sx - 2, fy + 1, bz + 3, Blocks.LANTERN);
    if (sx >= 7) put(c, p, bx + 2, fy + 1, bz + 3, Blocks.JUKEBOX);
  }

  /** Planters and plants. */
  private static void garden(ChunkAccess c, BlockPos.MutableBlockPos p, RandomSource rng,
      int bx, int fy, int bz, int sx, int sz) {
    // Moss beds along both side walls.
    for (int dz = 1; dz <= sz - 2; dz++) {
      put(c, p, bx + 1, fy + 1, bz + dz, Blocks.MOSS_BLOCK);
      put(c, p, bx + sx - 2, fy + 1, bz + dz, Blocks.MOSS_BLOCK);
    }
    // Persistent leaves do not decay, and none of these have logs nearby.
    BlockState leaves = Blocks.OAK_LEAVES.defaultBlockState()
        .setValue(net.minecraft.world.level.block.LeavesBlock.PERSISTENT, true);
    set(c, p, bx + 1, fy + 2, bz + 1, leaves);
    set(c, p, bx + sx - 2, fy + 2, bz + 1, leaves);
    put(c, p, bx + 2, fy + 1, bz + 1, Blocks.POTTED_BAMBOO);
    put(c, p, bx + sx - 3, fy + 1, bz + 1, Blocks.FLOWER_POT);
    if (sx >= 7) put(c, p, bx + 2, fy + 4, bz + 2, Blocks.SHROOMLIGHT);
  }

  /** Barrels in stacks. */
  private static void storage(ChunkAccess c, BlockPos.MutableBlockPos p, RandomSource rng,
      int bx, int fy, int bz, int sx, int sz) {
    // Barrels crowd the west wall, with the tables and composter on the east.
    put(c, p, bx + 1, fy + 1, bz + 1, Blocks.BARREL);
    put(c, p, bx + 1, fy + 2, bz + 1, Blocks.BARREL);
    put(c, p, bx + 1, fy + 1, bz + 2, Blocks.BARREL);
    put(c, p, bx + sx - 2, fy + 1, bz + 1, Blocks.CARTOGRAPHY_TABLE);
    put(c, p, bx + sx - 2, fy + 1, bz + 2, Blocks.LOOM);
    put(c, p, bx + sx - 2, fy + 1, bz + 3, Blocks.COMPOSTER);
    put(c, p, bx + 2, fy + 1, bz + 1, Blocks.LANTERN);
    if (sz >= 7) put(c, p, bx + 1, fy + 1, bz + 3, Blocks.BARREL);
  }

  // ---- Low-level placement ----

  private static void put(ChunkAccess chunk, BlockPos.MutableBlockPos p,
      int x, int y, int z, net.minecraft.world.level.block.Block block) {
    set(chunk, p, x, y, z, block.defaultBlockState());
  }

  private static void set(ChunkAccess chunk, BlockPos.MutableBlockPos p,
      int x, int y, int z, BlockState state) {
    // Coordinates are world coordinates that must fall inside this chunk. p is reused by every
    // call, so nothing may keep a reference to it across writes.
    chunk.setBlockState(p.set(x, y, z), state, false);
  }
}
