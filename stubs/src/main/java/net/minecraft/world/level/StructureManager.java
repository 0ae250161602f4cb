// Stand-in for Minecraft's StructureManager (the game is not served here): only what Solrera calls.
package net.minecraft.world.level;

/** Structure starts of a level; no vanilla structures are generated here. */
public class StructureManager {
}
