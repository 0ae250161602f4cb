/*
 * Registers two mob effects, both InsanityChangeEffect: insanity is harmful with a positive amount
 * of 0.0055, and sanity is beneficial with a negative amount of 0.02, about 3.6 times larger in
 * size. The two differ only in category, colour and that amount.
 */
package com.solrera.registry;

import com.solrera.effect.InsanityChangeEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SolreraEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "solrera");

    /**
     * A plain Holder is kept because MobEffectInstance in SolreraPotions takes the effect by
     * holder.
     */
    public static final Holder<MobEffect> INSANITY = EFFECTS.register("insanity",
            () -> new InsanityChangeEffect(MobEffectCategory.HARMFUL, 0x0D0A14, 0.0055f));

    public static final Holder<MobEffect> SANITY = EFFECTS.register("sanity",
            () -> new InsanityChangeEffect(MobEffectCategory.BENEFICIAL, 0xFFE45C, -0.02f));

    private SolreraEffects() {}
}
