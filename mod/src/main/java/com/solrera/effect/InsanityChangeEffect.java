/*
 * A mob effect that shifts an entity's insanity through InsanityManager on every active tick, by
 * perTick scaled by the effect level.
 */
package com.solrera.effect;

import com.solrera.world.InsanityManager;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class InsanityChangeEffect extends MobEffect {
    private final float perTick;

    public InsanityChangeEffect(MobEffectCategory category, int color, float perTick) {
        super(category, color);
        this.perTick = perTick;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Amplifier 0 applies perTick once; amplifier 2 applies 3 × perTick.
        InsanityManager.addInsanity(entity, perTick * (amplifier + 1));
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Returning true on every tick applies the change each tick rather than at intervals.
        return true;
    }
}
