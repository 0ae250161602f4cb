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
    /**
     * Game time before which no fake footstep plays. It is not saved and starts at 0, so the first
     * out-of-sight tick can mimic at once.
     */
    private long nextMimicTime;

    public LifeformEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Killing it gives no experience.
        this.xpReward = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.ATTACK_DAMAGE, 16.0D)
                .add(Attributes.FOLLOW_RANGE, 64.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.STEP_HEIGHT, 1.0D);            // steps up full blocks
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new LifeformHuntGoal(this));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.35D));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
    }

    @Override
    public void aiStep() {
        // Runs after super.aiStep so the facing set here overrides any rotation that movement
        // applied this tick.
        super.aiStep();
        // snap body and head to face the target every tick
        LivingEntity target = this.getTarget();
        if (target != null) faceTowards(target);
    }

    private static final double GIVE_UP_DIST = 72.0;     // prey this far for this long is abandoned
    private static final int GIVE_UP_TICKS = 400;        // 20s beyond GIVE_UP_DIST
    private static final int LOSE_SIGHT_TICKS = 500;     // 25s without line of sight
    private static final int SWITCH_AFTER = 1600;        // 80s on the same prey: switch to another player if one is near
    private static final double SWITCH_RANGE = 96.0;     // another player must be within this to switch to
    private int farTicks;
    private int loseSightTicks;
    private int seenTicks;
    private int huntTicks;
    private UUID lastTargetId;
    private boolean committing;                          // while set, being seen doesn't make it blink away
    private Vec3 lastKnownPos;

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // seen for more than 30 ticks in a row: blink to a spot the nearest seer can't see
        Player seer = darkenSeersAndFindNearest();
        if (seer != null && !committing) {
            // Pre-increment with a strict compare: 31 consecutive seen ticks trigger a blink. The
            // counter resets after the attempt even if no hidden spot was found, so the next try
            // comes another 31 ticks later.
            if (++this.seenTicks > 30) {
                teleportAwayFrom(seer);
                this.seenTicks = 0;
            }
        } else {
            this.seenTicks = 0;
        }

        LivingEntity target = this.getTarget();
        if (target instanceof Player prey && prey.isAlive() && !prey.isCreative() && !prey.isSpectator()) {
            ++this.huntTicks;
            double dist = this.distanceTo(prey);
            if (this.hasLineOfSight(prey)) {
                this.lastKnownPos = prey.position();
                this.loseSightTicks = 0;
            } else {
                ++this.loseSightTicks;
                maybeMimic(prey);    // out of sight: fake footsteps around the prey
            }
            // The increment sits behind the distance check, so farTicks only counts consecutive
            // ticks beyond GIVE_UP_DIST. The prey escapes on the 401st such tick, and the next
            // line clears the count as soon as it comes back in range.
            boolean farEscape = dist > GIVE_UP_DIST && ++this.farTicks > GIVE_UP_TICKS;
            if (dist <= GIVE_UP_DIST) this.farTicks = 0;
            if (farEscape || this.loseSightTicks > LOSE_SIGHT_TICKS) {
                this.lastTargetId = prey.getUUID(); // remembered so a different player is preferred on hearing
                this.setTarget(null);
                this.committing = false;
                resetHunt();
            } else if (this.huntTicks > SWITCH_AFTER) {
                // hunted this one long enough: switch to the nearest other player in range
                Player other = findOtherPlayer(prey);
                if (other != null) {
                    this.lastTargetId = prey.getUUID();
                    switchTo(other);
                } else {
                    this.huntTicks = SWITCH_AFTER - 200; // nobody else nearby: check again in 200 ticks
                }
            }
            // Skips the hearing scan while a valid prey is held.
            return;
        }
        // Reached with no target, a non-player target, or a dead, creative or spectator prey; all
        // of these are cleared before listening.
        this.setTarget(null);
        this.committing = false;
        // no valid prey: take the nearest player it can hear
        Player heard = findHeardPlayer();
        // Runs every tick without valid prey, so a heard player is taken at once, horn included.
        if (heard != null) switchTo(heard);
    }

    /** Takes on a new prey: reset the hunt clocks, snapshot its position, and sound the horn. */
    private void switchTo(Player target) {
        this.setTarget(target);
        this.committing = false;
        resetHunt();
        // resetHunt leaves huntTicks alone, so the switch clock is zeroed here explicitly.
        this.huntTicks = 0;
        // Seeded at once so getLastKnownPos never reports the previous prey's spot before the new
        // one is first seen.
        this.lastKnownPos = target.position();
        playHorn();
    }

    /** The nearest survival player within {@link #SWITCH_RANGE} that isn't {@code current}, or null. */
    private Player findOtherPlayer(Player current) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : this.level().players()) {
            if (p == current || p.isCreative() || p.isSpectator()) continue;
            double d = this.distanceTo(p);
            if (d <= SWITCH_RANGE && d < bestD) { bestD = d; best = p; }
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
        return this.lastKnownPos;
    }

    private void resetHunt() {
        this.farTicks = 0;
        this.loseSightTicks = 0;
        this.seenTicks = 0;
    }

    /** Sets body and head yaw (current and previous) straight towards the target. */
    private void faceTowards(LivingEntity target) {
        double dx = target.getX() - this.getX();
        double dz = target.getZ() - this.getZ();
        // atan2 measures from +X while yaw 0 faces +Z, hence the 90° shift. For a target due south
        // (dx 0, dz 1), atan2 gives 90°, so yaw is 0.
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        this.setYBodyRot(yaw);
        // Writing the previous-tick values too leaves nothing to interpolate, so the turn shows as
        // an instant snap.
        this.yBodyRotO = yaw;
        this.setYRot(yaw);
        this.yRotO = yaw;
    }

    /**
     * Teleports to a random standable spot 2–6 blocks around {@code player}. Returns false if none of the
     * 24 sampled spots worked or this isn't the server.
     */
    public boolean blinkToward(Player player) {
        if (!(this.level() instanceof ServerLevel serverLevel)) return false;
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = this.random.nextDouble() * Math.PI * 2.0D;
            // Radius in [2, 6). The point is floored to a block column and centered with +0.5 when
            // teleporting.
            double radius = 2.0D + this.random.nextDouble() * 4.0D;
            int tx = Mth.floor(player.getX() + Math.cos(angle) * radius);
            int tz = Mth.floor(player.getZ() + Math.sin(angle) * radius);
            Integer floorY = findStandFloor(serverLevel, scratch, tx, Mth.floor(player.getY()), tz);
            if (floorY == null) continue;
            double ox = this.getX();
            double oy = this.getY();
            double oz = this.getZ();
            // randomTeleport moves the entity, so the departure point is captured first for the
            // smoke. The false flag skips the built-in teleport broadcast, and the bursts and
            // sound below replace it.
            if (randomTeleport(tx + 0.5D, floorY, tz + 0.5D, false)) {
                spawnTeleportBurst(ox, oy, oz);
                spawnTeleportBurst(this.getX(), this.getY(), this.getZ());
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.ENDERMAN_TELEPORT, this.getSoundSource(), 0.7F, 0.6F);
                return true;
            }
        }
        return false;
    }

    /** A standable Y at this column near {@code yGuess} (solid floor under 3 blocks of clear air), or null. */
    private Integer findStandFloor(ServerLevel serverLevel, BlockPos.MutableBlockPos scratch,
                                   int tx, int yGuess, int tz) {
        // Scans from two above the guess down to three below, so the highest standable floor of
        // the six candidates wins.
        for (int dy = 2; dy >= -3; dy--) {
            int floorY = yGuess + dy;
            // The mutable position already points at the floor block when isFaceSturdy reads it,
            // so both calls see the same block. The air loop below moves it on.
            if (!serverLevel.getBlockState(scratch.set(tx, floorY - 1, tz))
                    .isFaceSturdy(serverLevel, scratch, Direction.UP)) continue;
            boolean open = true;
            for (int hy = 0; hy < 3; hy++) {
                if (!serverLevel.getBlockState(scratch.set(tx, floorY + hy, tz)).isAir()) {
                    open = false;
                    break;
                }
            }
            if (open) return floorY;
        }
        return null;
    }

    /** Tries up to 16 random spots within ±18 blocks of the observer and stops at the first one the observer
     *  can't see. If none works it ends wherever the last successful teleport put it. */
    private void teleportAwayFrom(Player player) {
        for (int attempt = 0; attempt < 16; attempt++) {
            // Offsets fall in [-18, 18) on each axis. Y starts at the current height, and
            // randomTeleport settles it onto ground below.
            double nx = player.getX() + (this.random.nextDouble() - 0.5D) * 36.0D;
            double nz = player.getZ() + (this.random.nextDouble() - 0.5D) * 36.0D;
            double ox = this.getX();
            double oy = this.getY();
            double oz = this.getZ();
            if (randomTeleport(nx, this.getY(), nz, false)) {
                // Visibility is tested from the player's side. A successful teleport that is still
                // visible keeps looping from the new spot.
                if (!player.hasLineOfSight(this)) {
                    spawnTeleportBurst(ox, oy, oz);
                    spawnTeleportBurst(this.getX(), this.getY(), this.getZ());
                    this.level().playSound(null, ox, oy, oz, SoundEvents.ENDERMAN_TELEPORT, this.getSoundSource(), 0.7F, 0.5F);
                    return;
                }
            }
        }
    }

    /** Dark smoke puff (black dust + smoke) at the departure/arrival point. */
    private void spawnTeleportBurst(double ox, double oy, double oz) {
        // Particles are broadcast from the server level; on a client this does nothing.
        if (!(this.level() instanceof ServerLevel sl)) return;
        DustParticleOptions black =
                new DustParticleOptions(new Vector3f(0.04F, 0.04F, 0.04F), 1.6F);
        sl.sendParticles(black, ox, oy + 1.2, oz, 50, 0.45, 0.9, 0.45, 0.0);
        sl.sendParticles(ParticleTypes.LARGE_SMOKE, ox, oy + 1.0, oz, 14, 0.35, 0.7, 0.35, 0.01);
    }

    /** Applies a short darkness effect to every survival player within 28 blocks in line of sight and returns the
     *  nearest of them, or null. */
    private Player darkenSeersAndFindNearest() {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : this.level().players()) {
            if (player.isSpectator() || player.isCreative()) continue;
            double d2 = this.distanceToSqr(player);
            // The squared compare avoids a square root: 28 × 28 = 784. The ray runs between the
            // two entities, so which way the player faces does not matter.
            if (d2 >= 28.0D * 28.0D || !this.hasLineOfSight(player)) continue;
            // Reapplied on every seen tick, so darkness lasts while in view and fades within 4
            // seconds after. The status icon still shows.
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0, false, false, true)); // 80 ticks, no particles
            if (d2 < best) { best = d2; nearest = player; }
        }
        return nearest;
    }

    /** The nearest audible player that isn't the last dropped prey, else the nearest audible player at all.
     *  Hearing range: 40 sprinting, 20 walking, 8 crouching. null = nobody heard. */
    private Player findHeardPlayer() {
        Player fresh = null;
        Player any = null;
        double freshD = Double.MAX_VALUE, anyD = Double.MAX_VALUE;
        for (Player p : this.level().players()) {
            if (p.isCreative() || p.isSpectator()) continue;
            double d = this.distanceTo(p);
            // A walking player 25 blocks away is beyond 20 and goes unheard; the same player
            // sprinting is heard.
            double radius = p.isSprinting() ? 40.0 : (p.isCrouching() ? 8.0 : 20.0);
            if (d > radius) continue;
            if (d < anyD) { anyD = d; any = p; }
            // UUID.equals(null) is false, so with no dropped prey every heard player counts as
            // fresh.
            if (!p.getUUID().equals(this.lastTargetId) && d < freshD) { freshD = d; fresh = p; }
        }
        return fresh != null ? fresh : any;
    }

    /** Every 15–30s, a faint footstep 4–8 blocks from the target in a random direction. */
    private void maybeMimic(Player target) {
        long now = this.level().getGameTime();
        if (now < this.nextMimicTime) return;
        // 300 + [0, 300) gives 300–599 ticks between footsteps.
        this.nextMimicTime = now + 300L + this.random.nextInt(300);
        double angle = this.random.nextDouble() * Math.PI * 2.0D;
        double radius = 4.0D + this.random.nextDouble() * 4.0D;
        double x = target.getX() + Math.cos(angle) * radius;
        double z = target.getZ() + Math.sin(angle) * radius;
        this.level().playSound(null, x, target.getY(), z, SoundEvents.WOOD_STEP, SoundSource.HOSTILE, 0.4F, 0.9F);
    }

    /** The hunting horn — plays when the lifeform takes a new prey. */
    private void playHorn() {
        this.level().playSound(null, this.blockPosition(), SolreraSounds.LIFEFORM_HORN.get(), this.getSoundSource(), 1.5F, 1.0F);
    }

    /** The attack growl. */
    public void playAttackSound() {
        this.level().playSound(null, this.blockPosition(), SolreraSounds.LIFEFORM_ATTACK.get(), this.getSoundSource(), 1.4F, 1.0F);
    }

    /**
     * A fixed pitch for its voiced sounds instead of a varying one.
     */
    public float getVoicePitch() {
        return 0.4F;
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
    public boolean startRiding(Entity vehicle, boolean force) { return false; }
    @Override
    public boolean canBeLeashed() { return false; }

    /** Every successful hit inflicts Wither II for 10 seconds. */
    @Override
    public boolean doHurtTarget(Entity target) {
        boolean hit = super.doHurtTarget(target);
        if (hit && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 1));
        }
        return hit;
    }

}
