// Stand-in for Minecraft's LivingEntity (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A living entity: health, attributes, effects, held items, damage and death, and falling/walking physics. */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    /** Keyed by the effect itself, so any holder of the same effect finds it. */
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int invulnerableTime, hurtTime, deathTime;
    protected float lastHurt;
    public float yBodyRot, yBodyRotO, yHeadRot;
    public boolean swinging;
    public int swingTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createInstances();
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.STEP_HEIGHT);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return inst.getValue();
    }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    public float getSpeed() { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }

    @Override
    public float maxUpStep() { return (float) getAttributeValue(Attributes.STEP_HEIGHT); }

    /**
     * No baby case here, whereas the game centres a baby's pitch on 1.5 instead of 1.0.
     */
    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F; }

    @Override
    public float getYHeadRot() { return yHeadRot; }

    @Override
    public void setYHeadRot(float rot) { yHeadRot = rot; }

    @Override
    public void setYBodyRot(float rot) { yBodyRot = rot; }

    // ---- damage and death

    /**
     * Takes damage unless invulnerable or dead. For 10 ticks after a hit only the part of a bigger hit that
     * exceeds the last one goes through, as in the game.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
        } else {
            invulnerableTime = 20;
            hurtTime = 10;
            actuallyHurt(source, amount);
            if (source.getDirectEntity() != null) {
                Entity by = source.getDirectEntity();
                knockback(0.4, by.getX() - getX(), by.getZ() - getZ());
            }
        }
        lastHurt = amount;
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Health drops by the full amount in this stub, whereas the game first reduces damage by
     * armour, enchantments, resistance and absorption.
     */
    protected void actuallyHurt(DamageSource source, float amount) { setHealth(health - amount); }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0 || x * x + z * z < 1.0E-5) return;
        hasImpulse = true;
        Vec3 away = new Vec3(x, 0, z).normalize().scale(strength);
        Vec3 dm = getDeltaMovement();
        setDeltaMovement(dm.x / 2 - away.x, onGround() ? Math.min(0.4, dm.y / 2 + strength) : dm.y, dm.z / 2 - away.z);
    }

    /**
     * This stub only sets the flag, whereas the game also drops loot and experience and credits
     * the killer.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
    }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    @Override
    protected void onBelowWorld() { hurt(damageSources().fellOutOfWorld(), 4.0F); }

    protected void tickDeath() {
        // Removal happens on either side here, whereas the game removes the entity only on the
        // server and first sends the death-smoke event.
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    // ---- ticking

    @Override
    public void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (swinging && ++swingTime >= 6) swinging = false;
        if (isDeadOrDying()) tickDeath();
        if (!level().isClientSide) tickEffects();
        yBodyRotO = yBodyRot;
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) aiStep();
    }

    protected boolean isImmobile() { return isDeadOrDying(); }

    public boolean isEffectiveAi() { return !level().isClientSide; }

    public void aiStep() {
        if (!isImmobile() && isEffectiveAi()) serverAiStep();
        if (isEffectiveAi()) travel();
    }

    protected void serverAiStep() {}

    /** Applies motion with gravity and drag; in water motion is damped and gravity weak. */
    protected void travel() {
        // No walking input is applied in this stub, only existing motion, gravity and drag. Ground
        // drag is fixed at 0.546 (0.6 × 0.91), whereas the game takes friction from the block
        // underneath, so ice is slipperier.
        Vec3 dm = getDeltaMovement();
        if (Math.abs(dm.x) < 0.003 && Math.abs(dm.z) < 0.003) dm = new Vec3(0, dm.y, 0);
        boolean water = isInWater();
        move(dm);
        Vec3 v = getDeltaMovement();
        double gravity = water ? 0.02 : 0.08;
        double drag = water ? 0.8 : onGround() ? 0.546 : 0.91;
        setDeltaMovement(v.x * drag, (v.y - gravity) * (water ? 0.8 : 0.98), v.z * drag);
    }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    /** Straight-line sight from eye to eye through the level's blocks, up to 128 blocks. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        double len = from.distanceTo(to);
        if (len > 128.0) return false;
        BlockPos last = null;
        // Points are sampled every 0.125 blocks, and a whole block counts as solid when
        // blocksMotion is true, whereas the game clips the ray against exact collision shapes.
        for (double t = 0; t <= len; t += 0.125) {
            Vec3 p = from.add(to.subtract(from).scale(len == 0 ? 0 : t / len));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (!pos.equals(last) && level().getBlockState(pos).blocksMotion()) return false;
            last = pos;
        }
        return true;
    }

    /**
     * Drops from (x, y, z) onto the first block below and moves there if the body fits there; otherwise
     * stays put and returns false.
     */
    public boolean randomTeleport(double x, double y, double z, boolean broadcast) {
        double ox = getX(), oy = getY(), oz = getZ();
        BlockPos pos = BlockPos.containing(x, y, z);
        boolean ok = false;
        // Only block collisions are checked here, and the broadcast argument is ignored. The game
        // also rejects spots containing liquid and sends the teleport particle event when
        // broadcast is true.
        if (level().hasChunkAt(pos)) {
            while (pos.getY() > level().getMinBuildHeight() && !level().getBlockState(pos.below()).blocksMotion()) {
                pos = pos.below();
                y--;
            }
            if (pos.getY() > level().getMinBuildHeight()) {
                teleportTo(x, y, z);
                ok = !collides(getBoundingBox());
            }
        }
        if (!ok) {
            teleportTo(ox, oy, oz);
            return false;
        }
        if (this instanceof Mob mob) mob.getNavigation().stop();
        return true;
    }

    // ---- effects

    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    /** Adds the effect, or merges it into the one already there (see MobEffectInstance.update). */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffectInstance old = activeEffects.get(instance.getEffect().value());
        if (old == null) {
            activeEffects.put(instance.getEffect().value(), instance);
            instance.getEffect().value().updateAttributeModifiers(this, instance.getAmplifier(), false);
            return true;
        }
        if (!old.update(instance)) return false;
        old.getEffect().value().updateAttributeModifiers(this, old.getAmplifier(), false);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance gone = activeEffects.remove(effect.value());
        if (gone != null) effect.value().updateAttributeModifiers(this, gone.getAmplifier(), true);
        return gone != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }

    protected void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (!inst.tick(this, () -> {}) && activeEffects.get(inst.getEffect().value()) == inst) removeEffect(inst.getEffect());
        }
    }

    // ---- equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(slotFor(hand)); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(slotFor(hand), stack); }

    private static EquipmentSlot slotFor(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }

    /** Called when a held or worn item breaks from use. */
    public void onEquippedItemBroken(net.minecraft.world.item.Item item, EquipmentSlot slot) {
        playSound(net.minecraft.sounds.SoundEvents.ITEM_BREAK, 0.8F, 0.8F + random.nextFloat() * 0.4F);
    }

    // ---- saving

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Attributes and absorption are not written in this stub, whereas the game saves both.
        tag.putFloat("Health", health);
        tag.putInt("HurtTime", hurtTime);
        tag.putInt("DeathTime", deathTime);
        ListTag effects = new ListTag();
        for (MobEffectInstance inst : activeEffects.values()) {
            CompoundTag e = new CompoundTag();
            e.putString("id", BuiltInRegistries.MOB_EFFECT.getKey(inst.getEffect().value()).toString());
            e.putInt("amplifier", inst.getAmplifier());
            e.putInt("duration", inst.getDuration());
            e.putBoolean("ambient", inst.isAmbient());
            e.putBoolean("show_particles", inst.isVisible());
            e.putBoolean("show_icon", inst.showIcon());
            effects.add(e);
        }
        if (!effects.isEmpty()) tag.put("active_effects", effects);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getInt("HurtTime");
        deathTime = tag.getInt("DeathTime");
        ListTag effects = tag.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effects.size(); i++) {
            CompoundTag e = effects.getCompound(i);
            BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(e.getString("id"))).ifPresent(h -> addEffect(
                    new MobEffectInstance(h, e.getInt("duration"), e.getInt("amplifier"), e.getBoolean("ambient"),
                            e.getBoolean("show_particles"), e.getBoolean("show_icon"))));
        }
    }
}
