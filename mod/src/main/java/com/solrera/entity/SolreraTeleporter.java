package com.solrera.entity;

import com.solrera.worldgen.SolreraLayout;
import com.solrera.worldgen.SolreraPoi;

import net.minecraft.core.BlockPos;

/**
 * Landing spots in The Complex worked out from the seed alone, for when the destination chunks
 * could not be waited for.
 */
public final class SolreraTeleporter {

    /** Rings searched around the asked-for column before giving up on it. */
    private static final int SEARCH_RADIUS = 32;

    /** Feet height on the top level, one above its floor: y 379. */
    private static final int TOP_FEET_Y = SolreraLayout.TOP_LEVEL_FLOOR + 1;

    private SolreraTeleporter() {}

    /**
     * The feet position of an open, walkable cell on the top level, the nearest to ({@code x},
     * {@code z}) found ring by ring; ({@code x}, {@code z}) itself when no ring within
     * {@link #SEARCH_RADIUS} has one.
     */
    public static BlockPos findOpenSpot(final long seed, final int x, final int z) {
        for (int r = 0; r <= SEARCH_RADIUS; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only the ring's edge; the inner cells were tried on smaller rings.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    if (isOpen(seed, x + dx, z + dz)) return new BlockPos(x + dx, TOP_FEET_Y, z + dz);
                }
            }
        }
        return new BlockPos(x, TOP_FEET_Y, z);
    }

    /**
     * Walkable per the layout, with a floor under it: a mega-shaft can take out the top level's
     * floor, and a glitched-structure chamber can open right under it.
     */
    private static boolean isOpen(final long seed, final int x, final int z) {
        return SolreraLayout.isWalkable(seed, x, z)
                && !SolreraLayout.blockAt(seed, x, SolreraLayout.TOP_LEVEL_FLOOR, z).isAir()
                && !SolreraPoi.hasPoi(seed, x >> 4, z >> 4);
    }
}
