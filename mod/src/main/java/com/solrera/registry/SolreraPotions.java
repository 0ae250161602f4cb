/*
 * Registers the insanity and sanity potions, each applying one instance of the matching effect
 * from SolreraEffects at amplifier 0. The effect holders are read inside the suppliers, so they
 * resolve only when the potions register.
 */
package com.solrera.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.alchemy.Potion;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SolreraPotions {

    public static final DeferredRegister<Potion> POTIONS =
            DeferredRegister.create(Registries.POTION, "solrera");

    /**
     * Durations are in ticks: 900 is 45 seconds, and sanity's 400 is 20 seconds.
     */
    public static final Holder<Potion> INSANITY = POTIONS.register("insanity",
            () -> new Potion("insanity",
                    new MobEffectInstance(SolreraEffects.INSANITY, 900, 0)));

    public static final Holder<Potion> SANITY = POTIONS.register("sanity",
            () -> new Potion("sanity",
                    new MobEffectInstance(SolreraEffects.SANITY, 400, 0)));

    private SolreraPotions() {}
}
