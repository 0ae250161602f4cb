// Stand-in for Minecraft's SimpleParticleType (the game is not served here): a particle with no options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    protected SimpleParticleType() {}

    @Override public SimpleParticleType getType() { return this; }
}
