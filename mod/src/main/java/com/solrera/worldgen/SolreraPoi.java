package com.solrera.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Points of interest: a 16x16 chamber stamped into a chunk-column, with a
 * Solrera floor, an air interior and a sandstone ceiling plate.
 */
public final class SolreraPoi {

    /** Chance per chunk that a given chunk hosts a POI chamber. */
    private static final double POI_CHANCE = 0.012D;

    /** Number of distinct POI types. */
    public static final int TYPES = 14;

    /** Interior height of the chamber, in blocks. */
    public static final int CHAMBER_HEIGHT = 22;

    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    // Ceiling plate of every chamber.
    private static final BlockState SHELL = Blocks.CUT_SANDSTONE.defaultBlockState();

    private SolreraPoi() {
    }

    /**
     * True if the given chunk-column contains a POI, per {@link #POI_CHANCE}.
     *
     * @param seed Solrera level seed
     */
    public static boolean hasPoi(long seed, int chunkX, int chunkZ) {
        // Each roll uses its own seed salt (compare 47 and 79), so presence, type and level choice
        // do not move together.
        return SolreraLayout.chunkRng(seed ^ 0x9011L, chunkX, chunkZ) < POI_CHANCE;
    }

    /**
     * The POI type index (0..{@link #TYPES}-1) for this chunk-column. Only
     * meaningful when {@link #hasPoi} returns true.
     *
     * @param seed Solrera level seed
     */
    public static int typeIndex(long seed, int chunkX, int chunkZ) {
        // The cast truncates, so a roll in [0, 1) gives 0..13; 0.999 * 14 = 13.986 gives 13.
        return (int) (SolreraLayout.chunkRng(seed ^ 0x90aaL, chunkX, chunkZ) * TYPES);
    }

    /** The vanilla-structure flavor name of this POI type. */
    public static String typeName(long seed, int chunkX, int chunkZ) {
        return switch (typeIndex(seed, chunkX, chunkZ)) {
            case 0 -> "igloo";
            case 1 -> "village house";
            case 2 -> "village dwelling";
            case 3 -> "pillager outpost";
            case 4 -> "ruined portal";
            case 5 -> "end city spire";
            case 6 -> "shipwreck";
            case 7 -> "ocean ruins";
            case 8 -> "ancient city";
            case 9 -> "bastion remnant";
            case 10 -> "trial chamber";
            case 11 -> "woodland mansion";
            case 12 -> "trail ruins";
            // Index 13 and any value outside 0..12 land here.
            default -> "fossil";
        };
    }

    /**
     * Returns the Y of the top of the level group that holds this POI's
     * chamber. The level is the first theme-0 level at or after a seeded
     * starting point (0..63), walking up with wrap-around; if none exists,
     * level 63 is used.
     *
     * @param seed Solrera level seed
     */
    public static int chosenTopCeil(long seed, int chunkX, int chunkZ) {
        int start = (int) (SolreraLayout.chunkRng(seed ^ 0x9013L, chunkX, chunkZ) * 64);
        int level = 63;
        for (int i = 0; i < 64; i++) {
            // The modulo wraps the walk, so each of the 64 levels is tested exactly once, from
            // start to 63 and then 0 to start-1.
            int l = (start + i) % 64;
            if (SolreraLayout.theme(seed, l) == 0) {
                level = l;
                break;
            }
        }
        int groupTop = SolreraLayout.groupTopLevel(seed, level);
        // With 6-block levels, the group's top Y is its floor + 5; a floor of 120 gives 125.
        return SolreraLayout.levelFloorY(groupTop) + 6 - 1;
    }

    /** Y of the chamber's ceiling plate, capped at 383. */
    public static int chamberCeilY(long seed, int chunkX, int chunkZ) {
        return Math.min(chosenTopCeil(seed, chunkX, chunkZ),
                383);
    }

    /**
     * Y of the chamber's floor plate, {@link #CHAMBER_HEIGHT} + 1 blocks
     * below the ceiling plate and never below 1.
     */
    public static int chamberFloorY(long seed, int chunkX, int chunkZ) {
        // A ceiling at 125 gives a floor at 102, leaving exactly 22 air blocks (103..124); when
        // clamped to 1 the interior is shorter.
        return Math.max(1, chamberCeilY(seed, chunkX, chunkZ)
                - CHAMBER_HEIGHT - 1);
    }

    /** World X of the chamber's west edge (= chunk origin). */
    public static int chamberMinX(int chunkX) {
        return chunkX * 16;
    }

    /** World Z of the chamber's north edge (= chunk origin). */
    public static int chamberMinZ(int chunkZ) {
        return chunkZ * 16;
    }

    /** Side length of the (square) chamber plot, in blocks. */
    public static int chamberSize() {
        return 16;
    }

    /** The player's spawn point inside this POI's chamber, near its north-west corner. */
    public static BlockPos chamberSpawn(long seed, int chunkX, int chunkZ) {
        int floorY = chamberFloorY(seed, chunkX, chunkZ);
        // The +1 offsets keep the spawn off the chunk's border column.
        return new BlockPos(chunkX * 16 + 1, floorY + 2, chunkZ * 16 + 1);
    }

    /**
     * Stamps the chamber plot into an already-loaded {@code chunk}. No-op if
     * this chunk-column holds no POI.
     *
     * @param seed Solrera level seed
     * @return true if a chamber was stamped into this chunk-column
     */
    public static boolean stamp(ChunkAccess chunk, long seed, int chunkX, int chunkZ) {
        if (!hasPoi(seed, chunkX, chunkZ)) {
            return false;
        }
        int capY = chamberCeilY(seed, chunkX, chunkZ);
        int floorY = chamberFloorY(seed, chunkX, chunkZ);
        // Levels are 6 blocks tall; floorDiv rounds down for negative Y too, and floor 102 is
        // level 17.
        int floorLevel = Math.floorDiv(floorY, 6);

        int bx = chamberMinX(chunkX);
        int bz = chamberMinZ(chunkZ);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // The plot is the whole chunk, so every write stays inside this chunk.
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int wx = bx + dx;
                int wz = bz + dz;
                // Floor plate, using this level's regular floor tile.
                chunk.setBlockState(p.set(wx, floorY, wz),
                        SolreraLayout.solreraFloorAt(seed, floorLevel, wx, wz), false);
                // Air headroom.
                for (int y = floorY + 1; y < capY; y++) {
                    // If the ceiling is no more than one block above the floor, this writes no
                    // air.
                    chunk.setBlockState(p.set(wx, y, wz), AIR, false);
                }
                // Ceiling plate.
                chunk.setBlockState(p.set(wx, capY, wz), SHELL, false);
            }
        }
        return true;
    }
}
