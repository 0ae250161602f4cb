package com.solrera.client;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;

/**
 * A {@link ReceivingLevelScreen} replacement that draws nothing and closes itself as soon as
 * the level has been received, or once a wall-clock timeout has passed.
 */
public class InstantReceivingScreen extends ReceivingLevelScreen {

    private final BooleanSupplier levelReceived;
    /**
     * The timeout counts from construction, not from the first tick.
     */
    private final long createdAt = System.currentTimeMillis();

    /** Thirty seconds, wall clock. After this the screen closes even if the level never arrived. */
    private static final long TIMEOUT_MS = 30_000L;

    public InstantReceivingScreen(BooleanSupplier levelReceived, ReceivingLevelScreen.Reason reason) {
        super(levelReceived, reason);
        this.levelReceived = levelReceived;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void tick() {
        // Uses wall-clock time rather than counting ticks, so thirty real seconds is the limit
        // however slowly the client ticks.
        if (this.levelReceived.getAsBoolean() || System.currentTimeMillis() > createdAt + TIMEOUT_MS) {
            Minecraft.getInstance().setScreen(null);
        }
    }

}
