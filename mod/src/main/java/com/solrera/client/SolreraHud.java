package com.solrera.client;

import com.solrera.Solrera;
import com.solrera.config.SolreraConfig;
import com.solrera.registry.SolreraBlocks;
import com.solrera.registry.SolreraDimensions;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client HUD effects: the insanity vein overlay, insanity bubbles, heartbeat and FOV narrowing, and
 * the portal "screen warp" that fades the portal texture over the screen on a tick timer while a
 * player stands in the portal.
 */
public final class SolreraHud {
    private static final ResourceLocation VEINS = Solrera.id("textures/misc/insanity_veins.png");
    private static final ResourceLocation BUBBLES = Solrera.id("textures/gui/insanity_bubbles.png");
    /**
     * The strip holds four 9x9 frames side by side. Frame 0 is a whole bubble; frames 1 to 3 are
     * the pop animation.
     */
    private static final int BUBBLE_TEX_W = 36; // 4 frames of 9
    private static final int BUBBLE_TEX_H = 9;
    private static final int POP_TICKS = 6;   // pop animation length
    /**
     * At 20 ticks per second, 70 ticks is 3.5 s.
     */
    private static final int WARMUP_TICKS = 70; // ~3.5 s to fully cross the screen
    private static final float HEART_THRESHOLD = 0.6F; // heartbeats start here and speed up
    private static final float VEIN_THRESHOLD = 0.5F;  // veins start fading in here

    /**
     * All state is static and touched only from client events. Only insanity and warp are cleared
     * when there is no world.
     */
    private static float insanity;

    private static float warp;          // 0..1, eased toward the portal "in" or back out
    private static ResourceKey<Level> lastDim;
    private static int crossGrace;      // freeze warp right after a dimension change
    private static boolean warpSoundPlayed;
    private static int heartTimer;      // ticks until the next heartbeat

    /**
     * Starting at 10 means a first tick at zero insanity triggers no pop.
     */
    private static int lastBubbleFull = 10; // previous tick's bubble count, for pop detection
    private static int bubblePopIndex;      // which slot is popping this pop
    private static int bubblePopTimer;      // >0 = pop is animating

    private SolreraHud() {
    }

    /** Stores the insanity level (clamped to 0..1) that drives the HUD effects. */
    public static void setInsanity(final float value) {
        insanity = Mth.clamp(value, 0.0F, 1.0F);
    }

    public static void onClientTick(final ClientTickEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        final LocalPlayer p = mc.player;
        if (p == null || mc.level == null) {
            insanity = 0.0F;
            warp = 0.0F;
            return;
        }

        final ResourceKey<Level> dim = p.level().dimension();
        // After a dimension change, isInPortal is ignored for 30 ticks (1.5 s). Standing in a
        // portal on arrival therefore does not start a new warp.
        if (lastDim != null && dim != lastDim) { // just changed dimension — never auto-trigger warp
            warp = 0.0F;
            crossGrace = 30;
            warpSoundPlayed = false;
        }
        lastDim = dim;
        if (crossGrace > 0) {
            crossGrace--;
        }

        final boolean inPortal = crossGrace == 0 && isInPortal(p);
        if (inPortal) {
            // The trigger sound plays once per entry. It is re-armed only after warp has decayed
            // all the way to 0.
            if (!warpSoundPlayed) {
                p.level().playLocalSound(p.getX(), p.getY(), p.getZ(), SoundEvents.PORTAL_TRIGGER,
                        SoundSource.PLAYERS, 0.5F, 1.4F, false);
                warpSoundPlayed = true;
            }
            // Rises by 1/70 per tick, so it is full after 70 ticks. On leaving, it falls by 0.15
            // per tick, so it drops from 1.0 to 0 in 7 ticks.
            warp = Math.min(1.0F, warp + 1.0F / (float) WARMUP_TICKS);
        } else {
            // Quick "pop back to normal" once the player leaves the portal
            warp = Math.max(0.0F, warp - 0.15F);
            if (warp <= 0.0F) {
                warpSoundPlayed = false;
            }
        }

        // Insanity bubbles pop one-by-one as insanity rises, with a brief pop animation.
        final int full = Mth.floor((1.0F - Mth.clamp(insanity, 0.0F, 1.0F)) * 10.0F);
        if (full < lastBubbleFull) {
            bubblePopIndex = full;
            bubblePopTimer = POP_TICKS;
        }
        lastBubbleFull = full;
        if (bubblePopTimer > 0) {
            bubblePopTimer--;
        }

        // Heartbeat starts at HEART_THRESHOLD and speeds up + gets louder up to maximum insanity.
        if (insanity >= HEART_THRESHOLD) {
            // Because the timer is 0 below the threshold, the first beat is immediate. Example:
            // insanity 0.8 gives n = 0.5, the next beat in 27 ticks, and volume 0.675.
            if (--heartTimer <= 0) {
                final float n = Mth.clamp((insanity - HEART_THRESHOLD) / (1.0F - HEART_THRESHOLD), 0.0F, 1.0F);
                heartTimer = (int) Mth.lerp(n, 40.0F, 15.0F);
                final float volume = 0.4F + 0.55F * n;
                p.level().playLocalSound(p.getX(), p.getY(), p.getZ(), SoundEvents.WARDEN_HEARTBEAT,
                        SoundSource.HOSTILE, volume, 1.0F, false);
            }
        } else {
            heartTimer = 0;
        }
    }

