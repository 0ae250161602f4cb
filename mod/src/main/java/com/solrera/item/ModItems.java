/*
 * Builds one shared suit material and registers five items under the "solrera" namespace through
 * static field initialisers, so all registration happens when the class is first initialised. Each
 * field's initialiser calls the private generic register, which hands the item to
 * class_2378.method_10230 with class_7923.field_41178. The four suit pieces share SUIT_MATERIAL
 * and differ only in their class_8051 key, while the almond water item builds its own settings.
 */
package com.solrera.item;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1856;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public class ModItems {

    // Material definido con el ID de armadura "solrera:protection_suit"
    public static final class_6880<class_1741> SUIT_MATERIAL = class_6880.method_40223(
            new class_1741(
                    class_156.method_654(new EnumMap<>(class_1738.class_8051.class), map -> {
                        // Each suit piece below is built with one of these keys, so the helmet
                        // reads 1, the chestplate 3, the leggings 2 and the boots 1.
                        map.put(class_1738.class_8051.field_41934, 1);
                        map.put(class_1738.class_8051.field_41935, 3);
                        map.put(class_1738.class_8051.field_41936, 2);
                        map.put(class_1738.class_8051.field_41937, 1);
                        map.put(class_1738.class_8051.field_48838, 3);
                    }),
                    15,
                    class_3417.field_14581,
                    () -> class_1856.field_9017,
                    List.of(new class_1741.class_9196(
                            class_2960.method_60655("solrera", "protection_suit")
                    )),
                    0.0f,
                    0.0f
            )
    );

    /**
     * Static initialisers run top to bottom, so SUIT_MATERIAL must stay declared above the suit
     * pieces; moving it below would pass null into their constructors.
     */
    public static final ProtectionSuitItem PROTECTION_SUIT_HELMET = register(
            "protection_suit_helmet",
            new ProtectionSuitItem(SUIT_MATERIAL, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1))
    );

    public static final ProtectionSuitItem PROTECTION_SUIT_CHESTPLATE = register(
            "protection_suit_chestplate",
            new ProtectionSuitItem(SUIT_MATERIAL, class_1738.class_8051.field_41935, new class_1792.class_1793().method_7889(1))
    );

    public static final ProtectionSuitItem PROTECTION_SUIT_LEGGINGS = register(
            "protection_suit_leggings",
            new ProtectionSuitItem(SUIT_MATERIAL, class_1738.class_8051.field_41936, new class_1792.class_1793().method_7889(1))
    );

    public static final ProtectionSuitItem PROTECTION_SUIT_BOOTS = register(
            "protection_suit_boots",
            new ProtectionSuitItem(SUIT_MATERIAL, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1))
    );

    public static final AlmondWaterItem ALMOND_WATER = register(
            "almond_water",
            new AlmondWaterItem()
    );

    /**
     * Registers under the "solrera" namespace and returns the same item typed as T, so each
     * field keeps its concrete class.
     */
    private static <T extends class_1792> T register(String name, T item) {
        // The registry id is "solrera" plus the given name, for example "almond_water" gives
        // solrera:almond_water, and the call's result is returned as T.
        return class_2378.method_10230(
                class_7923.field_41178,
                class_2960.method_60655("solrera", name),
                item
        );
    }

    /**
     * A call only makes the JVM initialise ModItems, which runs the registrations above exactly
     * once; any further call does nothing.
     */
    public static void register() {
        // Fuerza la carga de la clase y con ello el registro de los ítems
    }
}
