// Stand-in for Minecraft's CreativeModeTab (the game is not served here): only what Solrera calls.
package net.minecraft.world.item;

/** A creative inventory tab; only its registry key is used here. */
public class CreativeModeTab {
}
