// Stand-in for Minecraft's InteractionHand (the game is not served here): only what Solrera calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
