// Stand-in for Minecraft's Entity (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Anything that lives in a level: position, rotation, motion with plain block collision, removal, save data.
 * The level ticks it; each tick it counts tickCount up.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final int FLAG_SHIFT_KEY_DOWN = 1, FLAG_SPRINTING = 3;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private final EntityDimensions dimensions;
    private AABB bb;
    public int tickCount;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean hasImpulse;
    public float fallDistance;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private int portalCooldown;
    private boolean silent;
    private int airSupply = 300;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.setPos(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_SHARED_FLAGS_ID, (byte) 0);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public MinecraftServer getServer() { return level.getServer(); }

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return level.damageSources(); }

    public Component getName() { return type.getDescription(); }

    // ---- position and rotation

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return blockPosition; }

    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }

    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = Mth.clamp(xRot % 360.0F, -90.0F, 90.0F); }

    public float getYHeadRot() { return 0.0F; }

    public void setYHeadRot(float yHeadRot) {}

    public void setYBodyRot(float yBodyRot) {}

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public AABB getBoundingBox() { return bb; }

    public float getBbWidth() { return dimensions.width(); }

    public float getBbHeight() { return dimensions.height(); }

    public float getEyeHeight() { return dimensions.eyeHeight(); }

    public double getEyeY() { return position.y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    /**
     * This ignores partialTick and uses the current rotation, whereas Minecraft's version blends
     * from the previous tick's rotation when partialTick is below 1.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(getXRot()), yaw = Math.toRadians(-getYRot());
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }

    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }

    // ---- ticking and movement

    public void tick() { baseTick(); }

    public void baseTick() {
        tickCount++;
        yRotO = getYRot();
        xRotO = getXRot();
        if (portalCooldown > 0) portalCooldown--;
        // Air drops 1 a tick while the eyes are in water, down to -20, and otherwise rises 4 a
        // tick up to the max. In Minecraft a living entity at -20 takes drowning damage and resets
        // to 0, which never happens here.
        airSupply = isEyeInFluid(FluidTags.WATER) ? Math.max(-20, airSupply - 1) : Math.min(getMaxAirSupply(), airSupply + 4);
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public float maxUpStep() { return 0.0F; }

    /** True where a block's collision would stop an entity box. */
    protected boolean collides(AABB box) {
        for (int x = Mth.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (level.getBlockState(new BlockPos(x, y, z)).blocksMotion()) return true;
        return false;
    }

    /**
     * Moves by the given offset against whole-block collision, axis by axis (y first), stepping up blocks no
     * higher than maxUpStep when walking on ground. Sets onGround and the collision flags.
     */
    public void move(Vec3 delta) {
        AABB box = bb;
        double dy = sweep(box, 1, delta.y);
        box = box.move(0, dy, 0);
        double dx = sweep(box, 0, delta.x);
        box = box.move(dx, 0, 0);
        double dz = sweep(box, 2, delta.z);
        box = box.move(0, 0, dz);
        boolean blockedSide = dx != delta.x || dz != delta.z;
        boolean landed = delta.y < 0 && dy != delta.y;
        if (blockedSide && (onGround || landed) && maxUpStep() > 0) {
            AABB up = bb.move(0, dy, 0);
            double sy = sweep(up, 1, maxUpStep());
            up = up.move(0, sy, 0);
            double sx = sweep(up, 0, delta.x);
            up = up.move(sx, 0, 0);
            double sz = sweep(up, 2, delta.z);
            up = up.move(0, 0, sz);
            double down = sweep(up, 1, -sy);
            if (sx * sx + sz * sz > dx * dx + dz * dz) {
                box = up.move(0, down, 0);
                dx = sx;
                dz = sz;
                blockedSide = sx != delta.x || sz != delta.z;
            }
        }
        horizontalCollision = blockedSide;
        onGround = landed;
        // Landing only resets fallDistance here. Minecraft first passes the distance to the block
        // fallen on for fall damage, which this stub never deals.
        if (onGround) fallDistance = 0; else if (dy < 0) fallDistance -= (float) dy;
        if (dx != delta.x) deltaMovement = new Vec3(0, deltaMovement.y, deltaMovement.z);
        if (dz != delta.z) deltaMovement = new Vec3(deltaMovement.x, deltaMovement.y, 0);
        if (dy != delta.y) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        setPos((box.minX + box.maxX) / 2, box.minY, (box.minZ + box.maxZ) / 2);
        touchBlocks();
    }

    /** Tells each block the box overlaps that this entity is inside it, and the block under an entity on ground that it is stepped on. */
    protected void touchBlocks() {
        double e = 1.0E-7;
        for (int x = Mth.floor(bb.minX + e); x <= Mth.floor(bb.maxX - e); x++)
            for (int y = Mth.floor(bb.minY + e); y <= Mth.floor(bb.maxY - e); y++)
                for (int z = Mth.floor(bb.minZ + e); z <= Mth.floor(bb.maxZ - e); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (!isRemoved()) level.getBlockState(p).entityInside(level, p, this);
                }
        BlockPos on = BlockPos.containing(getX(), getY() - 0.2, getZ());
        if (onGround && !isRemoved()) level.getBlockState(on).getBlock().stepOn(level, on, level.getBlockState(on), this);
    }

    /** How far the box can go along one axis (0 x, 1 y, 2 z) before hitting a block, in 1/16-block steps. */
    private double sweep(AABB box, int axis, double want) {
        if (want == 0) return 0;
        // The box stops at the last free 1/16 step, not flush with the surface as in Minecraft.
        // For example, an entity 0.03 above a floor falling 0.5 overlaps the floor on its first
        // step, so dy is 0 and it rests 0.03 up.
        double done = 0, step = Math.signum(want) / 16;
        while (Math.abs(done) < Math.abs(want)) {
            double next = Math.abs(want - done) < Math.abs(step) ? want : done + step;
            if (collides(box.move(axis == 0 ? next : 0, axis == 1 ? next : 0, axis == 2 ? next : 0))) return done;
            done = next;
        }
        return want;
    }

    /**
     * This looks only at the fluid in the block at the feet, whereas Minecraft checks for water
     * across the whole bounding box.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition).is(FluidTags.WATER); }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        return level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(fluid);
    }

    public int getMaxAirSupply() { return 300; }

    public int getAirSupply() { return airSupply; }

    // ---- state

    public boolean isAlive() { return !isRemoved(); }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void kill() { remove(RemovalReason.KILLED); }

    /**
     * This keeps only the first reason and notifies nothing, unlike Minecraft, which also tells
     * the entity's level callback about the removal.
     */
    public void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; }

    public void unsetRemoved() { removalReason = null; }

    public boolean isRemoved() { return removalReason != null; }

    public RemovalReason getRemovalReason() { return removalReason; }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isInvulnerableTo(DamageSource source) { return isRemoved(); }

    public void setSilent(boolean silent) { this.silent = silent; }

    public boolean isSpectator() { return false; }

    private boolean getSharedFlag(int bit) { return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << bit) != 0; }

    public boolean isShiftKeyDown() { return getSharedFlag(FLAG_SHIFT_KEY_DOWN); }

    /** Crouching follows the sneak key (the game keeps a pose for it). */
    public boolean isCrouching() { return isShiftKeyDown(); }

    public boolean isSprinting() { return getSharedFlag(FLAG_SPRINTING); }

    public void resetFallDistance() { fallDistance = 0; }

    public boolean isOnPortalCooldown() { return portalCooldown > 0; }

    public void setPortalCooldown() { portalCooldown = getDimensionChangingDelay(); }

    public int getDimensionChangingDelay() { return 300; }

    /** Riding isn't modelled here: nothing can be ridden. */
    public boolean startRiding(Entity vehicle, boolean force) { return false; }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        // No pickup delay is set on the dropped item here, unlike Minecraft, which gives it the
        // default delay.
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    /** Re-creates this entity in the transition's level (as the game does for non-players) and removes this one. */
    public Entity changeDimension(DimensionTransition transition) {
        ServerLevel dest = transition.newLevel();
        if (isRemoved() || !(level instanceof ServerLevel)) return null;
        Entity copy = type.create(dest);
        if (copy == null) return null;
        copy.load(saveWithoutId(new CompoundTag()));
        Vec3 p = transition.pos();
        copy.moveTo(p.x, p.y, p.z, transition.yRot(), transition.xRot());
        copy.setDeltaMovement(transition.speed());
        dest.addDuringTeleport(copy);
        setRemoved(RemovalReason.CHANGED_DIMENSION);
        transition.postDimensionTransition().onTransition(copy);
        return copy;
    }

    // ---- saving

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Saving uses separate keys such as PosX and Yaw here, whereas Minecraft saves Pos, Motion
        // and Rotation lists and also fields such as Air and Fire.
        tag.putDouble("PosX", getX());
        tag.putDouble("PosY", getY());
        tag.putDouble("PosZ", getZ());
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", getYRot());
        tag.putFloat("Pitch", getXRot());
        tag.putFloat("FallDistance", fallDistance);
        tag.putBoolean("OnGround", onGround);
        tag.putInt("PortalCooldown", portalCooldown);
        tag.putUUID("UUID", uuid);
        if (silent) tag.putBoolean("Silent", true);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        moveTo(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        fallDistance = tag.getFloat("FallDistance");
        onGround = tag.getBoolean("OnGround");
        portalCooldown = tag.getInt("PortalCooldown");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        silent = tag.getBoolean("Silent");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + position + "]";
    }

    /**
     * This stub has only the constants. Minecraft's RemovalReason also records, for each reason,
     * whether the entity is destroyed and whether it is saved.
     */
    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION;

    }
}
