package com.solrera.mixin;

import com.solrera.SolreraMod;

import net.minecraft.class_2960;
import net.minecraft.class_525;
import net.minecraft.class_8100;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Crea automáticamente un mundo con el preset "solrera:solrera" cuando
 * {@link SolreraMod#createSolreraWorld} está activo.
 *
 * La bandera se activa cuando el jugador pulsa el botón "SOLRERA"
 * en {@link TitleScreenMixin}.
 */
@Mixin(class_525.class)
public abstract class CreateWorldScreenMixin {

    /** Identificador del preset de mundo de las Solrera */
    private static final class_2960 SOLRERA_PRESET =
            class_2960.method_60655("solrera", "solrera");

    /**
     * The string must match the target method's name, because Mixin generates the body that calls
     * it.
     */
    @Invoker("createLevel")
    protected abstract void solrera$createLevel();

    @Inject(method = "init", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        if (!SolreraMod.createSolreraWorld) return;
        // The flag is cleared before the lookup, so a missing preset still leaves it off and later
        // create-world screens behave normally.
        SolreraMod.createSolreraWorld = false; // consumir la bandera

        class_525 screen = (class_525)(Object) this;
        class_8100 worldCreator = screen.method_48657();

        // Buscar el preset en la lista de tipos de mundo disponibles
        class_8100.class_8101 solreraWorldType = worldCreator.method_48732().stream()
                .filter(t -> t.comp_1238().method_40226(SOLRERA_PRESET))
                .findFirst()
                .orElse(null);

        // When no world type matches the preset id, the screen stays as the player sees it and
        // nothing is created.
        if (solreraWorldType == null) {
            SolreraMod.LOGGER.error("[Solrera] No se encontro el preset de mundo {}", SOLRERA_PRESET);
            return;
        }

        // Configurar el WorldCreator con las opciones de las Solrera:
        // - Sin cheats
        // - Sin estructuras
        worldCreator.method_48710("Solrera");        // nombre del mundo
        worldCreator.method_48717(false);              // cheatsEnabled — desactivar cheats/comandos
        worldCreator.method_48720(false);              // generateStructures — sin estructuras
        // All options are set before createLevel runs, because the level is built from the
        // creator's current state.
        worldCreator.method_48705(solreraWorldType); // selectedType — preset de las Solrera

        // Crear el mundo
        this.solrera$createLevel();

        SolreraMod.LOGGER.info("[Solrera] Mundo vacio de Solrera creado con el preset {}", SOLRERA_PRESET);
    }
}
