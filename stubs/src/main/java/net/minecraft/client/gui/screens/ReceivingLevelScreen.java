// Stand-in for Minecraft's ReceivingLevelScreen (the game is not served here): shown while a level loads; closes once
// the level is received or thirty seconds have passed.
package net.minecraft.client.gui.screens;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;

public class ReceivingLevelScreen extends Screen {
    private final BooleanSupplier levelReceived;
    private final Reason reason;
    private final long createdAt = System.currentTimeMillis();

    public ReceivingLevelScreen(BooleanSupplier levelReceived, Reason reason) {
        this.levelReceived = levelReceived;
        this.reason = reason;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, reason == Reason.NETHER_PORTAL ? 0xFF5A0A8C : 0xFF000000);
    }

    @Override
    public void tick() { if (levelReceived.getAsBoolean() || System.currentTimeMillis() > createdAt + 30000L) onClose(); }

    public enum Reason { NETHER_PORTAL, END_PORTAL, OTHER }
}
