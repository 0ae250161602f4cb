// Stand-in for Minecraft's OverlayTexture (the game is not served here): only what Solrera calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;
}
