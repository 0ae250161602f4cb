package com.solrera.world;

import com.solrera.Solrera;
import com.solrera.network.SolreraNetwork;
import com.solrera.registry.SolreraDimensions;
import com.solrera.worldgen.SolreraDecor;
import com.solrera.worldgen.SolreraLayout;
import com.solrera.worldgen.SolreraPoi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3f;

/**
 * Insanity for {@code the_complex}. Non-creative, non-spectator players accumulate
 * insanity 0→1 while in the dimension past a grace period, and drain it in safe
 * zones (a PoI chamber or a generated room); leaving the dimension empties it.
 * The value is synced via {@link SolreraNetwork}; low bubble counts bring
 * blindness, darkness, confusion and occasional random blinks.
 */
public final class InsanityManager {
    /** 0→1 takes ~8 minutes of wandering. */
    public static final float RISE_PER_TICK = 1f / 9600f;
    /** 0→1 empties in ~15 seconds once you're outside. */
    public static final float CURE_PER_TICK = 1f / 300f;
    /** Drain rate inside a safe zone. */
    public static final float SAFE_DECAY_PER_TICK = 1f / 1200f;
    /** Insanity only begins building this long after entering (a short grace). */
    public static final int ENTRY_GRACE_TICKS = 30 * 60;

    /**
     * The blink chance is rolled once every 20 ticks, not every tick.
     */
    private static final int ROLL_INTERVAL = 20;

    /**
     * These maps are per player and held only in memory. A missing entry reads as 0 insanity.
     * forget() must clear all three together.
     */
    private static final Map<UUID, Float> INSANITY = new HashMap<>();
    private static final Map<UUID, Float> LAST_SENT = new HashMap<>();
    private static final Map<UUID, Integer> COMPLEX_TICKS = new HashMap<>();

    private InsanityManager() {}

    public static float get(UUID id) {
        return INSANITY.getOrDefault(id, 0f);
    }

    public static void forget(UUID id) {
        INSANITY.remove(id);
        LAST_SENT.remove(id);
        COMPLEX_TICKS.remove(id);
    }

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Creative and spectator players count as outside. They are cured, and their grace counter
        // resets.
        boolean inComplex = player.level().dimension() == SolreraDimensions.THE_COMPLEX
                && !player.isCreative() && !player.isSpectator();
        boolean safe = inComplex && player.level() instanceof ServerLevel sl && inSafeSpot(sl, player);
        int ct;
        if (inComplex) {
            // Counts consecutive ticks in the dimension. Leaving drops the count, so every
            // re-entry restarts the 1800-tick grace.
            ct = COMPLEX_TICKS.merge(player.getUUID(), 1, Integer::sum);
        } else {
            COMPLEX_TICKS.remove(player.getUUID());
            ct = 0;
        }
        boolean pastGrace = ct >= ENTRY_GRACE_TICKS;

        float v = INSANITY.getOrDefault(player.getUUID(), 0f);
        if (inComplex) {
            // A safe zone always drains, even after grace. From 1, it empties in 1200 ticks, about
            // 60 seconds.
            if (safe) v = Math.max(0f, v - SAFE_DECAY_PER_TICK);
            else if (pastGrace && com.solrera.config.Cfg.insanityEnabled) v = Math.min(1f, v + RISE_PER_TICK);
        } else {
            v = Math.max(0f, v - CURE_PER_TICK);
        }

        // Zero values are removed, so the map holds only players with some insanity.
        if (v <= 0f) INSANITY.remove(player.getUUID());
        else INSANITY.put(player.getUUID(), v);

        // A sync happens only when the value moved at least 0.01 since the last send. While
        // rising, that is about every 96 ticks.
        // Reaching zero is sent too, however small the last step to it.
        maybeSync(player, v);

        // (1 - v) * 10 bubbles remain.
        int bubblesLeft = Mth.floor((1f - v) * 10f);

