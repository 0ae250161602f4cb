// Stand-in for Minecraft's PotionItem (the game is not served here): drinking gives the potion's effects.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) { super(properties); }

    /** Adds a copy of each effect of the potion and its extra effects; one potion is drunk. */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (!level.isClientSide && contents != null) {
            contents.potion().ifPresent(p -> p.value().getEffects().forEach(e -> entity.addEffect(copy(e))));
            contents.customEffects().forEach(e -> entity.addEffect(copy(e)));
        }
        stack.shrink(1);
        return stack;
    }

    private static MobEffectInstance copy(MobEffectInstance e) {
        return new MobEffectInstance(e.getEffect(), e.getDuration(), e.getAmplifier(), e.isAmbient(), e.isVisible(), e.showIcon());
    }
}
