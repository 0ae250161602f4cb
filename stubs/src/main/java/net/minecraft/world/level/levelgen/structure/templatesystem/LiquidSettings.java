// Stand-in for Minecraft's LiquidSettings (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public enum LiquidSettings { IGNORE_WATERLOGGING, APPLY_WATERLOGGING }
