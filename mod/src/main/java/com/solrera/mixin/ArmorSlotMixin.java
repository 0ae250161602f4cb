package com.solrera.mixin;

import com.solrera.item.ProtectionSuitItem;

import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1735.class)
public class ArmorSlotMixin {

    /**
     * Injected at HEAD, so this check runs before the original method decides.
     */
    @Inject(method = "canTakeItems", at = @At("HEAD"), cancellable = true)
    private void preventSuitRemoval(class_1657 playerEntity, CallbackInfoReturnable<Boolean> cir) {
        class_1735 self = (class_1735)(Object)this;
        class_1799 stack = self.method_7677();

        // Blocks taking only when the slot holds a ProtectionSuitItem and the player's
        // method_5752() contains "solrera_player". Otherwise the original logic runs.
        if (stack.method_7909() instanceof ProtectionSuitItem && playerEntity.method_5752().contains("solrera_player")) {
            // setReturnValue cancela el comportamiento original y retorna false
            cir.setReturnValue(false);
        }
    }
}