        // Vision cues only in the Complex, only outside safe zones.
        if (inComplex && !safe) {
            // Blindness at 3 bubbles or fewer, plus Darkness at 1 or fewer.
            if (bubblesLeft <= 3 && player.tickCount % 10 == 0) {
                // Example: v=0.75 gives floor(2.5)=2 bubbles. The 60-tick effect is reapplied
                // every 10 ticks, so it never lapses while the condition holds.
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, false, false, false));
                if (bubblesLeft <= 1) {
                    player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false, false));
                }
            }
            // Confusion every 100 ticks at 2 bubbles or fewer.
            if (bubblesLeft <= 2 && player.tickCount % 100 == 0) {
                player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 60, 0, false, false, false));
            }
            // Chance per 20-tick roll at 0 bubbles to warp to a nearby spot on the same level.
            if (bubblesLeft <= 0 && player.tickCount % ROLL_INTERVAL == 0) {
                // Zero bubbles means v is above 0.9. The chance ramps from 0.15 near v=0.9 up to
                // 0.30 at v=1.
                float chance = 0.15f + (v - 0.9f) * 1.5f;
                if (player.getRandom().nextFloat() < chance) teleportWithin(player);
            }
        }
    }

    /** Adds (positive) or removes (negative) insanity from a player. */
    public static void addInsanity(LivingEntity entity, float delta) {
        if (!(entity instanceof ServerPlayer player)) return;
        // The sum is clamped to 0..1, so a large negative delta simply empties the value.
        float v = Mth.clamp(INSANITY.getOrDefault(player.getUUID(), 0f) + delta, 0f, 1f);
        if (v <= 0f) INSANITY.remove(player.getUUID());
        else INSANITY.put(player.getUUID(), v);
        maybeSync(player, v);
    }

    private static void maybeSync(ServerPlayer player, float v) {
        // The -1 default guarantees the first call for a player always sends.
        float last = LAST_SENT.getOrDefault(player.getUUID(), -1f);
        // Counted from -1, reaching zero always moves far enough to be sent.
        if (v == 0f && last > 0f) last = -1f;
        if (Math.abs(v - last) >= 0.01f) {
            LAST_SENT.put(player.getUUID(), v);
            SolreraNetwork.sendInsanity(player, v);
        }
    }

    // ------------------------------------------------------------------------
    // Safe zones
    // ------------------------------------------------------------------------

    /** True inside a PoI chamber's walkable interior or a generated room's interior. */
    private static boolean inSafeSpot(ServerLevel level, ServerPlayer player) {
        long seed = level.getSeed();
        BlockPos pos = player.blockPosition();
        // Shifting by 4 gives chunk coordinates and rounds negative blocks down, so x=-1 lands in
        // chunk -1.
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;

        if (SolreraPoi.hasPoi(seed, cx, cz)) {
            int y = pos.getY();
            // Only heights strictly between the chamber floor and ceiling count.
            if (y > SolreraPoi.chamberFloorY(seed, cx, cz) && y < SolreraPoi.chamberCeilY(seed, cx, cz)) {
                return true;
            }
        }

        // Each level is 6 blocks tall. y=-1 clamps to level 0, and y=400 (level 66) clamps to 63.
        int lvl = Mth.clamp(Math.floorDiv(pos.getY(), 6), 0, 63);
        int[] d = SolreraDecor.roomDims(seed, cx, cz, lvl);
        if (d != null) {
            int bx = d[0], bz = d[1], fy = d[2], sx = d[3], sz = d[4];
            // Wall blocks are excluded. For example, bx=0 and sx=8 make x=1..6 safe. Heights fy+1
            // to fy+4 are the room's air.
            return pos.getX() > bx && pos.getX() < bx + sx - 1
                    && pos.getZ() > bz && pos.getZ() < bz + sz - 1
                    && pos.getY() >= fy + 1 && pos.getY() <= fy + 4;
        }
        return false;
    }

    // ------------------------------------------------------------------------
    // Random blink
    // ------------------------------------------------------------------------

    /**
     * Warps the player to a walkable spot 5-35 blocks away, still on the same
     * Solrera level. Black particles burst at both ends.
     */
    private static void teleportWithin(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        long seed = level.getSeed();
        BlockPos at = player.blockPosition();
        int lvl = Mth.clamp(Math.floorDiv(at.getY(), 6), 0, 63);
        int fy = SolreraLayout.levelFloorY(lvl);
        RandomSource rng = player.getRandom();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

        // Makes up to 64 tries. The int cast truncates toward zero, so distances land roughly 5-35
        // blocks away.
        for (int i = 0; i < 64; i++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            double dist = 5 + rng.nextDouble() * 30;
            int x = at.getX() + (int) (Math.cos(ang) * dist);
            int z = at.getZ() + (int) (Math.sin(ang) * dist);
            if (!SolreraLayout.isWalkableOnLevel(seed, x, z, lvl)) continue;
            // Unloaded targets are skipped before any block state is read there.
            if (!level.isLoaded(m.set(x, fy + 1, z))) continue;
            if (level.getBlockState(m.set(x, fy, z)).isAir()) continue;
            boolean clear = true;
            for (int h = 1; h <= 2; h++) {
                if (!level.getBlockState(m.set(x, fy + h, z)).isAir()) { clear = false; break; }
            }
            if (!clear) continue;

            // The origin is captured before the teleport for the departure burst.
            double ox = player.getX(), oy = player.getY(), oz = player.getZ();
            player.connection.teleport(x + 0.5, fy + 1, z + 0.5, player.getYRot(), player.getXRot());
            // Clears fall distance built up before the warp so it isn't applied on landing.
            player.resetFallDistance();
            blackBurst(level, ox, oy, oz);
            blackBurst(level, x + 0.5, fy + 1, z + 0.5);
            level.playSound(null, x, fy + 1, z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.AMBIENT, 0.7f, 0.7f);
            Solrera.LOGGER.info("[insanity] blinked {} to {},{},{}",
                    player.getName().getString(), x, fy + 1, z);
            return;
        }
        // A failed search only logs. The next 20-tick roll may try again.
        Solrera.LOGGER.info("[insanity] no teleport spot found near {} (level {})", at, lvl);
    }

    /** Black dust puff + dark smoke. */
    private static void blackBurst(ServerLevel level, double x, double y, double z) {
        // The dust is near-black rather than pure zero.
        Vector3f black = new Vector3f(0.04f, 0.04f, 0.04f);
        level.sendParticles(new DustParticleOptions(black, 1.6f),
                x, y + 1, z, 40, 0.4, 0.8, 0.4, 0.0);
        level.sendParticles(ParticleTypes.LARGE_SMOKE,
                x, y + 0.8, z, 12, 0.3, 0.6, 0.3, 0.01);
    }
}
