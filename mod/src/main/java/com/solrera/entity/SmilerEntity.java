/*
 * A stalking creature that only a creative-mode player can remove by hitting it, since every other
 * hit is refused. Its behaviour lives in SmilerStalkGoal, which picks the nearest non-creative,
 * non-spectator player within 32 blocks, freezes while that player looks at it, and walks toward
 * them while they look away. Being watched for 60 ticks in a row makes it vanish, while reaching
 * 2.5 blocks of the player sends jumpscare type 1, drops the player's health to zero and removes
 * the Smiler. GeckoLib animates it through one controller that always keeps the idle loop playing.
 */
package com.solrera.entity;

import com.solrera.network.JumpscarePayload;

import java.util.EnumSet;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1376;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SmilerEntity extends class_1314 implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SmilerEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        this.method_5684(true);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // A hit from a creative-mode player removes the entity outright instead of dealing damage;
        // every other source returns false, so nothing else can hurt it.
        if (source.method_5529() instanceof class_1657 player && player.method_7337()) {
            this.method_31472();
            return true;
        }
        return false;
    }

    @Override
    protected void method_5959() {
        // Lower numbers take precedence: staying afloat comes first, the stalk goal second, and
        // idle looking around runs only when neither of them does.
        this.field_6201.method_6277(1, new class_1347(this));
        this.field_6201.method_6277(2, new SmilerStalkGoal(this));
        this.field_6201.method_6277(6, new class_1376(this));
    }

    public static class_5132.class_5133 createAttributes() {
        // A health of 9999 and a follow range of 32, the same distance the stalk goal uses for
        // detection.
        return class_1314.method_26828()
            .method_26868(class_5134.field_23716, 9999.0)
            .method_26868(class_5134.field_23719, 0.30)
            .method_26868(class_5134.field_23717, 32.0);
    }

    // --- Animaciones ---
    private static final RawAnimation IDLE   = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation ATTACK = RawAnimation.begin().then("animation.smiler.attack", software.bernie.geckolib.animation.Animation.LoopType.PLAY_ONCE);

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Uses a transition length of 3 ticks; the handler ignores movement and always keeps the
        // idle loop playing.
        controllers.add(new AnimationController<>(this, "main", 3, state -> {
            return state.setAndContinue(IDLE);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    // =========================================================
    //  Goal especial: SmilerStalkGoal
    // =========================================================
    static final class SmilerStalkGoal extends class_1352 {

        // -- Parametros --
        private static final double DETECT_RANGE     = 32.0;   // bloques de detección
        /**
         * Kept squared so it can be compared directly with squared distances: 2.5 blocks gives
         * 6.25.
         */
        private static final double ATTACK_RANGE_SQ  = 2.5 * 2.5; // distancia² de ataque
        /**
         * The cosine of 22 degrees, about 0.927; a dot product above it means the Smiler lies
         * within 22 degrees of the player's view direction.
         */
        private static final double GAZE_COS          = Math.cos(Math.toRadians(22.0)); // ~22° cono visual
        private static final int    GAZE_TICKS        = 60;     // 3 s siendo mirado → desaparece (60 ticks)

        private final SmilerEntity smiler;
        /**
         * Set in method_6264 and cleared in method_6270; method_6268 does nothing while it is
         * null.
         */
        private class_1657 target;
        /**
         * Counts consecutive ticks the target spends looking at the Smiler; any tick without a
         * look resets it to zero.
         */
        private int gazeTimer = 0;
        private boolean attacking = false;

        SmilerStalkGoal(SmilerEntity smiler) {
            this.smiler = smiler;
            // Claims the two controls named here, so other goals that need them cannot run at the
            // same time.
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            // Targets are picked only on the server side; on the client the goal never starts.
            if (smiler.method_37908().method_8608()) return false;
            target = smiler.method_37908().method_18460(smiler, DETECT_RANGE);
            // A chase begins only if a player was found within 32 blocks and is neither in
            // creative mode nor a spectator.
            return target != null && !target.method_7337() && !target.method_7325();
        }

        @Override
        public boolean method_6266() {
            if (target == null || !target.method_5805()) return false;
            // Si el jugador se aleja demasiado, rendirse
            return smiler.method_5858(target) <= 1536.0;
        }

        @Override
        public void method_6270() {
            // Resetting all three fields lets the next start begin with a fresh gaze count and
            // allows a new attack.
            gazeTimer = 0;
            target    = null;
            attacking = false;
        }

        @Override
        public void method_6268() {
            if (target == null) return;

            // Mirar siempre al objetivo
            smiler.method_5988().method_6226(target, 30, 30);

            boolean playerLooking = isPlayerLooking(target, smiler);

            if (playerLooking) {
                // Congelarse: parar el movimiento
                smiler.method_5942().method_6340();
                gazeTimer++;

                // Needs 60 consecutive watched ticks, three seconds at 20 ticks per second; the
                // return skips the attack check on the tick the Smiler vanishes.
                if (gazeTimer >= GAZE_TICKS) {
                    // Mirado demasiado tiempo: desaparece
                    smiler.method_31472();
                    return;
                }
            } else {
                // El jugador no mira → reiniciar timer y seguir acercándose
                gazeTimer = 0;
                // A speed multiplier of 0.75, applied on top of the 0.30 movement attribute.
                smiler.method_5942().method_6335(target, 0.75);
            }

            // Al llegar junto al jugador: jumpscare y muerte del jugador
            if (!attacking && smiler.method_5858(target) <= ATTACK_RANGE_SQ) {
                // Set before anything else so this block cannot run a second time for this goal
                // instance.
                attacking = true;
                if (target instanceof class_3222 serverPlayer) {
                    // Sends payload type 1, where the Thing sends 0; the player's health is then
                    // set straight to zero rather than dealt as damage.
                    net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(serverPlayer, new JumpscarePayload(1));
                    serverPlayer.method_6033(0f);
                }
                // The Smiler is removed whether or not the target was a server player.
                smiler.method_31472();
            }
        }

        /** Devuelve `true` si el jugador está mirando en la dirección del Smiler. */
        private static boolean isPlayerLooking(class_1657 player, SmilerEntity smiler) {
            // The player's unit view direction.
            class_243 look    = player.method_5720();
            // Builds the direction from the player's eyes to the Smiler's vertical midpoint,
            // normalised so its dot product with the look vector is the cosine of the angle
            // between them; with a height of 1.5, the aim point sits 0.75 above its feet.
            class_243 toSmiler = smiler.method_19538()
                .method_1031(0, smiler.method_17682() * 0.5, 0)
                .method_1020(player.method_33571())
                .method_1029();
            // Both tests must pass: the Smiler must be within 22 degrees of the view and less than
            // 32 blocks away, compared as 1024 squared. No line-of-sight test is made, so looking
            // toward it through blocks still counts.
            return look.method_1026(toSmiler) > GAZE_COS
                && player.method_5858(smiler) < 32.0 * 32.0;
        }
    }
}
