// Stand-in for Minecraft's ParticleType (the game is not served here): a registered kind of particle.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    protected ParticleType() {}
}
