/*
 * A tall hostile creature that targets visible players and charges them with melee attacks at 1.2
 * speed, and otherwise swims, wanders at 0.8 speed and looks at players within 10 blocks. Only
 * creative-mode players can kill it, since all other damage is refused. When its attack reaches a
 * server player, it sends jumpscare type 0, makes the normal hit with 1000 attack damage, and then
 * removes itself. GeckoLib picks the run, walk or idle loop from whether it is moving and whether
 * a target is set.
 */
package com.solrera.entity;

import com.solrera.network.JumpscarePayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SolreraThingEntity extends class_1588 implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SolreraThingEntity(class_1299<? extends class_1588> type, class_1937 world) {
        super(type, world);
        this.method_5684(true);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(1, new class_1347(this));
        this.field_6201.method_6277(2, new class_1366(this, 1.2, false));
        this.field_6201.method_6277(4, new class_1394(this, 0.8));
        this.field_6201.method_6277(5, new class_1361(this, class_1657.class, 10f));
        this.field_6201.method_6277(6, new class_1376(this));

        // Targets players; the true flag makes the goal require the player to be visible.
        this.field_6185.method_6277(1, new class_1400<>(this, class_1657.class, true));
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1588.method_26918()
            .method_26868(class_5134.field_23716, 100.0)
            .method_26868(class_5134.field_23719, 0.32)
            .method_26868(class_5134.field_23721, 1000.0)
            .method_26868(class_5134.field_23717, 48.0);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Solo un jugador en creativo puede matarla; el resto del daño se ignora
        if (source.method_5529() instanceof class_1657 player && player.method_7337()) {
            // Health is set to zero directly, so the kill does not depend on the damage amount.
            this.method_6033(0f);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_6121(class_1297 target) {
        // The payload is sent before the hit, and the result of super is discarded, so for a
        // server player this always returns true and removes the Thing, even if the hit did not
        // land.
        if (target instanceof class_3222 player) {
            ServerPlayNetworking.send(player, new JumpscarePayload(0)); // 0 = Thing
            super.method_6121(player);
            this.method_31472();
            return true;
        }
        // Non-player targets get the ordinary attack, and the Thing stays in the world.
        return super.method_6121(target);
    }

    // --- Animaciones ---
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation RUN  = RawAnimation.begin().thenLoop("run");

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "movement", 5, state -> {
            // With a 5-tick transition, moving with a target set plays RUN, moving without one
            // plays WALK, and standing still plays IDLE.
            if (state.isMoving()) {
                return state.setAndContinue(this.method_5968() != null ? RUN : WALK);
            }
            return state.setAndContinue(IDLE);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
