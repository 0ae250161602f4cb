package com.solrera.mixin;

import com.solrera.TeleportManager;

import java.util.Objects;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2244.class)
public class BedMixin {

    // Using a bed inside the solrera dimension sends the player back to the overworld instead of sleeping.
    @Inject(method = "onUse", at = @At("HEAD"), cancellable = true)
    public void onTrySleep(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit, CallbackInfoReturnable<class_1269> cir) {
        // Only the world whose key is the "solrera:solrera" id in the "minecraft:dimension"
        // registry is affected; everywhere else the original method runs.
        if (world.method_27983().equals(class_5321.method_29179(class_5321.method_29180(class_2960.method_60655("minecraft", "dimension")), class_2960.method_60655("solrera", "solrera")))) {
            // The failed result is returned there even when no teleport happens, so the original
            // bed logic never runs in the solrera.
            cir.setReturnValue(class_1269.field_5814); // Fail
            // The client-side world has no server: it keeps the failed result and goes no further.
            if (world.method_8503() == null) return;
            // Throws if the world has no server attached.
            class_3218 overworld = ((MinecraftServer) Objects.requireNonNull(world.method_8503())).method_3847(class_1937.field_25179);
            if (overworld != null) {
                // Only class_3222 players are teleported; any other player just gets the failed
                // result.
                if ((Object) player instanceof class_3222) {
                    class_3222 serverPlayer = (class_3222) (Object) player;

                    TeleportManager.teleportBackToOverworld(serverPlayer);
                }
            }

            cir.cancel();
        }
    }
}
