// Stand-in for Minecraft's ItemEntity (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack lying in the world; it falls and is gone after 6000 ticks (5 minutes). */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setYRot(random.nextFloat() * 360.0F);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        item = stack;
    }

    public ItemStack getItem() { return item; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty() || ++age >= 6000) {
            discard();
            return;
        }
        Vec3 dm = getDeltaMovement().add(0, -0.04, 0);
        move(dm);
        double f = onGround() ? 0.588 : 0.98;
        setDeltaMovement(getDeltaMovement().multiply(f, 0.98, f));
    }

    /**
     * Only the age is saved; the game also saves the stack, so a reloaded item here starts empty
     * and its first tick discards it.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) { tag.putInt("Age", age); }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) { age = tag.getInt("Age"); }
}
