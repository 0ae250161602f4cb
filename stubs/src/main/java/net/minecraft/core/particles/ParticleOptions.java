// Stand-in for Minecraft's ParticleOptions (the game is not served here): only what Solrera calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
