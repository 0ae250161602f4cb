/*
 * Defines an item whose settings come from one builder chain in the constructor, including a
 * class_4174 sub-builder and method_7889(4).
 */
package com.solrera.item;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_4174;

public class AlmondWaterItem extends class_1792 {

    public AlmondWaterItem() {
        super(new class_1792.class_1793()
                .method_19265(new class_4174.class_4175()
                        .method_19238(6)
                        .method_19237(0.4f)
                        .method_19240()
                        .method_19242())
                .method_7889(4));
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        // The stack argument is ignored, so every stack of this item gets field_8946.
        return class_1839.field_8946;
    }
}
