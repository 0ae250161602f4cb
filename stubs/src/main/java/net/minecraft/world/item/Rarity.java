// Stand-in for Minecraft's Rarity (the game is not served here): only what Solrera calls.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
