// Stand-in for Minecraft's GuiGraphics (the game is not served here): prints each draw call with texture, rectangle
// and colour (the tint set by setColor, #AARRGGBB).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final Minecraft minecraft;
    private int color = -1;

    public GuiGraphics(Minecraft minecraft) { this.minecraft = minecraft; }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }

    /**
     * Only keeps the tint for the printouts; the game's setColor flushes pending draws and sets
     * the render system's shader colour, which tints the draws that follow.
     */
    public void setColor(float r, float g, float b, float a) { color = channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b); }

    private static int channel(float f) { return Math.round(Math.max(0.0F, Math.min(1.0F, f)) * 255.0F); }

    public void fill(int x0, int y0, int x1, int y1, int color) { System.out.printf("[gui] fill %d %d %d %d #%08X%n", x0, y0, x1, y1, color); }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        blit(texture, x, y, 0, u, v, w, h, texW, texH);
    }

    public void blit(ResourceLocation texture, int x, int y, int z, float u, float v, int w, int h, int texW, int texH) {
        System.out.printf("[gui] blit %s x=%d y=%d w=%d h=%d z=%d uv=%.0f,%.0f of %dx%d #%08X%n", texture, x, y, w, h, z, u, v, texW, texH, color);
    }

    public void blit(int x, int y, int z, int w, int h, TextureAtlasSprite sprite) {
        System.out.printf("[gui] blit %s x=%d y=%d w=%d h=%d z=%d #%08X%n", sprite, x, y, w, h, z, color);
    }
}
