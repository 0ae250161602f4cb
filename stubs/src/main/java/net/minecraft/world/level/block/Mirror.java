// Stand-in for Minecraft's Mirror (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block;

public enum Mirror { NONE, LEFT_RIGHT, FRONT_BACK }
