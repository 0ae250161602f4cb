package com.solrera.world;

import com.solrera.entity.LifeformEntity;
import com.solrera.registry.SolreraDimensions;
import com.solrera.registry.SolreraEntities;
import com.solrera.worldgen.SolreraLayout;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Keeps a Lifeform wandering {@code the_complex}. After a grace period it
 * spawns at a random walkable floor spot near a player; if it then stays more
 * than {@value #RELOCATE_DIST} blocks from the nearest valid player for over
 * {@value #RELOCATE_AFTER} ticks, it relocates in range of that player. If all
 * players leave the dimension it waits again before respawning.
 */
public final class LifeformManager {
    private static final int GRACE_TICKS = 30 * 60;
    private static final double RELOCATE_DIST = 110;
    private static final int RELOCATE_AFTER = 20 * 20;

    /**
     * This state is static and shared across the server. The countdown runs only while players are
     * present and no Lifeform is alive.
     */
    private static int grace = GRACE_TICKS;
    private static int idleTicks;

    private LifeformManager() {}

    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        ServerLevel level = server.getLevel(SolreraDimensions.THE_COMPLEX);
        if (level == null) return;

        List<ServerPlayer> players = level.players();
        // Only the first alive Lifeform found is managed. idleTicks tracks that one.
        LifeformEntity existing = firstLifeform(level);

        if (existing != null) {
            ServerPlayer nearest = nearestValidPlayer(level, existing, players);
            // Staying within 110 blocks resets the idle count. With no valid player, the count
            // holds still.
            if (nearest != null && existing.distanceTo(nearest) <= RELOCATE_DIST) {
                idleTicks = 0;
            } else if (nearest != null && ++idleTicks > RELOCATE_AFTER) {
                relocateNear(level, existing, nearest, level.random);
                idleTicks = 0;
            }
            // While a Lifeform lives, no second one is ever spawned.
            return;
        }

        // No Lifeform alive: wait out a grace period, then spawn one near a player.
        idleTicks = 0;
        if (players.isEmpty()) {
            // An empty dimension restores the full grace, so the next visitor waits the whole
            // period.
            grace = GRACE_TICKS;
            return;
        }
        if (grace > 0) {
            grace--;
            return;
        }

        RandomSource rng = level.random;
        ServerPlayer player = players.get(rng.nextInt(players.size()));
        // The first spawn is placed 24-40 blocks from a randomly chosen player.
        BlockPos spot = validSpotNear(level, player, rng, 24, 40);
        if (spot != null) {
            LifeformEntity e = SolreraEntities.LIFEFORM.get().create(level);
            if (e != null) {
                e.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, rng.nextFloat() * 360f, 0f);
                e.setPersistenceRequired();
                level.addFreshEntity(e);
                // Grace resets only after a real spawn. A failed spot search retries on the next
                // tick.
                grace = GRACE_TICKS;
            }
        }
    }

    private static LifeformEntity firstLifeform(ServerLevel level) {
        List<? extends LifeformEntity> list = level.getEntities(
                EntityTypeTest.forClass(LifeformEntity.class), LivingEntity::isAlive);
        return list.isEmpty() ? null : list.get(0);
    }

    private static ServerPlayer nearestValidPlayer(ServerLevel level, LifeformEntity mob, List<ServerPlayer> players) {
        ServerPlayer best = null;
        double bestD = Double.MAX_VALUE;
        for (ServerPlayer p : players) {
            if (p.isCreative() || p.isSpectator() || !p.isAlive()) continue;
            double d = mob.distanceTo(p);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    private static void relocateNear(ServerLevel level, LifeformEntity mob, ServerPlayer player, RandomSource rng) {
        // The relocation lands 44-64 blocks out, farther than the spawn ring, and the mob is then
        // set to target that player.
        BlockPos spot = validSpotNear(level, player, rng, 44, 64);
        if (spot != null) {
            mob.teleportTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5);
            mob.setTarget(player);
        }
    }

    /** A walkable floor position (headroom clear above) {@code minD}-{@code maxD} blocks from {@code player}. */
    private static BlockPos validSpotNear(ServerLevel level, ServerPlayer player, RandomSource rng, double minD, double maxD) {
        BlockPos around = player.blockPosition();
        long seed = level.getSeed();
        // The level comes from the player's height in 6-block bands, clamped to 0..63.
        int lvl = Mth.clamp(Math.floorDiv(around.getY(), 6), 0, 63);
        int fy = SolreraLayout.levelFloorY(lvl);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

        for (int attempt = 0; attempt < 40; attempt++) {
            double angle = rng.nextDouble() * Math.PI * 2;
            double dist = minD + rng.nextDouble() * (maxD - minD);
            int x = around.getX() + (int) (Math.cos(angle) * dist);
            int z = around.getZ() + (int) (Math.sin(angle) * dist);
            if (!SolreraLayout.isWalkableOnLevel(seed, x, z, lvl)) continue;
            if (!level.isLoaded(m.set(x, fy + 1, z))) continue;
            if (level.getBlockState(m.set(x, fy, z)).isAir()) continue;
            boolean clear = true;
            // Three blocks of air are required above the floor.
            for (int h = 1; h <= 3; h++) {
                if (!level.getBlockState(m.set(x, fy + h, z)).isAir()) { clear = false; break; }
            }
            // The returned position stands on the floor block, one above fy.
            if (clear) return new BlockPos(x, fy + 1, z);
        }
        return null;
    }
}
