package com.solrera.entity;

import com.solrera.entity.ai.LifeformHuntGoal;
import com.solrera.registry.SolreraSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** The Lifeform — a fast, heavy hunter that only takes damage from /kill and the void. It darkens players who
 *  can see it and blinks out of their sight, hunts players it can hear, drops prey that escapes for long enough,
 *  and after a long hunt switches to another nearby player. Every hit inflicts Wither II. */
public class LifeformEntity extends Monster {

    // prey this far for this long is abandoned
    private static final double GIVE_UP_DIST = 72;
    // 20s beyond GIVE_UP_DIST
    private static final int GIVE_UP_TICKS = 400;
    // 25s without line of sight
    private static final int LOSE_SIGHT_TICKS = 500;
    // 80s on the same prey: switch to another player if one is near
    private static final int SWITCH_AFTER = 1600;
    // another player must be within this to switch to
    private static final double SWITCH_RANGE = 96;
    private static final int HORN_COOLDOWN = 300;

    /**
     * Game time before which no fake footstep plays. It is not saved and starts at 0, so the first
     * out-of-sight tick can mimic at once.
     */
    private long nextMimicTime;
    private int farTicks;
    private int loseSightTicks;
    private int seenTicks;
    private int huntTicks;
    private UUID lastTargetId;
    private UUID hornedPlayer;
    /**
     * Starts 600 ticks back, beyond HORN_COOLDOWN, so elapsed time never holds back the first
     * horn.
     */
    private long lastHornTime = -600;
    // while set, being seen doesn't make it blink away
    private boolean committing;
    private Vec3 lastKnownPos;

