/*
 * Points GeckoLib at the geometry, texture and animation files for the Thing entity;
 * SolreraThingRenderer creates one per renderer instance.
 */
package com.solrera.model;

import com.solrera.entity.SolreraThingEntity;

import net.minecraft.class_2960;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class SolreraThingModel extends DefaultedEntityGeoModel<SolreraThingEntity> {
    private static final class_2960 GEO = class_2960.method_60655("solrera", "geo/solrera_thing.geo.json");
    private static final class_2960 TEX = class_2960.method_60655("solrera", "textures/entity/solrera_thing.png");
    private static final class_2960 ANIM = class_2960.method_60655("solrera", "animations/solrera_thing.animation.json");

    public SolreraThingModel() {
        // Passes true as the second constructor flag, unlike the armor model, which passes false.
        super(class_2960.method_60655("solrera", "solrera_thing"), true);
    }

    /**
     * All three getters return constants regardless of which entity is rendered, so every Thing
     * looks and animates the same.
     */
    @Override public class_2960 getModelResource(SolreraThingEntity animatable)     { return GEO; }
    @Override public class_2960 getTextureResource(SolreraThingEntity animatable)   { return TEX; }
    @Override public class_2960 getAnimationResource(SolreraThingEntity animatable) { return ANIM; }
}
