/*
 * Entity renderer that draws Thing entities through GeckoLib, backed by a SolreraThingModel built
 * for each renderer.
 */
package com.solrera.renderer;

import com.solrera.entity.SolreraThingEntity;
import com.solrera.model.SolreraThingModel;

import net.minecraft.class_5617;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SolreraThingRenderer extends GeoEntityRenderer<SolreraThingEntity> {
    public SolreraThingRenderer(class_5617.class_5618 ctx) {
        super(ctx, new SolreraThingModel());
    }
}
