/*
 * Registers the thin_spot world-generation feature under the solrera namespace.
 * ThinSpotFeature::new is the supplier, so the feature is built only when the FEATURES register
 * fires.
 */
package com.solrera.registry;

import com.solrera.worldgen.feature.ThinSpotFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SolreraFeatures {

    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "solrera");

    public static final DeferredHolder<Feature<?>, ThinSpotFeature> THIN_SPOT =
            FEATURES.register("thin_spot", ThinSpotFeature::new);

    private SolreraFeatures() {}
}
