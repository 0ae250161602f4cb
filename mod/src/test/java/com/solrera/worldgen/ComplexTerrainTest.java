/*
 * Checks the Complex's terrain for seed 1234 in three ways: the layout's rules per column, the
 * generator's fill of a chunk, and the teleporter's landing finder. The first test walks 48
 * columns along z = 2 through every storey. It checks pool floor tiles, plus ceilings and walls on
 * SOLRERA storeys without a nest. The second compares a filled room chunk and a POI chunk against
 * blockAt outside the stamped rooms. The third starts in a closed column and checks the cell it
 * lands on.
 */
package com.solrera.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.Solrera;
import com.solrera.entity.SolreraTeleporter;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.junit.jupiter.api.Test;

/** The Complex's terrain: the layout's rules, the generator's fill of a chunk, and the landing finder. */
class ComplexTerrainTest {

    private static final long SEED = 1234L;

    /**
     * Every expectation reads the layout directly, the same function the generator calls per
     * block.
     */
    private static BlockState at(final int x, final int y, final int z) {
        return SolreraLayout.blockAt(SEED, x, y, z);
    }

    /** Columns along z = 2 (off the wall grid, on the lamp row), from below y 0 to above y 383. */
    @Test
    void columnsFollowTheLayoutRules() {
        final int z = 2;
        int walls = 0;
        int poolFloors = 0;
        for (int x = 0; x < 48; x++) {
            // Outside the layout's range, below y 0 and above WORLD_TOP_Y, blockAt gives air.
            assertTrue(at(x, -1, z).isAir());
            assertTrue(at(x, SolreraLayout.WORLD_TOP_Y + 1, z).isAir());
            for (int level = 0; level < SolreraLayout.LEVELS; level++) {
                final int y = SolreraLayout.levelFloorY(level);
                final BlockState floor = at(x, y, z);
                final BlockState ceiling = at(x, y + 5, z);
                final int theme = SolreraLayout.theme(SEED, level);
                // Pool floors checker on x + z. At z = 2, x = 4 gives 6, even, so quartz block,
                // while x = 5 gives smooth quartz.
                if (theme == SolreraLayout.POOLROOMS && !floor.isAir()) {
                    // Checkered tiles; air only where a shaft cuts the floor.
                    assertSame(((x + z) & 1) == 0 ? Blocks.QUARTZ_BLOCK : Blocks.SMOOTH_QUARTZ, floor.getBlock());
                    poolFloors++;
                }
                final int cx = Math.floorDiv(x, 16);
                final int cz = Math.floorDiv(z, 16);
                // Only SOLRERA storeys go further. A storey is skipped in the chunk of column x
                // when that chunk's nest is on this storey; x from 0 to 47 covers chunks 0 to 2.
                if (theme != SolreraLayout.SOLRERA
                        || SolreraLayout.chunkHasNest(SEED, cx, cz) && SolreraLayout.nestLevel(SEED, cx, cz) == level) {
                    continue;
                }
                if (!ceiling.isAir()) {
                    // Lamp cells are where x mod 6 is 2 or 3. For example, x = 8 gives 2, so
                    // froglight or basalt is allowed, while x = 10 gives 4 and needs cut
                    // sandstone.
                    final boolean lampCell = Math.floorMod(x, 6) == 2 || Math.floorMod(x, 6) == 3;
                    assertTrue(lampCell ? ceiling.is(Blocks.OCHRE_FROGLIGHT) || ceiling.is(Blocks.SMOOTH_BASALT)
                            : ceiling.is(Blocks.CUT_SANDSTONE), "ceiling at " + x + " " + (y + 5));
                }
                // The four room rows are one wall or open.
                final BlockState room = at(x, y + 1, z);
                // Rows y + 1 to y + 4 must all match y + 1, so a column is either a full-height
                // wall or a four-block opening.
                for (int r = 2; r <= 4; r++) assertSame(room, at(x, y + r, z));
                final boolean wall = room.is(Blocks.STRIPPED_BIRCH_WOOD);
                assertTrue(wall || room.isAir());
                if (wall) walls++;
                // Columns missing a floor or a ceiling are left out of the walkability comparison.
                if (!floor.isAir() && !ceiling.isAir()) {
                    assertEquals(!SolreraLayout.isWalkableOnLevel(SEED, x, z, level), wall, "wall at " + x + " " + y);
                }
            }
        }
        // For this seed, the top storey, LEVELS - 1, must be a SOLRERA storey.
        assertEquals(SolreraLayout.SOLRERA, SolreraLayout.theme(SEED, SolreraLayout.LEVELS - 1));
        // Both counts must be above zero, which shows the loop really reached walls and pool
        // floors rather than passing without checking any.
        assertTrue(walls > 0 && poolFloors > 0);
    }

