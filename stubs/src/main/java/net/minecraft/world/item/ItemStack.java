// Stand-in for Minecraft's ItemStack (the game is not served here): only what Solrera calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

/** A count of one item, with its wear and data components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;
    /**
     * Wear is kept in this field, not in a DAMAGE component as in the game, so
     * get(DataComponents.DAMAGE) does not see it.
     */
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void shrink(int n) { count -= n; }

    // ---- wear

    public boolean isDamageableItem() { return !isEmpty() && item.getMaxDamage() > 0; }

    public int getMaxDamage() { return getItem().getMaxDamage(); }

    public int getDamageValue() { return damage; }

    public void setDamageValue(int damage) { this.damage = Math.max(0, Math.min(damage, getMaxDamage())); }

    /** Wears the stack by amount (not for creative players); at full wear one item breaks. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || entity.level().isClientSide || entity instanceof Player p && p.isCreative()) return;
        // Unbreaking and other enchantments never lower the wear here, unlike the game.
        setDamageValue(damage + amount);
        if (damage >= getMaxDamage()) {
            Item broken = item;
            shrink(1);
            damage = 0;
            entity.onEquippedItemBroken(broken, slot);
        }
    }

    // ---- data components

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) components.put(type, value); }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
