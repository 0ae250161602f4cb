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
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Keeps a Lifeform wandering {@code the_complex}. After a grace period it
 * spawns at a random walkable floor spot near a player; if it then stays more
 * than {@value #RELOCATE_DIST} blocks from the nearest valid player for over
 * {@value #RELOCATE_AFTER} ticks, it relocates in range of that player. If all
 * players leave the dimension it waits again before respawning.
 * <p>
 * Keeps at most one {@link LifeformEntity} active in The Complex.
 */
public final class LifeformManager {

    /**
     * Initial value of grace for the first wait after server start; every later reset reads the
     * configured value through graceTicks() instead.
     */
    private static final int GRACE_TICKS = 1800;
    private static final double RELOCATE_DIST = 110.0;
    private static final int RELOCATE_AFTER = 400;
    /**
     * This state is static and shared across the server. The countdown runs only while players are
     * present and no Lifeform is alive.
     */
    private static int grace = GRACE_TICKS;
    private static int idleTicks;

    private static int graceTicks() { return com.solrera.config.Cfg.lifeformGraceTicks; }

    private LifeformManager() { }

    public static void onServerTick(ServerTickEvent.Post event) {
        if (!com.solrera.config.Cfg.lifeformEnabled) return;
        MinecraftServer server = event.getServer();
        ServerLevel level = server.getLevel(SolreraDimensions.THE_COMPLEX);
        if (level == null) return;
        List<ServerPlayer> players = level.players();
        // Only the first alive Lifeform found is managed. idleTicks tracks that one.
        LifeformEntity existing = firstLifeform(level);
        if (existing != null) {
            // Roam far from every player -> after a while, blink closer to someone.
            ServerPlayer nearest = nearestValidPlayer(level, existing, players);
            // When every player is creative, spectator or dead, nearest is null and idleTicks is
            // neither advanced nor reset, so the count resumes once a valid player returns.
            if (nearest != null && existing.distanceTo(nearest) > RELOCATE_DIST) {
                idleTicks++;
                // The count must exceed RELOCATE_AFTER, so the jump happens on the 401st
                // consecutive far tick.
                if (idleTicks > RELOCATE_AFTER) {
                    relocateNear(level, existing, nearest, level.random);
                    idleTicks = 0;
                }
            } else if (nearest != null) {
                // Staying within 110 blocks resets the idle count. With no valid player, the count
                // holds still.
                idleTicks = 0;
            }
            // Returning here keeps the spawn path below from ever creating a second one while one
            // is alive.
            return; // max one alive at a time
        }
        // No Lifeform alive: wait out a grace period, then spawn one near a player.
        idleTicks = 0;
        // The grace countdown only advances while someone is in the dimension.
        // An empty dimension restores the full grace, so the next visitor waits the whole
        // period.
        if (players.isEmpty()) { grace = graceTicks(); return; } // restart the grace period
        if (grace > 0) { grace--; return; }

        RandomSource rng = level.random;
        ServerPlayer player = players.get(rng.nextInt(players.size()));
        // The first spawn is placed 24-40 blocks from a randomly chosen player.
        BlockPos spot = validSpotNear(level, player, rng, 24.0, 40.0);
        if (spot == null) return; // no valid floor right now, try again next tick
        LifeformEntity e = SolreraEntities.LIFEFORM.get().create(level);
        if (e == null) return;
        // The 0.5 offsets centre it on the block; the yaw is random in [0, 360).
        e.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, rng.nextFloat() * 360f, 0f);
        // Marked persistent so normal despawning never removes it and the manager keeps tracking
        // the same entity.
        e.setPersistenceRequired();
        level.addFreshEntity(e);
        // Grace resets only after a real spawn. A failed spot search retries on the next
        // tick.
        grace = graceTicks();
    }

    /**
     * The first living Lifeform in {@code level}, found via a class-type-tested
     * scan. Null when none are spawned.
     */
    private static LifeformEntity firstLifeform(ServerLevel level) {
        java.util.List<? extends LifeformEntity> list = level.getEntities(
                net.minecraft.world.level.entity.EntityTypeTest.forClass(LifeformEntity.class),
                net.minecraft.world.entity.LivingEntity::isAlive);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Skips creative, spectator and dead players; returns null when none qualify.
     */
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
        BlockPos spot = validSpotNear(level, player, rng, 44.0, 64.0);
        if (spot == null) return; // no valid floor right now, will retry after RELOCATE_AFTER again
        mob.teleportTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5);
        // After the jump it is pointed straight at the player it was moved toward.
        mob.setTarget(player);
    }

    /** A walkable floor position (headroom clear above) {@code minD}-{@code maxD} blocks from {@code player}. */
    // Walkable per the world's seed-derived layout, on the player's level.
    private static BlockPos validSpotNear(ServerLevel level, ServerPlayer player,
                                          RandomSource rng, double minD, double maxD) {
        BlockPos around = player.blockPosition();
        long seed = level.getSeed();
        // Each storey is 6 blocks tall, clamped to storeys 0..63; for example y = 20 gives 3, and
        // y = -1 gives -1, clamped to 0.
        int lvl = Mth.clamp(Math.floorDiv(around.getY(), 6), 0, 63);
        int fy = SolreraLayout.levelFloorY(lvl);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Up to 40 random tries in the ring between minD and maxD; null when all fail.
        for (int t = 0; t < 40; t++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            double dist = minD + rng.nextDouble() * (maxD - minD);
            int x = around.getX() + (int) (Math.cos(ang) * dist);
            int z = around.getZ() + (int) (Math.sin(ang) * dist);
            if (!SolreraLayout.isWalkableOnLevel(seed, x, z, lvl)) continue;
            // Skips unloaded positions so block reads here never load a chunk.
            if (!level.isLoaded(m.set(x, fy + 1, z))) continue; // need solid floor + 3 air blocks above
            if (level.getBlockState(m.set(x, fy, z)).isAir()) continue;
            boolean clear = true;
            // Three blocks of air are required above the floor.
            for (int h = 1; h <= 3; h++) {
                if (!level.getBlockState(m.set(x, fy + h, z)).isAir()) { clear = false; break; }
            }
            // The returned position is the first air block above the floor.
            if (clear) return new BlockPos(x, fy + 1, z);
        }
        return null;
    }
}
