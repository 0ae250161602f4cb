/*
 * Creates and registers the two custom entity types when this class is initialised, each built
 * with a tracking range of 10; the static fields do all the work, and register() only gives
 * callers a way to load the class.
 */
package com.solrera.entity;

import com.solrera.SolreraMod;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModEntities {

    public static final class_1299<SolreraThingEntity> SOLRERA_THING = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655(SolreraMod.MOD_ID, "solrera_thing"),
        class_1299.class_1300.method_5903(SolreraThingEntity::new, class_1311.field_6302)
            .method_17687(1.0f, 4.5f)
            .method_27299(10)
            .build()
    );

    /**
     * The 1.5 height set here is what isPlayerLooking halves to aim at the Smiler's middle.
     */
    public static final class_1299<SmilerEntity> SMILER = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655(SolreraMod.MOD_ID, "smiler"),
        class_1299.class_1300.method_5903(SmilerEntity::new, class_1311.field_6302)
            .method_17687(2.5f, 1.5f)
            .method_27299(10)
            .build()
    );

    /**
     * Has no body; calling it forces the static fields above to be initialised, which performs
     * both registrations.
     */
    public static void register() {}
}
