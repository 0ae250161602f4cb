package com.solrera.world;

import com.solrera.saveddata.PlacedBlocksData;
import com.solrera.worldgen.SolreraLayout;
import com.solrera.worldgen.SolreraPoi;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Mirror of the maze block-shift: walks the inner columns of the chunk and
 * rewrites maze walls and air to the current layout variant. Columns that hold
 * mirrored player builds are skipped, and player-placed blocks are kept.
 * Respects POI floor/ceiling bands — the open chamber stays open.
 */
public final class SolreraShiftMirror {
    /** Flags: sync to clients without neighbor or shape updates. */
    private static final int SET_FLAGS = 18;

    private SolreraShiftMirror() {}

    /**
     * Rewrites maze walls and air in the chunk's inner columns to match the given layout variant.
     */
    public static void reshuffle(ServerLevel level, ChunkPos cp, long seed, int variant) {
        // This record is the solrera level's own; it guards individual cells below.
        PlacedBlocksData placed = PlacedBlocksData.get(level);

        boolean hasPoi = SolreraPoi.hasPoi(seed, cp.x, cp.z);
        // Stays 0 without a POI and is never read then.
        int floor = hasPoi ? SolreraPoi.chamberFloorY(seed, cp.x, cp.z) : 0;
        int ceil = hasPoi ? SolreraPoi.chamberCeilY(seed, cp.x, cp.z) : 0;

        // Columns currently holding mirrored player builds stay untouched (overworld side).
        Set<Long> mirroredColumns = new HashSet<>();
        MinecraftServer server = level.getServer();
        // Without a server no columns are skipped.
        if (server != null) {
            for (long posKey : PlacedBlocksData.get(server.overworld()).getChunk(cp.toLong()).keySet()) {
                BlockPos b = BlockPos.of(posKey);
                mirroredColumns.add(columnKey(b.getX(), b.getZ()));
            }
        }

        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        int baseX = cp.getMinBlockX();
        int baseZ = cp.getMinBlockZ();
        // Local 2..13 leaves the two-block chunk border untouched.
        for (int lx = 2; lx <= 13; lx++) {
            for (int lz = 2; lz <= 13; lz++) {
                int x = baseX + lx;
                int z = baseZ + lz;
                if (mirroredColumns.contains(columnKey(x, z))) continue;
                for (int y = 0; y < 384; y++) {
                    BlockState desired = SolreraLayout.shiftedRoomBlock(seed, x, y, z, variant);
                    if (desired == null) continue; // column isn't clear here
                    // Strictly between the bounds, so the floor and ceiling rows themselves can
                    // still be rewritten.
                    if (hasPoi && y > floor && y < ceil) continue; // keep the open chamber open
                    m.set(x, y, z);
                    BlockState cur = level.getBlockState(m);
                    // Only maze wall material or air is rewritten.
                    if (!cur.is(Blocks.STRIPPED_BIRCH_WOOD) && !cur.isAir()) continue;
                    boolean wantWall = !desired.isAir();
                    boolean curWall = cur.is(Blocks.STRIPPED_BIRCH_WOOD);
                    // Writes only when the wall/air state differs, which keeps repeat calls from
                    // rewriting anything.
                    if (wantWall == curWall) continue;
                    if (placed.has(m)) continue; // a player-placed block owns this cell
                    level.setBlock(m.immutable(), desired, SET_FLAGS);
                }
            }
        }
    }

    /**
     * x goes in the high 32 bits and z in the low 32 bits, masked so a negative z leaves x intact:
     * x = 1, z = −1 gives 0x00000001FFFFFFFF.
     */
    private static long columnKey(int x, int z) {
        return (((long) x) << 32) ^ (z & 0xFFFFFFFFL);
    }
}
