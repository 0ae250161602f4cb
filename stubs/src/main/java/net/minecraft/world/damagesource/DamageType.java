// Stand-in for Minecraft's DamageType (the game is not served here): only what Solrera calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
