// Stand-in for Minecraft's GenerationStep (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public enum Carving { AIR, LIQUID }
}
