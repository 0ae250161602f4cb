/*
 * Spawns still-life figures into a freshly populated chunk of the Complex, doing nothing while the
 * config switch is off. One chunk-seeded random source drives every roll: each of the 64 levels
 * may place a figure on that level's decor spot, then one extra "wandering" figure may appear on a
 * random level at a free floor spot found by findSpawnable. Skins come from the overworld's entry
 * log via chooseSkin, and every figure is made persistent so it stays put.
 */
package com.solrera.world;

import com.solrera.config.Cfg;
import com.solrera.entity.StillLifeEntity;
import com.solrera.registry.SolreraEntities;
import com.solrera.saveddata.SolreraEntryLog;
import com.solrera.worldgen.SolreraDecor;
import com.solrera.worldgen.SolreraLayout;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;

/**
 * Populates generated chunks with still-life figures, skinned after visitors
 * logged on the overworld or left anonymous when there are none.
 */
public final class SolreraSpawning {
    private SolreraSpawning() {}

    public static void populateChunk(ServerLevel level, ServerLevel overworld, ChunkPos cp, long seed) {
        if (!Cfg.stillLifeEnabled) return;
        // Mixing the world seed with the packed chunk position gives each chunk its own repeatable
        // sequence of rolls for a given world seed.
        RandomSource rng = RandomSource.create(seed ^ cp.toLong() ^ 0x5EED1L);
        SolreraEntryLog log = SolreraEntryLog.get(overworld);

        // Still-lifes scattered through this chunk's rooms.
        for (int lvl = 0; lvl < 64; lvl++) {
            BlockPos spot = SolreraDecor.stillLifeSpot(seed, cp.x, cp.z, lvl);
            // A null spot short-circuits before nextFloat, so levels without a spot consume no
            // roll and the later rolls keep their order.
            if (spot == null || rng.nextFloat() >= Cfg.stillLifeRoomChance) continue;
            spot = spot.above(); // the rug covers the room's floor there: the figure stands on it
            // With headroom 2 this needs a loaded position, a non-air block underneath and air at
            // the spot and the block above it.
            if (!isStandable(level, spot, 2)) continue;
            spawnStillLife(level, spot, chooseSkin(log, cp, rng), rng);
        }

        // Occasional wandering figure anywhere in the chunk.
        if (rng.nextFloat() < Cfg.stillLifeWanderChance) {
            int lvl = rng.nextInt(64);
            BlockPos pos = findSpawnable(level, cp, rng, seed, lvl, 2);
            if (pos != null) spawnStillLife(level, pos, chooseSkin(log, cp, rng), rng);
        }
    }

    /** The entry logged for this chunk, else a random prior visitor, else anonymous (null). */
    private static UUID chooseSkin(SolreraEntryLog log, ChunkPos cp, RandomSource rng) {
        // An entry logged for this exact chunk wins; only without one is a random visitor drawn,
        // which costs one extra roll.
        return log.getEntryUuid(cp.toLong()).orElseGet(() -> {
            List<UUID> visitors = log.visitors();
            return visitors.isEmpty() ? null : visitors.get(rng.nextInt(visitors.size()));
        });
    }

    private static void spawnStillLife(ServerLevel level, BlockPos pos, UUID skin, RandomSource rng) {
        StillLifeEntity e = SolreraEntities.STILL_LIFE.get().create(level);
        if (e == null) return;
        // Centred on the block with a random yaw from 0 up to 360 degrees and level pitch.
        e.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, rng.nextFloat() * 360f, 0f);
        e.setSkinUUID(skin); // null = anonymous
        e.setBehavior(pickBehavior(rng));
        e.setPersistenceRequired(); // immune to idle despawn
        level.addFreshEntity(e);
    }

    /** ~30% behavior 0, ~35% behavior 1, ~35% behavior 2. */
    private static byte pickBehavior(RandomSource rng) {
        // Example: r = 0.5 fails the first test and passes the second, giving behaviour 1.
        float r = rng.nextFloat();
        if (r < 0.30f) return 0;
        if (r < 0.65f) return 1;
        return 2;
    }

    private static boolean isStandable(ServerLevel level, BlockPos spot, int headroom) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        if (!level.isLoaded(spot) || level.getBlockState(m.set(spot.getX(), spot.getY() - 1, spot.getZ())).isAir()) {
            return false;
        }
        // Starts at h = 0 because spot is already the standing block, unlike findSpawnable, whose
        // candidate is the floor itself.
        for (int h = 0; h < headroom; h++) {
            if (!level.getBlockState(m.set(spot.getX(), spot.getY() + h, spot.getZ())).isAir()) return false;
        }
        return true;
    }

    /**
     * Tries up to 24 random columns of the chunk; a column qualifies when the layout marks it
     * walkable, the floor block at fy is solid and headroom blocks above it are air; the result is
     * the block just above the floor, or null once every attempt fails.
     */
    public static BlockPos findSpawnable(ServerLevel level, ChunkPos cp, RandomSource rng, long seed,
                                         int lvl, int headroom) {
        int fy = SolreraLayout.levelFloorY(lvl);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int attempt = 0; attempt < 24; attempt++) {
            int x = cp.getMinBlockX() + rng.nextInt(16);
            int z = cp.getMinBlockZ() + rng.nextInt(16);
            if (!SolreraLayout.isWalkableOnLevel(seed, x, z, lvl)) continue;
            if (level.getBlockState(m.set(x, fy, z)).isAir()) continue;
            boolean clear = true;
            for (int h = 1; h <= headroom; h++) {
                if (!level.getBlockState(m.set(x, fy + h, z)).isAir()) { clear = false; break; }
            }
            if (clear) return new BlockPos(x, fy + 1, z);
        }
        return null;
    }
}
