/*
 * Dresses each grass-themed level group of a chunk with oak trees, a chance of one frozen mob
 * statue and a rare house site queued for the structure code. decorate walks all 64 levels, works
 * only on the bottom level of each grass group and seeds a fresh random source from the seed, the
 * chunk and that level, so the same chunk always gets the same dressing. Trees and statues are
 * placed at once through oak/leafRing and statue, after hasFloorAndHeadroom accepts the spot; the
 * house is only enqueued with SolreraStructurePoi.
 */
package com.solrera.world;

import com.solrera.worldgen.SolreraLayout;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Chunk-local, deterministic dressing for grass levels: trees, mob statues,
 * and the rare house POI on the floor.
 */
public final class SolreraGrassDecor {
    private static final int FLAGS = 18;
    private static final BlockState LOG = Blocks.OAK_LOG.defaultBlockState();
    private static final BlockState LEAVES = Blocks.OAK_LEAVES.defaultBlockState()
            .setValue(LeavesBlock.PERSISTENT, true);

    private SolreraGrassDecor() {}

    public static void decorate(ServerLevel level, ChunkPos cp, long seed) {
        for (int lvl = 0; lvl < 64; lvl++) {
            if (SolreraLayout.theme(seed, lvl) != 2) continue;
            // Only the bottom level of a group passes, so a grass stack spanning several levels is
            // dressed once rather than once per level.
            if (SolreraLayout.groupBottomLevel(seed, lvl) != lvl) continue;

            int floor = SolreraLayout.levelFloorY(lvl);
            // The draw order below is part of the result: adding or moving any rng call changes
            // every later tree, house and statue in this chunk and level.
            RandomSource rng = RandomSource.create(seed ^ cp.toLong() ^ (27221L * (lvl + 1)));
            // Density intensifies with depth toward the bottom of the grass stack.
            double intensity = SolreraLayout.groupTopLevel(seed, lvl) / 63.0;

            // Intensity is groupTopLevel/63, so a group topping out at level 63 gives up to
            // round(4.0)=4 trees, while one topping at 31 (about 0.49) gives at most
            // round(1.97)=2.
            int trees = (int) Math.round(rng.nextDouble() * 4 * intensity);
            for (int i = 0; i < trees; i++) {
                // Local offsets 2..13 keep the radius-2 leaf rings inside the chunk (2-2=0,
                // 13+2=15).
                int tx = cp.getMinBlockX() + 2 + rng.nextInt(12);
                int tz = cp.getMinBlockZ() + 2 + rng.nextInt(12);
                if (hasFloorAndHeadroom(level, tx, floor, tz)) oak(level, tx, floor, tz, rng);
            }
            if (rng.nextFloat() < 0.06f * intensity) {
                // The house site is fixed at local (4,4), so at most one house is queued per grass
                // group in a chunk.
                int hx = cp.getMinBlockX() + 4;
                int hz = cp.getMinBlockZ() + 4;
                if (hasFloorAndHeadroom(level, hx, floor, hz)) {
                    SolreraStructurePoi.enqueueGrassHouse(cp, seed, new BlockPos(hx, floor, hz));
                }
            }

            // Occasionally a frozen mob statue.
            if (rng.nextFloat() < 0.05f * intensity) {
                int sx = cp.getMinBlockX() + 2 + rng.nextInt(12);
                int sz = cp.getMinBlockZ() + 2 + rng.nextInt(12);
                // The mob stands one block above the floor block that hasFloorAndHeadroom found
                // solid.
                if (hasFloorAndHeadroom(level, sx, floor, sz)) statue(level, sx, floor + 1, sz, rng);
            }
        }
    }

    private static final List<EntityType<? extends Mob>> STATUE_MOBS =
            List.of(EntityType.CREEPER, EntityType.ZOMBIE,
                    EntityType.SKELETON, EntityType.VILLAGER,
                    EntityType.IRON_GOLEM, EntityType.COW,
                    EntityType.PIG, EntityType.SHEEP,
                    EntityType.CHICKEN, EntityType.HORSE);

    /** A frozen wanderer on the grass: AI off so it holds its pose. */
    private static void statue(ServerLevel level, int x, int y, int z, RandomSource rng) {
        EntityType<? extends Mob> type =
                STATUE_MOBS.get(rng.nextInt(STATUE_MOBS.size()));
        Mob e = type.create(level);
        // A null from create skips the statue without placing anything.
        if (e == null) return;
        float yaw = rng.nextFloat() * 360f;
        // Adding 0.5 centres the mob on the block; head and body get the same yaw so the frozen
        // pose faces one way.
        e.moveTo(x + 0.5, y, z + 0.5, yaw, 0f);
        e.setYHeadRot(yaw);
        e.setYBodyRot(yaw);
        e.setNoAi(true);
        e.setSilent(true);
        e.setPersistenceRequired(); // statues shouldn't despawn
        level.addFreshEntity(e);
    }

    private static boolean hasFloorAndHeadroom(ServerLevel level, int x, int floor, int z) {
        // Only the floor block and the block two above it are checked; the block directly above
        // the floor is not.
        return !level.getBlockState(new BlockPos(x, floor, z)).isAir()
                && level.getBlockState(new BlockPos(x, floor + 2, z)).isAir();
    }

    private static void oak(ServerLevel level, int x, int groundY, int z, RandomSource rng) {
        // The trunk is 4 to 6 logs tall, filling groundY+1 through top.
        int trunk = 4 + rng.nextInt(3);
        int top = groundY + trunk;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int y = groundY + 1; y <= top; y++) level.setBlock(m.set(x, y, z), LOG, FLAGS);
        leafRing(level, m, x, z, top - 1, 2, rng);
        leafRing(level, m, x, z, top, 2, rng);
        // The top ring has radius 1, and the centres at top+1 and top+2 are set directly after it,
        // since leafRing skips the centre column.
        leafRing(level, m, x, z, top + 1, 1, rng);
        level.setBlock(m.set(x, top + 1, z), LEAVES, FLAGS);
        level.setBlock(m.set(x, top + 2, z), LEAVES, FLAGS);
    }

    private static void leafRing(ServerLevel level, BlockPos.MutableBlockPos m,
                                 int x, int z, int y, int r, RandomSource rng) {
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
            // nextBoolean is only drawn at corner cells, so the non-corner cells consume no
            // randomness; each corner is dropped with even odds.
            if (Math.abs(dx) == r && Math.abs(dz) == r && rng.nextBoolean()) continue;
            if (dx == 0 && dz == 0) continue;
            m.set(x + dx, y, z + dz);
            // Leaves only fill air, so they never replace logs, terrain or another tree's blocks.
            if (level.getBlockState(m).isAir()) level.setBlock(m, LEAVES, FLAGS);
        }
    }
}
