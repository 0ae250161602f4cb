// Stand-in for Minecraft's Window (the game is not served here): a 640x480 window at GUI scale 2.
package com.mojang.blaze3d.platform;

public final class Window {
    public int getGuiScaledWidth() { return 640 / 2; }
    public int getGuiScaledHeight() { return 480 / 2; }
}
