/*
 * GeckoLib armor renderer that draws the Protection Suit with a new ProtectionSuitModel.
 */
package com.solrera.renderer;

import com.solrera.item.ProtectionSuitItem;
import com.solrera.model.ProtectionSuitModel;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * GeckoLib armor renderer for the Protection Suit.
 */
public class ProtectionSuitRenderer extends GeoArmorRenderer<ProtectionSuitItem> {
    /**
     * Each renderer owns its own model instance.
     */
    public ProtectionSuitRenderer() {
        super(new ProtectionSuitModel());
    }
}