    /** A chunk filled by the generator is the layout outside its rooms; a POI chunk's chamber stays open. */
    @Test
    void generatorFillsChunksFromTheLayout() {
        final SolreraChunkGenerator generator = new SolreraChunkGenerator(new FixedBiomeSource(Solrera.id("the_complex")));
        generator.primeSeed(SEED);
        int cx = 0;
        while (SolreraPoi.hasPoi(SEED, cx, 0) || SolreraDecor.roomBaseDims(SEED, cx, 0) == null) cx++;
        final ChunkAccess chunk = fill(generator, new ChunkPos(cx, 0));
        final BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = cx * 16; x < cx * 16 + 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 0; y < SolreraLayout.USED_HEIGHT; y++) {
                    // The storey index is y / MODULE. From the checks here, d[0] to d[2] are the
                    // room's x, z and y origin, and d[3] and d[4] its x and z sizes. Only cells
                    // strictly between the room's floor and five above it are skipped.
                    final int[] d = SolreraDecor.roomDims(SEED, cx, 0, y / SolreraLayout.MODULE);
                    if (d != null && x >= d[0] && x < d[0] + d[3] && z >= d[1] && z < d[1] + d[4]
                            && y > d[2] && y < d[2] + 5) continue;
                    assertSame(at(x, y, z), chunk.getBlockState(p.set(x, y, z)), "at " + x + " " + y + " " + z);
                }
            }
        }
        final int[] room = SolreraDecor.roomBaseDims(SEED, cx, 0);
        // Two blocks above the room's base at its x, z origin, the room stamp must have left
        // stripped birch wood.
        assertTrue(chunk.getBlockState(p.set(room[0], room[2] + 2, room[1])).is(Blocks.STRIPPED_BIRCH_WOOD));

        int px = 0;
        while (!SolreraPoi.hasPoi(SEED, px, 0)) px++;
        final ChunkAccess poi = fill(generator, new ChunkPos(px, 0));
        final int ceil = SolreraPoi.chamberCeilY(SEED, px, 0);
        for (int y = SolreraPoi.chamberFloorY(SEED, px, 0) + 1; y < ceil; y++) {
            assertTrue(poi.getBlockState(p.set(px * 16 + 8, y, 8)).isAir(), "chamber at y " + y);
        }
        assertTrue(poi.getBlockState(p.set(px * 16 + 8, ceil, 8)).is(Blocks.CUT_SANDSTONE));
    }

    private static ChunkAccess fill(final SolreraChunkGenerator generator, final ChunkPos pos) {
        // A bare chunk whose height range matches the generator's.
        final ChunkAccess chunk = new ChunkAccess(pos, new LevelHeightAccessor() {
            @Override public int getHeight() { return generator.getGenDepth(); }
            @Override public int getMinBuildHeight() { return generator.getMinY(); }
        }) { };
        // fillFromNoise does not read the blender, random state or structures, so nulls are
        // accepted. It returns an already completed future, so join does not block.
        return generator.fillFromNoise(null, null, null, chunk).join();
    }

    /** Asked for a closed column, the finder lands on the nearest open, floored cell of the top level. */
    @Test
    void openSpotIsAWalkableCellOnTheTopLevel() {
        int x = 0;
        while (SolreraLayout.isWalkable(SEED, x, 0)) x += SolreraLayout.MODULE;
        final BlockPos spot = SolreraTeleporter.findOpenSpot(SEED, x, 0);
        // The landing must be one above the top storey's floor, with air at feet and head and a
        // solid block below. It must also lie within 2 blocks of the start on x and on z.
        assertEquals(SolreraLayout.TOP_LEVEL_FLOOR + 1, spot.getY());
        assertTrue(SolreraLayout.isWalkable(SEED, spot.getX(), spot.getZ()));
        assertTrue(at(spot.getX(), spot.getY(), spot.getZ()).isAir());
        assertTrue(at(spot.getX(), spot.getY() + 1, spot.getZ()).isAir());
        assertFalse(at(spot.getX(), spot.getY() - 1, spot.getZ()).isAir());
        assertTrue(Math.abs(spot.getX() - x) <= 2 && Math.abs(spot.getZ()) <= 2);
    }
}
