/*
 * Points GeckoLib at the geometry, texture and animation files for the Protection Suit armor, all
 * in the "solrera" namespace; ProtectionSuitRenderer builds one of these models for drawing the
 * suit.
 */
package com.solrera.model;

import com.solrera.item.ProtectionSuitItem;

import net.minecraft.class_2960;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

/**
 * GeckoLib model for the Protection Suit armor.
 */
public class ProtectionSuitModel extends DefaultedEntityGeoModel<ProtectionSuitItem> {

    private static final class_2960 GEO     = class_2960.method_60655("solrera", "geo/protection_suit.geo.json");
    private static final class_2960 TEXTURE = class_2960.method_60655("solrera", "textures/armor/protection_suit.png");
    private static final class_2960 ANIM    = class_2960.method_60655("solrera", "animations/protection_suit.animation.json");

    public ProtectionSuitModel() {
        // The second argument is false here, while the entity model for the Thing passes true.
        super(class_2960.method_60655("solrera", "protection_suit"), false);
    }

    /**
     * Each getter ignores the item passed in and returns a fixed location, so every suit instance
     * shares one model, texture and animation file.
     */
    @Override public class_2960 getModelResource(ProtectionSuitItem animatable)     { return GEO; }
    @Override public class_2960 getTextureResource(ProtectionSuitItem animatable)   { return TEXTURE; }
    @Override public class_2960 getAnimationResource(ProtectionSuitItem animatable) { return ANIM; }
}