    public LifeformEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Killing it gives no experience.
        this.xpReward = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 16.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                // steps up full blocks
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new LifeformHuntGoal(this));
        goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.35));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
    }

    @Override
    public void aiStep() {
        // Runs after super.aiStep so the facing set here overrides any rotation that movement
        // applied this tick.
        super.aiStep();
        // snap body and head to face the target every tick
        LivingEntity target = getTarget();
        if (target != null) {
            faceTowards(target);
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();

        // Being watched for too long makes it vanish somewhere out of sight
        // seen for more than 30 ticks in a row: blink to a spot the nearest seer can't see
        Player seer = darkenSeersAndFindNearest();
        // seenTicks counts consecutive ticks in which some player within 28 blocks has line of
        // sight. While committing is set, the count stays at zero.
        // Pre-increment with a strict compare: 31 consecutive seen ticks trigger a blink. The
        // counter resets after the attempt even if no hidden spot was found, so the next try
        // comes another 31 ticks later.
        if (seer == null || committing) {
            seenTicks = 0;
        } else if (++seenTicks > 30) {
            teleportAwayFrom(seer);
            seenTicks = 0;
        }

        LivingEntity target = getTarget();
        if (target instanceof Player player && player.isAlive() && !player.isCreative() && !player.isSpectator()) {
            huntTicks++;
            double dist = this.distanceTo(player);
            if (hasLineOfSight(player)) {
                lastKnownPos = player.position();
                loseSightTicks = 0;
            } else {
                loseSightTicks++;
                // out of sight: fake footsteps around the prey
                maybeMimic(player);
            }
            // Short-circuit means farTicks only grows while beyond 72 blocks, so it gives up after
            // 401 consecutive far ticks.
            boolean farEscape = dist > GIVE_UP_DIST && ++farTicks > GIVE_UP_TICKS;
            if (dist <= GIVE_UP_DIST) {
                farTicks = 0;
            }
            if (farEscape || loseSightTicks > LOSE_SIGHT_TICKS) {
                // Remembered so findHeardPlayer prefers someone else next.
                lastTargetId = player.getUUID();
                setTarget(null);
                committing = false;
                resetHunt();
            } else if (huntTicks > SWITCH_AFTER) {
                // hunted this one long enough: switch to the nearest other player in range
                Player other = findOtherPlayer(player);
                if (other == null || !switchTo(other)) {
                    // nobody else nearby (or the switch did not take): check again in 200 ticks
                    huntTicks = 1400;
                } else {
                    lastTargetId = player.getUUID();
                }
            }
            // Holding a valid player target skips the hearing search below.
            return;
        }

        // Reached when the target is missing, not a player, dead, creative or spectator.
        setTarget(null);
        committing = false;
        // no valid prey: take the nearest player it can hear
        Player heard = findHeardPlayer();
        // Runs every tick without valid prey, so a heard player is taken at once.
        if (heard != null) {
            switchTo(heard);
        }
    }

    /** Takes on a new prey: reset the hunt clocks, snapshot its position, and sound the horn. */
    // The horn goes through announce.
    private boolean switchTo(Player player) {
        setTarget(player);
        // If the target did not take, report failure and leave hunt state untouched.
        if (getTarget() != player) {
            return false;
        }
        committing = false;
        resetHunt();
        // resetHunt leaves huntTicks alone, so the switch clock is zeroed here explicitly.
        huntTicks = 0;
        // Seeded at once so getLastKnownPos never reports the previous prey's spot before the new
        // one is first seen.
        lastKnownPos = player.position();
        announce(player);
        return true;
    }

    private void announce(Player player) {
        long now = level().getGameTime();
        // The same player gets at most one horn per 300 ticks; a different player gets one at
        // once.
        if (player.getUUID().equals(hornedPlayer) && now - lastHornTime < HORN_COOLDOWN) {
            return;
        }
        hornedPlayer = player.getUUID();
        lastHornTime = now;
        playHorn();
    }

    /** The nearest living survival player within {@link #SWITCH_RANGE} that isn't {@code current}, or null. */
    private Player findOtherPlayer(Player current) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : level().players()) {
            if (p == current || p.isCreative() || p.isSpectator() || !p.isAlive()) {
                continue;
            }
            double d = distanceTo(p);
            if (d <= SWITCH_RANGE && d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** While set, being seen doesn't make this lifeform blink away. Cleared whenever the target changes or is lost. */
    public void setCommitting(boolean committing) {
        this.committing = committing;
    }

    /** Where this lifeform last saw its prey. */
    public Vec3 getLastKnownPos() {
        // Null before any prey has been taken. After a prey is dropped it still holds that prey's
        // last seen spot.
        return lastKnownPos;
    }

    private void resetHunt() {
        farTicks = 0;
        loseSightTicks = 0;
        seenTicks = 0;
    }

    /** Sets body and head yaw (current and previous) straight towards the target. */
    private void faceTowards(LivingEntity target) {
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        // Converts to Minecraft yaw, where 0 faces +Z. A target due south (dx 0, dz > 0) gives 90
        // - 90 = 0.
        float yaw = (float) (Mth.atan2(dz, dx) * (180 / Math.PI)) - 90f;
        setYBodyRot(yaw);
        // Setting the previous-tick values too stops the turn from being interpolated.
        yBodyRotO = yaw;
        setYRot(yaw);
        yRotO = yaw;
    }

    /**
     * Teleports to a random standable spot 2–6 blocks around {@code player}. Returns false if none of the
     * 24 sampled spots worked or this isn't the server.
     */
    public boolean blinkToward(Player player) {
        if (!(level() instanceof ServerLevel server)) {
            return false;
        }
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Up to 24 tries at a random spot 2 to 6 blocks from the player.
        for (int i = 0; i < 24; i++) {
            double ang = random.nextDouble() * Math.PI * 2;
            // Radius in [2, 6). The point is floored to a block column and centered with +0.5 when
            // teleporting.
            double r = 2 + random.nextDouble() * 4;
            int x = Mth.floor(player.getX() + Math.cos(ang) * r);
            int z = Mth.floor(player.getZ() + Math.sin(ang) * r);
            Integer fy = findStandFloor(server, m, x, Mth.floor(player.getY()), z);
            if (fy == null) {
                continue;
            }
            // Origin is saved before the teleport so a burst marks both ends.
            double ox = getX(), oy = getY(), oz = getZ();
            // The false flag skips the built-in teleport broadcast, and the bursts and
            // sound below replace it.
            if (randomTeleport(x + 0.5, fy, z + 0.5, false)) {
                spawnTeleportBurst(ox, oy, oz);
                spawnTeleportBurst(getX(), getY(), getZ());
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.ENDERMAN_TELEPORT,
                        getSoundSource(), 0.7f, 0.6f);
                return true;
            }
        }
        return false;
    }

    /** A standable Y at this column near {@code yGuess} (solid floor under 3 blocks of clear air), or null. */
    private Integer findStandFloor(ServerLevel server, BlockPos.MutableBlockPos m, int x, int yGuess, int z) {
        // Checks six levels from yGuess+2 down to yGuess-3; the highest valid floor wins.
        for (int dy = 2; dy >= -3; dy--) {
            int fy = yGuess + dy;
            // m.set runs before isFaceSturdy reads m, so both refer to the block at fy-1.
            if (server.getBlockState(m.set(x, fy - 1, z)).isFaceSturdy(server, m, Direction.UP)) {
                boolean clear = true;
                for (int h = 0; h < 3; h++) {
                    if (!server.getBlockState(m.set(x, fy + h, z)).isAir()) {
                        clear = false;
                        break;
                    }
                }
                if (clear) {
                    return fy;
                }
            }
        }
        return null;
    }

    /** Tries up to 16 random spots within ±18 blocks of the observer and stops at the first one the observer
     *  can't see. If none works it ends wherever the last successful teleport put it. */
    private void teleportAwayFrom(Player player) {
        for (int i = 0; i < 16; i++) {
            // Random point within 18 blocks on each axis of the player, at the entity's current
            // height.
            // Offsets fall in [-18, 18) on each axis. Y starts at the current height, and
            // randomTeleport settles it onto ground below.
            double nx = player.getX() + (random.nextDouble() - 0.5) * 36;
            double nz = player.getZ() + (random.nextDouble() - 0.5) * 36;
            double ox = getX(), oy = getY(), oz = getZ();
            // A jump that lands in view stays in place. The next try starts from there, so
            // ox/oy/oz mark the last position, not the first.
            // Visibility is tested from the player's side. A successful teleport that is still
            // visible keeps looping from the new spot.
            if (randomTeleport(nx, getY(), nz, false) && !player.hasLineOfSight(this)) {
                spawnTeleportBurst(ox, oy, oz);
                spawnTeleportBurst(getX(), getY(), getZ());
                level().playSound(null, ox, oy, oz, SoundEvents.ENDERMAN_TELEPORT,
                        getSoundSource(), 0.7f, 0.5f);
                return;
            }
        }
    }

    /** Dark smoke puff (black dust + smoke) at the departure/arrival point. */
    private void spawnTeleportBurst(double x, double y, double z) {
        // Particles are broadcast from the server level; on a client this does nothing.
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        DustParticleOptions black = new DustParticleOptions(new Vector3f(0.04f, 0.04f, 0.04f), 1.6f);
        server.sendParticles(black, x, y + 1.2, z, 50, 0.45, 0.9, 0.45, 0);
        server.sendParticles(ParticleTypes.LARGE_SMOKE, x, y + 1, z, 14, 0.35, 0.7, 0.35, 0.01);
    }

    /** Applies a short darkness effect to every survival player within 28 blocks in line of sight and returns the
     *  nearest of them, or null. */
    private Player darkenSeersAndFindNearest() {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player p : level().players()) {
            if (p.isSpectator() || p.isCreative()) {
                continue;
            }
            double d2 = this.distanceToSqr(p);
            // The squared compare avoids a square root: 28 × 28 = 784. The ray runs between the
            // two entities, so which way the player faces does not matter.
            // Darkness (80 ticks, refreshed every tick) goes to every player within 28 blocks and
            // in sight, not just the nearest.
            if (d2 >= 28 * 28 || !hasLineOfSight(p)) {
                continue;
            }
            // Reapplied on every seen tick, so darkness lasts while in view and fades within 4
            // seconds after. The status icon still shows.
            // 80 ticks, no particles
            p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0, false, false, true));
            if (d2 < best) {
                best = d2;
                nearest = p;
            }
        }
        return nearest;
    }

    /** The nearest audible player that isn't the last dropped prey, else the nearest audible player at all.
     *  Hearing range: 40 sprinting, 20 walking, 8 crouching. null = nobody heard. */
    private Player findHeardPlayer() {
        Player fresh = null;
        Player any = null;
        double freshD = Double.MAX_VALUE;
        double anyD = Double.MAX_VALUE;
        for (Player p : level().players()) {
            if (p.isCreative() || p.isSpectator() || !p.isAlive()) {
                continue;
            }
            double d = distanceTo(p);
            // Sprinting is checked first, so a sprinting player who crouches is still heard at 40
            // blocks.
            // A walking player 25 blocks away is beyond 20 and goes unheard; the same player
            // sprinting is heard.
            double radius = p.isSprinting() ? 40 : p.isCrouching() ? 8 : 20;
            if (d > radius) {
                continue;
            }
            if (d < anyD) {
                anyD = d;
                any = p;
            }
            // UUID.equals(null) is false, so with no dropped prey every heard player counts as
            // fresh.
            if (!p.getUUID().equals(lastTargetId) && d < freshD) {
                freshD = d;
                fresh = p;
            }
        }
        // Falls back to the last given-up player when nobody else is in hearing range.
        return fresh != null ? fresh : any;
    }

    /** Every 15–30s, a faint footstep 4–8 blocks from the target in a random direction. */
    private void maybeMimic(Player target) {
        long now = level().getGameTime();
        if (now < nextMimicTime) {
            return;
        }
        // Next fake step sound comes 300 to 599 ticks later.
        nextMimicTime = now + 300 + random.nextInt(300);
        double angle = random.nextDouble() * Math.PI * 2;
        double radius = 4 + random.nextDouble() * 4;
        double x = target.getX() + Math.cos(angle) * radius;
        double z = target.getZ() + Math.sin(angle) * radius;
        level().playSound(null, x, target.getY(), z, SoundEvents.WOOD_STEP, SoundSource.HOSTILE, 0.4f, 0.9f);
    }

    /** The hunting horn — plays when the lifeform takes a new prey. */
    private void playHorn() {
        level().playSound(null, blockPosition(), SolreraSounds.LIFEFORM_HORN.get(),
                getSoundSource(), 1.5f, 1.0f);
    }

    /** The attack growl. */
    public void playAttackSound() {
        level().playSound(null, blockPosition(), SolreraSounds.LIFEFORM_ATTACK.get(),
                getSoundSource(), 1.4f, 1.0f);
    }

    /**
     * A fixed pitch for its voiced sounds instead of a varying one.
     */
    @Override
    public float getVoicePitch() {
        return 0.4f;
    }

    /** Only /kill and falling out of the world can hurt it; everything else is ignored. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.is(DamageTypes.GENERIC_KILL) || source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            return super.hurt(source, amount);
        }
        return false;
    }

    // Never rides anything and can't be leashed.
    @Override
    public boolean startRiding(Entity vehicle, boolean force) {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    /** Every successful hit inflicts Wither II for 10 seconds. */
    @Override
    public boolean doHurtTarget(Entity target) {
        boolean hit = super.doHurtTarget(target);
        if (hit && target instanceof LivingEntity living) {
            // Wither II for 200 ticks, only when the hit lands.
            living.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 1));
        }
        return hit;
    }
}
