// Stand-in for Minecraft's Mob (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A living entity with AI: goals, a target, navigation and a look control, run every server tick. */
public abstract class Mob extends LivingEntity {
    private static final EntityDataAccessor<Byte> DATA_MOB_FLAGS_ID = SynchedEntityData.defineId(Mob.class, EntityDataSerializers.BYTE);
    private static final int FLAG_NO_AI = 1, FLAG_AGGRESSIVE = 4;

    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected final LookControl lookControl;
    protected final PathNavigation navigation;
    protected int xpReward;
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_MOB_FLAGS_ID, (byte) 0);
    }

    protected void registerGoals() {}

    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    public LivingEntity getTarget() { return target; }

    public void setTarget(LivingEntity target) { this.target = target; }

    private void setFlag(int bit, boolean on) {
        byte b = entityData.get(DATA_MOB_FLAGS_ID);
        entityData.set(DATA_MOB_FLAGS_ID, (byte) (on ? b | bit : b & ~bit));
    }

    public boolean isNoAi() { return (entityData.get(DATA_MOB_FLAGS_ID) & FLAG_NO_AI) != 0; }

    public void setNoAi(boolean noAi) { setFlag(FLAG_NO_AI, noAi); }

    public boolean isAggressive() { return (entityData.get(DATA_MOB_FLAGS_ID) & FLAG_AGGRESSIVE) != 0; }

    public void setAggressive(boolean aggressive) { setFlag(FLAG_AGGRESSIVE, aggressive); }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean removeWhenFarAway(double distanceSqr) { return true; }

    protected boolean shouldDespawnInPeaceful() { return false; }

    public boolean canBeLeashed() { return true; }

    @Override
    public boolean isEffectiveAi() { return super.isEffectiveAi() && !isNoAi(); }

    /** Removes this mob in peaceful if it should go then, or when no player is within 128 blocks. */
    public void checkDespawn() {
        if (level().getDifficulty() == Difficulty.PEACEFUL && shouldDespawnInPeaceful()) {
            discard();
            return;
        }
        if (persistenceRequired) return;
        double nearest = -1;
        for (Player p : level().players()) {
            double d = p.distanceToSqr(this);
            if (!p.isSpectator() && (nearest < 0 || d < nearest)) nearest = d;
        }
        if (nearest > 128 * 128 && removeWhenFarAway(nearest)) discard();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (!level().isClientSide) checkDespawn();
    }

    /** As the game: goal selection runs every other tick, goals that ask for it tick every tick. */
    @Override
    protected void serverAiStep() {
        if ((tickCount + getId()) % 2 != 0 && tickCount > 1) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
        // No move or jump control ticks here, whereas the game ticks both alongside the look
        // control.
        navigation.tick();
        customServerAiStep();
        lookControl.tick();
    }

    protected void customServerAiStep() {}

    /**
     * Only base attack damage and knockback apply in this stub, whereas the game adds weapon
     * enchantment damage and slows the attacker after a knockback hit.
     */
    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hit = target.hurt(damageSources().mobAttack(this), damage);
        if (hit && target instanceof LivingEntity living) {
            double kb = getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            double yaw = Math.toRadians(getYRot());
            if (kb > 0) living.knockback(kb * 0.5, Math.sin(yaw), -Math.cos(yaw));
        }
        return hit;
    }

    /**
     * This stub goes straight to mobInteract, whereas the game first handles leads and name tags.
     */
    public InteractionResult interact(Player player, InteractionHand hand) { return mobInteract(player, hand); }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        if (isNoAi()) tag.putBoolean("NoAI", true);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        setNoAi(tag.getBoolean("NoAI"));
    }
}