    /**
     * Checking both the feet and the eye block means standing only partly in a portal still
     * counts.
     */
    private static boolean isInPortal(final LocalPlayer p) {
        final Level level = p.level();
        final BlockState feet = level.getBlockState(p.blockPosition());
        final BlockState eye = level.getBlockState(BlockPos.containing(p.getX(), p.getEyeY(), p.getZ()));
        return feet.is(SolreraBlocks.PORTAL.get()) || eye.is(SolreraBlocks.PORTAL.get());
    }

    // Insanity narrows the FOV, with a slow undulation on top.
    public static void onComputeFov(final ViewportEvent.ComputeFov event) {
        // FOV is also computed without the configured value when drawing the hand. Skipping that
        // case narrows only the world view.
        if (insanity <= 0.001F || !event.usedConfiguredFov()) {
            return;
        }
        // The power curve keeps mid insanity close to normal; the effect grows sharply near the maximum.
        double zoom = 16.0 * Math.pow(insanity, 1.5);
        final Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            zoom += Math.sin(mc.player.tickCount * 0.12) * insanity * 1.2;
        }
        event.setFOV(event.getFOV() - zoom);
    }

    // ==================== HUD overlays ====================

    public static void onRenderGui(final RenderGuiEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }

        // Draw order puts the veins under the bubbles and the warp over everything.
        final GuiGraphics g = event.getGuiGraphics();
        renderVeins(g);
        renderInsanityBubbles(mc, g);
        renderWarp(mc, g);
    }

    /**
     * Insanity bubbles in The Complex, up to 10, that pop off one at a time as insanity rises. The
     * most-recently-lost bubble plays a short pop animation. They sit in the vanilla air row.
     */
    private static void renderInsanityBubbles(final Minecraft mc, final GuiGraphics g) {
        if (insanity <= 0.001F || mc.player.level().dimension() != SolreraDimensions.THE_COMPLEX
                || !SolreraConfig.CLIENT.insanityBubbles.get()) {
            return;
        }
        // Only show while the vanilla air bubbles are hidden, since they share the same row.
        if (mc.player.isEyeInFluid(FluidTags.WATER) || mc.player.getAirSupply() < mc.player.getMaxAirSupply()) {
            return;
        }
        final int full = Mth.floor((1.0F - Mth.clamp(insanity, 0.0F, 1.0F)) * 10.0F);

        // Bubble b is drawn at x0 - 8b - 9, so bubble 0 is rightmost. With a GUI width of 320: x0
        // = 251, bubble 0 at 242, bubble 1 at 234.
        final int x0 = g.guiWidth() / 2 + 91; // right edge, exactly where Air's bubbles start
        final int y = g.guiHeight() - 49;      // the vanilla air row

        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        g.setColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Remaining bubbles fill from the right edge leftwards
        for (int b = 0; b < full; b++) {
            blitBubble(g, 0, x0 - b * 8 - 9, y);
        }

        // Pop animation over the slot just lost
        if (bubblePopTimer > 0) {
            // The tick has already decremented the timer, so it reads 5 to 1 here. That yields
            // frames 1, 2, 2, 3, 3.
            final int frame = 1 + Mth.clamp((POP_TICKS - bubblePopTimer) * 3 / POP_TICKS, 0, 2);
            blitBubble(g, frame, x0 - bubblePopIndex * 8 - 9, y);
        }

        // Restores blend and depth state so later GUI drawing is unaffected.
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    private static void blitBubble(final GuiGraphics g, final int frame, final int x, final int y) {
        g.blit(BUBBLES, x, y, frame * 9.0F, 0.0F, 9, 9, BUBBLE_TEX_W, BUBBLE_TEX_H);
    }

    /** Fade the transparent vein mask over the whole screen, linearly above the vein threshold. */
    private static void renderVeins(final GuiGraphics g) {
        if (insanity < VEIN_THRESHOLD || !SolreraConfig.CLIENT.veinsOverlay.get()) {
            return;
        }
        // Example: insanity 0.75 gives alpha 0.5, reaching 1.0 only at maximum insanity.
        final float alpha = Mth.clamp((insanity - VEIN_THRESHOLD) / (1.0F - VEIN_THRESHOLD), 0.0F, 1.0F);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        g.setColor(1.0F, 1.0F, 1.0F, alpha);
        // Passing the screen size as both draw and texture size maps the whole image exactly once
        // across the screen, at depth -90.
        g.blit(VEINS, 0, 0, -90, 0.0F, 0.0F, g.guiWidth(), g.guiHeight(), g.guiWidth(), g.guiHeight());
        g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    /** Fade the portal block's texture over the screen as {@link #warp} climbs. */
    private static void renderWarp(final Minecraft mc, final GuiGraphics g) {
        if (warp <= 0.001F) {
            return;
        }
        final TextureAtlasSprite sprite = mc.getBlockRenderer().getBlockModelShaper()
                .getParticleIcon(SolreraBlocks.PORTAL.get().defaultBlockState());
        final int w = g.guiWidth();
        final int h = g.guiHeight();
        // Quadratic and capped at 0.75, so the sprite never fully covers the view. Warp 0.5 gives
        // alpha 0.1875.
        final float a = warp * warp * 0.75F;

        RenderSystem.enableBlend();
        g.setColor(1.0F, 1.0F, 1.0F, a);
        g.blit(0, 0, 0, w, h, sprite);
        g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

}
