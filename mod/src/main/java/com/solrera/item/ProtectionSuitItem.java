/*
 * Suit piece that is also a GeckoLib GeoItem. The constructor passes material, slot type and
 * settings to class_1738, then registers the instance as a synced singleton animatable. On the
 * client, createGeoRenderer gives GeckoLib a provider that builds one ProtectionSuitRenderer on
 * first use and returns it for every request. No animation controllers are added.
 */
package com.solrera.item;

import com.solrera.renderer.ProtectionSuitRenderer;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_572;
import net.minecraft.class_6880;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ProtectionSuitItem extends class_1738 implements GeoItem {

    /**
     * Created once per item instance, not per stack, and returned unchanged by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ProtectionSuitItem(class_6880<class_1741> material, class_1738.class_8051 type, class_1792.class_1793 settings) {
        super(material, type, settings);
        // Runs once per constructed item; ModItems builds four pieces, so this happens four times
        // during its class initialisation.
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    @Override
    @Environment(EnvType.CLIENT)
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            // Stays null until the first render request, so the renderer is only built once
            // something asks for it.
            private ProtectionSuitRenderer renderer;
            @Override
            public <E extends class_1309> class_572<?> getGeoArmorRenderer(
                    E livingEntity, class_1799 itemStack,
                    class_1304 equipmentSlot, class_572<E> original) {
                // The entity, stack, slot and original model arguments are not used, so every call
                // on this provider gets the same renderer.
                if (renderer == null) {
                    renderer = new ProtectionSuitRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
