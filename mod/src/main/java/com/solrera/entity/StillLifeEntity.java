package com.solrera.entity;

import com.solrera.entity.ai.KnockBreakDoorGoal;
import com.solrera.entity.ai.StillLifeStalkGoal;
import com.solrera.registry.SolreraSounds;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Still Life — a figure wearing a player's skin.
 *
 * <p>Depending on its behavior it stands idle, follows the nearest player, or hunts: a hunter turns aggressive
 * when a player gets close or stares straight at it for long enough, and on contact it withers and slows the
 * player and vanishes. It can't be damaged by players; each hit or right-click cuts off a limb instead, and once
 * every limb is gone it is removed.</p>
 */
public class StillLifeEntity extends Monster {
    /**
     * Synced to clients. Empty means no skin is set, and getSkinUUID then returns null.
     */
    private static final EntityDataAccessor<Optional<UUID>> SKIN_UUID =
            SynchedEntityData.defineId(StillLifeEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /** When true this entity is inert: AI disabled and no targeting. Set by the first cut and saved with the entity. */
    private static final EntityDataAccessor<Boolean> PACIFIED =
            SynchedEntityData.defineId(StillLifeEntity.class, EntityDataSerializers.BOOLEAN);
    /** Behavior: PASSIVE never targets anyone; WATCHER targets the nearest player without turning aggressive;
     *  HUNTER turns aggressive on proximity or a long stare and grabs on contact. */
    private static final EntityDataAccessor<Byte> BEHAVIOR =
            SynchedEntityData.defineId(StillLifeEntity.class, EntityDataSerializers.BYTE);
    public static final byte PASSIVE = 0, WATCHER = 1, HUNTER = 2;

    /** Bitmask of lost limbs. Bits 0–3 are lost in this entity's own shuffled order; bit 4 always goes last. */
    private static final EntityDataAccessor<Byte> DISMEMBERED =
            SynchedEntityData.defineId(StillLifeEntity.class, EntityDataSerializers.BYTE);
    private static final int LIMB_MASK = 0b11111;
    public static final int LIMB_COUNT = 5;

    /** A hunter targets a player this close even before turning aggressive. */
    private static final double AWARE_RANGE = 12.0D;
    /** A player this close makes a hunter aggressive. */
    private static final double AGGRO_RANGE = 5.0D;
    /** Once aggroed, drop if we lose everyone inside this range. */
    private static final double LOSE_RANGE = 20.0D;
    private static final double FOLLOW_GIVE_UP = 24.0D;
    /** Ticks of being stared at before a hunter turns aggressive (~2s). */
    private static final int STARE_TICKS = 40;

    /**
     * Not saved, so a reload restarts any stare from zero.
     */
    private int stareTicks;

    public StillLifeEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Together with removeWhenFarAway, this keeps it in the world until it is cut apart, grabs
        // someone, or is killed.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.23D)
                .add(Attributes.ATTACK_DAMAGE, 4.0D)
                .add(Attributes.FOLLOW_RANGE, 24.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7D)
                .add(Attributes.STEP_HEIGHT, 1.0D);      // steps up full blocks
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new KnockBreakDoorGoal(this));
        this.goalSelector.addGoal(2, new StillLifeStalkGoal(this));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, (float) AWARE_RANGE));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(SKIN_UUID, Optional.empty());
        builder.define(PACIFIED, false);
        // New entities are hunters unless setBehavior says otherwise, and a save without the key
        // keeps this default.
        builder.define(BEHAVIOR, HUNTER);
        builder.define(DISMEMBERED, (byte) 0);
    }

    public boolean isPacified() { return this.entityData.get(PACIFIED); }

    /** The per-entity behavior: {@link #PASSIVE}, {@link #WATCHER} or {@link #HUNTER}. */
    public byte getBehavior() { return this.entityData.get(BEHAVIOR); }
    public void setBehavior(byte behavior) { this.entityData.set(BEHAVIOR, behavior); }

    /** Makes it wail and stand still for good: drops its target, stops moving and disables its AI. Server only. */
    private void pacify() {
        // A second call does nothing, and clients never change the synced flag.
        if (this.isPacified() || this.level().isClientSide) return;
        this.entityData.set(PACIFIED, true);
        this.setTarget(null);
        this.setAggressive(false);
        this.stareTicks = 0;
        this.getNavigation().stop();
        this.setDeltaMovement(0, this.getDeltaMovement().y, 0);
        // Mob stores the NoAI flag in its own save data, so loading restores it along with
        // Pacified.
        this.setNoAi(true);          // halt movement and goals entirely
        this.level().playSound(null, this.blockPosition(),
                SolreraSounds.STILL_LIFE_WAIL.get(),
                this.getSoundSource(), 0.8F, 1.4F);
    }

    // ---- dismemberment --------------------------------------------------------------------------------------

    /** The limbs this one has lost — {@link #LIMB_MASK} = all five gone. */
    public byte getDismembered() { return this.entityData.get(DISMEMBERED); }

    /** The limbs still attached. */
    public int limbsRemaining() {
        // Example: lost bits 0b00101 give 5 − 2 = 3 limbs left.
        return LIMB_COUNT - Integer.bitCount(this.getDismembered() & LIMB_MASK);
    }

    /** This one's tear-off order: bits 0–3 shuffled with a seed from the UUID (stable per entity, different
     *  between entities), then bit 4 last. */
    private int[] limbOrder() {
        // The seed depends only on the UUID, so the order comes out the same on every call and
        // after reload without being stored.
        long s = this.getUUID().getLeastSignificantBits() ^ this.getUUID().getMostSignificantBits();
        int[] limbs = {0, 1, 2, 3};
        // A Fisher–Yates pass over the four shuffled limbs: i runs from 3 to 1, swapping with some
        // j in [0, i].
        for (int i = limbs.length - 1; i > 0; i--) {
            s = s * 25214903917L + 11L;             // java.util.Random's LCG constants — no allocation for this
            // >>> keeps the shifted value non-negative, so floorMod yields j in [0, i].
            int j = (int) Math.floorMod(s >>> 16, (long) (i + 1));
            int t = limbs[i]; limbs[i] = limbs[j]; limbs[j] = t;
        }
        return new int[] { limbs[0], limbs[1], limbs[2], limbs[3], 4 };
    }

    /** Next limb bit it would lose, or -1 if none are left. */
    private int nextLimbBit() {
        int gone = this.getDismembered() & LIMB_MASK;
        // Walks the fixed order, so limbs always come off in the same sequence and bit 4 only
        // after the other four.
        for (int bit : this.limbOrder()) if ((gone & (1 << bit)) == 0) return bit;
        return -1;
    }

    /** Cuts one limb off (server only): pacifies it, drops a mushroom stew, wails and puffs. When the last limb
     *  goes it is removed. */
    private void dismember() {
        if (this.level().isClientSide) return;
        // Pacify runs before the no-limb check, so even a cut with nothing left freezes it.
        if (!this.isPacified()) this.pacify();   // the first cut freezes it for good
        int bit = this.nextLimbBit();
        if (bit < 0) return;
        // Masking drops stray high bits from loaded data before the new bit is added. All five set
        // is 0b11111 = 31, which still fits a byte.
        this.entityData.set(DISMEMBERED, (byte) ((this.getDismembered() & LIMB_MASK) | (1 << bit)));
        // One stew per cut, five in total before it is removed.
        this.spawnAtLocation(new ItemStack(Items.MUSHROOM_STEW));
        this.level().playSound(null, this.blockPosition(),
                SolreraSounds.STILL_LIFE_WAIL.get(), this.getSoundSource(), 0.7F, 1.6F);
        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + this.getBbHeight() * 0.5D,
                    this.getZ(), 12, 0.25D, 0.35D, 0.25D, 0.02D);
        }
        if (this.limbsRemaining() <= 0) {
            // Every limb is off: a final puff and wail, then it is gone.
            if (this.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 0.4D, this.getZ(),
                        30, 0.3D, 0.5D, 0.3D, 0.03D);
            }
            this.level().playSound(null, this.blockPosition(),
                    SolreraSounds.STILL_LIFE_WAIL.get(), this.getSoundSource(), 1.4F, 0.4F);
            this.discard();
        }
    }

    public void setSkinUUID(UUID uuid) {
        this.entityData.set(SKIN_UUID, Optional.ofNullable(uuid));
    }
    public UUID getSkinUUID() { return this.entityData.get(SKIN_UUID).orElse(null); }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (this.isPacified()) return;
        byte behavior = this.getBehavior();
        if (behavior == PASSIVE) { this.setTarget(null); this.setAggressive(false); this.stareTicks = 0; return; } // PASSIVE never targets

        // Only players within 16 blocks count. With nobody that close the target and stare count
        // are cleared.
        Player nearest = nearestValidPlayer(16.0D);
        // An aggressive hunter keeps hold of a player out to LOSE_RANGE.
        if (nearest == null && this.isAggressive()) nearest = nearestValidPlayer(LOSE_RANGE);
        if (nearest == null) {
            this.setTarget(null);
            this.setAggressive(false);
            this.stareTicks = 0;
            return;
        }

        double distance = this.distanceTo(nearest);

        // Any behavior byte other than PASSIVE or WATCHER, including out-of-range loaded values,
        // falls through to the hunter logic.
        if (behavior == WATCHER) {
            // WATCHER follows the nearest player but never turns aggressive.
            this.setAggressive(false);
            this.setTarget(distance <= FOLLOW_GIVE_UP ? nearest : null);
            return;
        }

        // HUNTER: count up while stared at in line of sight, count down otherwise.
        if (this.isStaredAtBy(nearest) && this.hasLineOfSight(nearest)) {
            this.stareTicks++;
        } else {
            // Looking away drains the count one per tick instead of zeroing it, so brief glances
            // away still let a stare build toward STARE_TICKS.
            this.stareTicks = Math.max(0, this.stareTicks - 1);
        }

        // A player 6 blocks off only triggers it after 40 net stared ticks; one 4.9 blocks off
        // triggers it at once.
        boolean triggerAggro = distance < AGGRO_RANGE || this.stareTicks >= STARE_TICKS;

        if (triggerAggro) {
            if (!this.isAggressive()) {
                this.setAggressive(true);
                this.playWail();
            }
            this.setTarget(nearest);
        } else if (this.isAggressive()) {
            // Drop aggro once the player is beyond LOSE_RANGE.
            if (distance > LOSE_RANGE) {
                this.setAggressive(false);
                this.setTarget(null);
            } else {
                this.setTarget(nearest);
            }
        } else if (distance < AWARE_RANGE) {
            // Not aggressive yet, but close enough to follow.
            this.setTarget(nearest);
        } else {
            this.setTarget(null);
        }

        // Close enough: it grabs the player and vanishes.
        if (this.getTarget() != null && distance < 1.4D) {
            this.catchPlayer(nearest);
        }
    }

    private Player nearestValidPlayer(double range) {
        Player nearest = null;
        double bestSqr = range * range;
        for (Player p : this.level().players()) {
            if (p.isSpectator() || p.isCreative() || !p.isAlive()) continue;
            double d2 = this.distanceToSqr(p);
            // Inclusive bound with a shrinking threshold: a later player at equal distance
            // replaces the earlier one.
            if (d2 <= bestSqr) {
                bestSqr = d2;
                nearest = p;
            }
        }
        return nearest;
    }

    /** True when the player is looking very nearly straight at this entity. */
    private boolean isStaredAtBy(Player player) {
        Vec3 look = player.getViewVector(1.0F).normalize();
        Vec3 toMe = new Vec3(this.getX() - player.getX(),
                this.getEyeY() - player.getEyeY(),
                this.getZ() - player.getZ()).normalize();
        // 0.95 is the cosine of about 18°, the widest angle between the view and the eye-to-eye
        // line that still counts. A zero-length offset normalizes to zero and counts as no stare.
        return look.dot(toMe) > 0.95D;
    }

    /** The grab: Wither II and Slowness III for 10s, a wail, then it removes itself. */
    private void catchPlayer(Player player) {
        player.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 1));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 2));
        this.level().playSound(null, this.blockPosition(),
                SolreraSounds.STILL_LIFE_WAIL.get(),
                this.getSoundSource(), 1.6F, 0.35F);
        // The grab is single use: it removes the entity.
        this.discard();
    }

    /** The wail played when it turns aggressive. */
    private void playWail() {
        this.level().playSound(null, this.blockPosition(),
                SolreraSounds.STILL_LIFE_WAIL.get(),
                this.getSoundSource(), 1.2F, 0.5F);
    }


    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Returns SUCCESS on both sides, though dismember itself does nothing on the client.
        this.dismember();   // right-click cuts a limb off — and on the last one, removes it
        return InteractionResult.SUCCESS;
    }

    /** Lower voice pitch than a player's. */
    public float getVoicePitch() { return 0.5F; }

    /** Never despawns by distance. */
    @Override
    public boolean removeWhenFarAway(double distance) { return false; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // /kill's damage type bypasses the limb rule.
        if (source.is(DamageTypes.GENERIC_KILL)) return super.hurt(source, amount);
        // Only direct player hits count, and they never deal damage: each one cuts off a limb instead.
        if (!(source.getDirectEntity() instanceof Player)) return false;
        this.dismember();
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        UUID skin = this.getSkinUUID();
        if (skin != null) tag.putUUID("SkinUUID", skin);
        tag.putBoolean("Pacified", this.isPacified());
        tag.putByte("Behavior", this.getBehavior());
        tag.putByte("Dismembered", this.getDismembered());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("SkinUUID")) this.setSkinUUID(tag.getUUID("SkinUUID"));
        this.entityData.set(PACIFIED, tag.getBoolean("Pacified"));
        if (tag.contains("Behavior")) this.setBehavior(tag.getByte("Behavior"));
        // A missing key reads as 0 (no limbs lost), just as a missing Pacified key reads as false.
        this.entityData.set(DISMEMBERED, tag.getByte("Dismembered"));
    }
}
