// Stand-in for Minecraft's MobCategory (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC
}
