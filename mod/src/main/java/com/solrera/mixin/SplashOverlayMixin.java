package com.solrera.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_156;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_425;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Dibuja encima de la pantalla de carga de Minecraft la versión de las Solrera:
 * - Fondo con textura propia y un oscurecimiento encima
 * - El logo y la barra de progreso con color personalizado (amarillo oscuro)
 *
 * Todo se desvanece durante el primer segundo tras terminar la recarga.
 *
 * NO toca el panorama del menú principal (eso está en TitleScreenMixin).
 */
@Mixin(class_425.class)
public class SplashOverlayMixin {

    @Shadow private float field_17770;
    @Shadow private long field_17771;
    @Shadow private class_310 field_18217;

    /** Textura del logo de las Solrera */
    private static final class_2960 LOADING_LOGO =
            class_2960.method_60655("solrera", "textures/gui/title/bklogo.png");

    /** Textura de fondo para la pantalla de carga */
    private static final class_2960 LOADING_BG =
            class_2960.method_60655("solrera", "textures/gui/title/fondobac.png");

    /**
     * Runs at RETURN, so everything here paints over what the original render drew.
     */
    @Inject(method = "render", at = @At("RETURN"))
    private void drawCustomSplash(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        int w = this.field_18217.method_22683().method_4486();
        int h = this.field_18217.method_22683().method_4502();

        float alpha;
        // A stamp of 0 or less keeps the overlay fully opaque. After that, alpha falls linearly
        // over 1000 ms, so 250 ms elapsed gives 0.75.
        if (field_17771 > 0) {
            long elapsed = class_156.method_658() - field_17771;
            // Clamped to 0..1, so a negative elapsed time gives 1 and anything past 1000 ms gives
            // 0.
            alpha = 1.0f - Math.min(1.0f, Math.max(0.0f, elapsed / 1000f));
        } else {
            alpha = 1.0f;
        }

        // Stops once fully faded, leaving only the original splash visible.
        if (alpha <= 0) return;

        // Puts alpha in the top byte of an ARGB color for the bar fills below. For example, 0.5
        // gives 127 << 24.
        int alphaBits = (int)(alpha * 255) << 24;

        // ── Fondo ───────────────────────────────────────────────────────────────
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.setShaderTexture(0, LOADING_BG);

        Matrix4f bgMatrix = context.method_51448().method_23760().method_23761();
        class_289 bgTess = class_289.method_1348();
        class_287 bgBuf = bgTess.method_60827(class_293.class_5596.field_27382, class_290.field_1585);
        // Corners run bottom-left, bottom-right, top-right, top-left, with UVs 0..1, so the whole
        // texture is stretched over the screen.
        bgBuf.method_22918(bgMatrix, 0, h, 0).method_22913(0.0f, 1.0f);
        bgBuf.method_22918(bgMatrix, w, h, 0).method_22913(1.0f, 1.0f);
        bgBuf.method_22918(bgMatrix, w, 0, 0).method_22913(1.0f, 0.0f);
        bgBuf.method_22918(bgMatrix, 0, 0, 0).method_22913(0.0f, 0.0f);
        class_286.method_43433(bgBuf.method_60800());

        // Reset so the fading alpha does not tint the fill drawn next.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        // Overlay adicional de oscurecimiento para resaltar el logo
        context.method_25294(0, 0, w, h, (int)(alpha * 120) << 24);

        // ── Logo de carga ───────────────────────────────────────────────────────
        int logoW = w * 2 / 3;
        // Keeps the 666:375 aspect; for example, w 900 gives 600×337. If that is taller than half
        // the screen, the height is capped and the width is derived from it.
        int logoH = logoW * 375 / 666;
        if (logoH > h / 2) { logoH = h / 2; logoW = logoH * 666 / 375; }
        int lx = (w - logoW) / 2;
        // Centred vertically, then raised 20 px to leave room for the bar placed 20 px below the
        // logo.
        int ly = h / 2 - logoH / 2 - 20;

        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.setShaderTexture(0, LOADING_LOGO);

        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        class_289 tess = class_289.method_1348();
        class_287 buf = tess.method_60827(class_293.class_5596.field_27382, class_290.field_1585);

        buf.method_22918(matrix, lx,         ly + logoH, 0).method_22913(0f, 1f);
        buf.method_22918(matrix, lx + logoW, ly + logoH, 0).method_22913(1f, 1f);
        buf.method_22918(matrix, lx + logoW, ly,         0).method_22913(1f, 0f);
        buf.method_22918(matrix, lx,         ly,         0).method_22913(0f, 0f);
        class_286.method_43433(buf.method_60800());

        // Reset so later draws are not tinted by the fading alpha.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        // ── Barra de progreso estilo Solrera ──────────────────────────────────
        int barW = w / 3;
        int barH = 8;
        int barX = (w - barW) / 2;
        int barY = ly + logoH + 20;

        // Barra de fondo oscura
        context.method_25294(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, alphaBits | 0x222222);

        // Barra de progreso amarillo Solrera
        int progressW = (int)(barW * this.field_17770);
        if (progressW > 0) {
            context.method_25294(barX, barY, barX + progressW, barY + barH, alphaBits | 0xD4A017);
        }
    }
}
