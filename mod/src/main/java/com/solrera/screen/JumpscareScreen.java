/*
 * Full-screen jumpscare overlay that plays a numbered PNG frame sequence and one sound, then
 * closes itself. Frame choice comes from wall-clock time since construction, not game ticks, so
 * slow rendering skips frames instead of stretching the animation. Each render call plays the
 * sound if it has not yet played, checks whether the sequence has ended, and otherwise draws the
 * current frame as a textured quad covering the screen.
 */
package com.solrera.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_437;
import net.minecraft.class_757;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

public class JumpscareScreen extends class_437 {

    /**
     * Any value other than 0 is treated as Smiler by every selector below.
     */
    private final int entityType; // 0=The Thing  1=Smiler
    private final long startMs;
    /**
     * Guards the sound so it starts only once per screen.
     */
    private boolean soundPlayed = false;

    private static final long MS_PER_FRAME = 50; // 20 fps
    private static final class_2960 SOUND_THING  = class_2960.method_60655("solrera", "jumpscare_thing");
    private static final class_2960 SOUND_SMILER = class_2960.method_60655("solrera", "jumpscare_smiler");

    public JumpscareScreen(int entityType) {
        super(class_2561.method_43473());
        this.entityType = entityType;
        this.startMs    = System.currentTimeMillis();
    }

    // Does not pause the game and cannot be closed with ESC - must play out the full animation
    @Override public boolean method_25421() { return false; }
    @Override public boolean method_25422() { return false; }

    private int totalFrames() {
        // At 50 ms a frame, 40 frames run 2000 ms for the Thing and 38 frames run 1900 ms for
        // Smiler.
        return entityType == 0 ? 40 : 38;
    }

    /**
     * Frame 7 of the Thing resolves to textures/jumpscare/thing/frame_007.png; the number is
     * zero-padded to three digits.
     */
    private class_2960 frameTexture(int frame) {
        String folder = entityType == 0 ? "thing" : "smiler";
        return class_2960.method_60655("solrera",
            "textures/jumpscare/" + folder + "/frame_" +
            String.format("%03d", frame) + ".png");
    }

    private class_3414 soundEvent() {
        class_2960 id = entityType == 0 ? SOUND_THING : SOUND_SMILER;
        return class_3414.method_47908(id);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        long elapsed = System.currentTimeMillis() - startMs;
        // For example, 1234 ms elapsed gives frame 24.
        int frame    = (int)(elapsed / MS_PER_FRAME);

        // Play sound on first render
        if (!soundPlayed) {
            // The flag is set before playing so a repeat render cannot start a second sound.
            soundPlayed = true;
            field_22787.method_1483().method_4873(
                class_1109.method_4757(soundEvent(), 1.0f, 1.0f)
            );
        }

        // The check runs after the sound, so even a late first render still plays it; for the
        // Thing, 2000 ms elapsed gives frame 40 and closes the screen.
        if (frame >= totalFrames()) {
            method_25419();
            return;
        }

        drawFullscreenTexture(context, frameTexture(frame));
    }

    /** Draws a fullscreen texture using the Tessellator in 2D. */
    private void drawFullscreenTexture(class_332 context, class_2960 texture) {
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.setShaderTexture(0, texture);

        // Get matrix from DrawContext so we go through its internal transform
        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        // Allocate a quad buffer directly from the global tessellator
        class_287 buf = class_289.method_1348().method_60827(
            class_293.class_5596.field_27382,
            class_290.field_1585
        );

        // Corners run bottom-left, bottom-right, top-right, top-left, mapping texture v=1 to the
        // screen bottom so the image appears upright and stretched to the full screen size.
        float w = field_22789, h = field_22790;
        buf.method_22918(matrix, 0,  h, 0).method_22913(0, 1);
        buf.method_22918(matrix, w,  h, 0).method_22913(1, 1);
        buf.method_22918(matrix, w,  0, 0).method_22913(1, 0);
        buf.method_22918(matrix, 0,  0, 0).method_22913(0, 0);

        // Building finishes the quad and drawing submits it with the shader and texture set above.
        class_9801 built = buf.method_60800();
        class_286.method_43433(built);
    }

    @Override
    public void method_25419() {
        // Clearing the current screen is the only way out, because ESC is refused.
        field_22787.method_1507(null);
    }
}
