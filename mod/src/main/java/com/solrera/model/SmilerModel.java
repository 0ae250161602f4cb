/*
 * Supplies GeckoLib with fixed Smiler geometry, texture and animation paths in the solrera
 * namespace.
 */
package com.solrera.model;

import com.solrera.entity.SmilerEntity;

import net.minecraft.class_2960;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class SmilerModel extends DefaultedEntityGeoModel<SmilerEntity> {
    private static final class_2960 GEO  = class_2960.method_60655("solrera", "geo/smiler.geo.json");
    private static final class_2960 TEX  = class_2960.method_60655("solrera", "textures/entity/smiler.png");
    private static final class_2960 ANIM = class_2960.method_60655("solrera", "animations/smiler.animation.json");

    public SmilerModel() {
        // true turns on head turning, as in the Thing model. The two models differ only in their
        // asset names.
        super(class_2960.method_60655("solrera", "smiler"), true);
    }

    /**
     * Each override ignores the entity passed in, so every Smiler uses these same three assets
     * whatever its state, not paths built from the base name given to super.
     */
    @Override public class_2960 getModelResource(SmilerEntity animatable)     { return GEO; }
    @Override public class_2960 getTextureResource(SmilerEntity animatable)   { return TEX; }
    @Override public class_2960 getAnimationResource(SmilerEntity animatable) { return ANIM; }
}
