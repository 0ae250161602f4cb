/*
 * Entity renderer that draws Smiler entities through GeckoLib using a SmilerModel.
 */
package com.solrera.renderer;

import com.solrera.entity.SmilerEntity;
import com.solrera.model.SmilerModel;

import net.minecraft.class_5617;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SmilerRenderer extends GeoEntityRenderer<SmilerEntity> {
    public SmilerRenderer(class_5617.class_5618 ctx) {
        super(ctx, new SmilerModel());
    }
}
