package com.solrera.mixin;

import com.solrera.SolreraMod;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_525;
import net.minecraft.class_757;
import net.minecraft.class_8020;
import net.minecraft.class_8519;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Personaliza la TitleScreen de Minecraft con el estilo Solrera.
 *
 * Cambios aplicados:
 *  1. Fondo panorama → textura personalizada (fondobac.png).
 *  2. Logo → textura personalizada con posición centrada y superior.
 *  3. Botones vanilla → se desplazan hacia abajo para quedar debajo del logo.
 *  4. Nuevo botón dorado "SOLRERA" justo debajo del logo
 *     → al pulsarlo crea automáticamente un mundo de las Solrera.
 */
@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {

    private static final class_2960 BACKGROUND_TEXTURE =
            class_2960.method_60655("solrera", "textures/gui/title/fondobac.png");
    private static final class_2960 LOGO_TEXTURE =
            class_2960.method_60655("solrera", "textures/gui/title/bklogo.png");

    // Constructor requerido para compilar; el mixin nunca lo ejecuta.
    protected TitleScreenMixin() {
        super(class_2561.method_43473());
    }

    // ── 1. Eliminar panorama de Minecraft ─────────────────────────────────────
    @Inject(method = "renderPanoramaBackground", at = @At("HEAD"), cancellable = true)
    private void cancelPanorama(class_332 context, float delta, CallbackInfo ci) {
        // Cancelled at HEAD, so the original method body never runs.
        ci.cancel();
    }

    // ── 2. Dibujar nuestra textura de fondo ───────────────────────────────────
    @Inject(method = "renderBackground", at = @At("HEAD"), cancellable = true)
    private void replaceBackground(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        drawFullscreenTexture(context, BACKGROUND_TEXTURE);
        // Cancelled after drawing, so the original background cannot paint over this texture.
        ci.cancel();
    }

    // ── 3. Ocultar el splash text ─────────────────────────────────────────────
    @Redirect(
        method = "render",
        at = @At(
            value  = "INVOKE",
            target = "Lnet/minecraft/client/gui/screen/SplashTextRenderer;render(" +
                     "Lnet/minecraft/client/gui/DrawContext;" +
                     "ILnet/minecraft/client/font/TextRenderer;I)V"
        )
    )
    private void cancelSplash(class_8519 instance, class_332 context,
                               int width, class_327 textRenderer, int alpha) {
        // intencionalmente vacío — solo oculta el splash text
    }

    // ── 4. Logo → nuestra textura centrada en la parte superior ───────────────
    @Redirect(
        method = "render",
        at = @At(
            value  = "INVOKE",
            target = "Lnet/minecraft/client/gui/LogoDrawer;draw(" +
                     "Lnet/minecraft/client/gui/DrawContext;IF)V"
        )
    )
    private void replaceLogo(class_8020 instance, class_332 context, int screenWidth, float alpha) {
        // Tamaño: ancho = pantalla, alto proporcional al logo (666×375 → ratio 1.776)
        // Limitamos la altura al 40 % de la pantalla para no empujar todo hacia abajo
        int logoW = screenWidth;
        // For example, width 480 gives 270. With a height of 270 the cap is 108, so the width
        // becomes 191 and the logo is centred below.
        int logoH = logoW * 375 / 666;
        int maxH  = this.field_22790 * 40 / 100;
        if (logoH > maxH) {
            logoH = maxH;
            logoW = logoH * 666 / 375;
        }

        // This is only non-zero when the height cap shrank the logo below the screen width.
        int x = (screenWidth - logoW) / 2; // centrado horizontalmente
        int y = 0;                          // pegado al borde superior

        drawCustomTexture(context, LOGO_TEXTURE, x, y, logoW, logoH);
    }

    // ── 5. Bajar botones vanilla + añadir botón SOLRERA ─────────────────────
    /**
     * En @TAIL de init(), cuando los widgets vanilla ya están añadidos:
     *
     * Cálculo de posiciones:
     *   - Mismo tamaño de logo que usamos en replaceLogo().
     *   - El botón SOLRERA se coloca 6px debajo del logo.
     *   - La primera fila de botones vanilla original: height / 4 + 48.
     *   - Todos los widgets vanilla se desplazan hacia abajo (shift) para que
     *     el primero quede debajo del botón SOLRERA; nunca se suben.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void repositionAndAddButtons(CallbackInfo ci) {
        // Recalcular las mismas dimensiones del logo que se usaron en replaceLogo()
        int logoH = Math.min(
                this.field_22789 * 375 / 666,
                this.field_22790 * 40 / 100
        );
        // This height must stay in step with replaceLogo; if either formula changes alone, the
        // SOLRERA button overlaps the logo or leaves a gap.
        int cx = this.field_22789 / 2;

        int solreraY       = logoH + 6;          // botón SOLRERA justo debajo del logo
        int shiftedStart     = solreraY + 28;     // primera fila vanilla, debajo del botón SOLRERA
        // For example, with width 480 and height 270, logoH is 108 and solreraY 114. Then
        // shiftedStart is 142 and defaultStart 115, so every widget drops 27 px. The shift is
        // never negative.
        int defaultStart     = this.field_22790 / 4 + 48; // primera fila original de Minecraft
        // Desplazar todos los widgets vanilla por esta cantidad
        int shift            = Math.max(0, shiftedStart - defaultStart);

        // Iterar los children actuales de la screen y bajar sus posiciones
        for (class_364 child : this.method_25396()) {
            // Only class_339 children move. This runs before the new button is added, so that
            // button keeps its computed position.
            if (child instanceof class_339 widget) {
                widget.method_46419(widget.method_46427() + shift);
            }
        }

        // ── Añadir botón SOLRERA ────────────────────────────────────────────
        class_4185 solreraBtn = class_4185.method_46430(
                class_2561.method_43470("§6§lSOLRERA"),   // dorado + negrita
                button -> {
                    // The flag must be set before the create-world screen opens, because that
                    // screen's init reads and clears it in CreateWorldScreenMixin.
                    SolreraMod.createSolreraWorld = true;
                    class_525.method_31130(this.field_22787, (class_442)(Object) this);
                }
        )
        .method_46434(cx - 100, solreraY, 200, 20)
        .method_46431();

        this.method_37063(solreraBtn);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void drawFullscreenTexture(class_332 context, class_2960 texture) {
        // Resets the color first so tint left by earlier draws does not carry into the background.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.setShaderTexture(0, texture);

        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        class_289 tess  = class_289.method_1348();
        class_287 buf  = tess.method_60827(class_293.class_5596.field_27382, class_290.field_1585);

        buf.method_22918(matrix, 0,          (float)this.field_22790, 0).method_22913(0f, 1f);
        buf.method_22918(matrix, (float)this.field_22789, (float)this.field_22790, 0).method_22913(1f, 1f);
        buf.method_22918(matrix, (float)this.field_22789, 0,            0).method_22913(1f, 0f);
        buf.method_22918(matrix, 0,          0,            0).method_22913(0f, 0f);

        class_286.method_43433(buf.method_60800());
    }

    /**
     * Stretches the whole texture into the given rectangle. The aspect ratio is kept only if the
     * caller passes matching w and h.
     */
    private void drawCustomTexture(class_332 context, class_2960 texture,
                                   int x, int y, int w, int h) {
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.setShaderTexture(0, texture);

        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        class_289 tess  = class_289.method_1348();
        class_287 buf  = tess.method_60827(class_293.class_5596.field_27382, class_290.field_1585);

        buf.method_22918(matrix, x,     y + h, 0).method_22913(0f, 1f);
        buf.method_22918(matrix, x + w, y + h, 0).method_22913(1f, 1f);
        buf.method_22918(matrix, x + w, y,     0).method_22913(1f, 0f);
        buf.method_22918(matrix, x,     y,     0).method_22913(0f, 0f);

        class_286.method_43433(buf.method_60800());
    }
}
