package com.solrera.world;

import com.solrera.registry.SolreraBlocks;
import com.solrera.saveddata.PlacedBlocksData;
import com.solrera.worldgen.SolreraLayout;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Replays overworld player builds into the solrera: every placed overworld
 * block in the chunk is rebuilt near the ceiling and degraded according to the
 * chunk's depth layer.
 */
public final class SolreraBuildMirror {
    /** Set flags: sync to clients without neighbor or shape updates. */
    private static final int SET_FLAGS = 18;

    private SolreraBuildMirror() {}

    /**
     * Rebuilds this chunk's recorded overworld builds near the solrera ceiling. An empty record
     * returns early, so count is at least 1 at the averaging below.
     */
    public static void mirrorChunk(ServerLevel solrera, ServerLevel overworld, ChunkPos cp, long seed) {
        PlacedBlocksData data = PlacedBlocksData.get(overworld);
        long key = cp.toLong();
        Map<Long, PlacedBlocksData.Placed> builds = data.getChunk(key);
        if (builds.isEmpty()) return;

        int layer = SolreraLayout.depthLayer(seed, cp.x, cp.z);
        int minOver = Integer.MAX_VALUE;
        long sumX = 0, sumZ = 0;
        int count = 0;
        for (long posKey : builds.keySet()) {
            BlockPos op = BlockPos.of(posKey);
            minOver = Math.min(minOver, op.getY());
            sumX += op.getX();
            sumZ += op.getZ();
            count++;
        }
        // Integer mean of the recorded columns, truncated toward zero: X values 10 and 11 give 21
        // / 2 = 10.
        int centerX = (int) (sumX / count);
        int centerZ = (int) (sumZ / count);
        // Seeded from the world seed and chunk key, so the same chunk replays the same random
        // draws.
        RandomSource rng = RandomSource.create(seed ^ key ^ 0x6d1340L);
        BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos();

        for (Map.Entry<Long, PlacedBlocksData.Placed> e : builds.entrySet()) {
            BlockPos opos = BlockPos.of(e.getKey());
            int x = opos.getX();
            int z = opos.getZ();
            // Height is taken relative to the lowest recorded block and squeezed into 379..382.
            // With minOver 64, a block at Y 70 gives 379 + 6 = 385, clamped to 382.
            int y = Mth.clamp(379 + (opos.getY() - minOver), 379, 382);
            BlockState st = degrade(layer, e.getValue().state(), seed, x, z, rng);
            bp.set(x, y, z);
            // Never overwrite the portal or its frame.
            if (isPortalPart(solrera.getBlockState(bp))) continue;
            // A block that failed to return leaves cave air.
            solrera.setBlock(bp, st == null ? Blocks.CAVE_AIR.defaultBlockState() : st, 18);
        }

        // Deepest layers: sculk marks the center of the build.
        if (layer == 4 || layer == 5) {
            bp.set(centerX, 379, centerZ);
            if (!isPortalPart(solrera.getBlockState(bp))) {
                solrera.setBlock(bp, (layer == 4 ? Blocks.SCULK_CATALYST : Blocks.SCULK_SHRIEKER).defaultBlockState(), 18);
            }
        }
    }

    /**
     * Any iron block counts as a portal part, wherever it stands.
     */
    private static boolean isPortalPart(BlockState state) {
        return state.is(SolreraBlocks.PORTAL.get()) || state.is(Blocks.IRON_BLOCK);
    }

    /** Per-block, depth-increasing degradation; null = the block failed to return. */
    private static BlockState degrade(int layer, BlockState s, long seed, int x, int z, RandomSource rng) {
        // The noise seed differs per layer, so each layer erodes a different set of columns.
        double erosion = SolreraLayout.erosionNoise(seed ^ (layer * 0x1111L), x, z);
        // Chance a block is lost — fewer survive with depth.
        double miss = switch (layer) {
            case 0 -> 0.10;
            case 1 -> 0.25;
            case 2 -> 0.45;
            case 3 -> 0.65;
            case 4 -> 0.85;
            default -> 1.0;
        };
        // Blocks whose erosion is under the layer's miss chance are dropped. The caller then
        // leaves cave air there.
        if (erosion < miss) return null;

        Block b = s.getBlock();
        // Material decay: swap to the layer's worn material.
        return switch (layer) {
            case 0 -> b == Blocks.OAK_PLANKS ? Blocks.SPRUCE_PLANKS.defaultBlockState()
                    : b == Blocks.STONE_BRICKS ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                    : b == Blocks.GLASS ? Blocks.TINTED_GLASS.defaultBlockState()
                    : s;
            // Layer 1 turns every plank kind to cobbled deepslate. Other unmatched blocks have a
            // 10% chance of becoming sculk.
            case 1 -> isPlanks(b) ? Blocks.COBBLED_DEEPSLATE.defaultBlockState()
                    : (b == Blocks.STONE || b == Blocks.STONE_BRICKS) ? Blocks.MOSSY_COBBLESTONE.defaultBlockState()
                    : (rng.nextFloat() < 0.10f ? Blocks.SCULK.defaultBlockState() : s);
            // From layer 2 down, the original block no longer matters; only the random draw picks
            // the result.
            case 2 -> rng.nextBoolean() ? Blocks.DEEPSLATE_BRICKS.defaultBlockState()
                    : Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
            case 3 -> rng.nextFloat() < 0.20f ? Blocks.SCULK.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
            case 4 -> Blocks.COBBLESTONE.defaultBlockState();
            // Layers above 4 always return null, so every surviving position becomes cave air.
            default -> null;
        };
    }

    /**
     * Covers the eleven plank blocks listed; any other block falls through to the other cases.
     */
    private static boolean isPlanks(Block b) {
        return b == Blocks.OAK_PLANKS || b == Blocks.SPRUCE_PLANKS || b == Blocks.BIRCH_PLANKS
                || b == Blocks.JUNGLE_PLANKS || b == Blocks.ACACIA_PLANKS || b == Blocks.DARK_OAK_PLANKS
                || b == Blocks.MANGROVE_PLANKS || b == Blocks.CHERRY_PLANKS || b == Blocks.BAMBOO_PLANKS
                || b == Blocks.CRIMSON_PLANKS || b == Blocks.WARPED_PLANKS;
    }
}
