// Stand-in for Minecraft's DustParticleOptions (the game is not served here): a coloured dust particle
// (colour and size are not drawn here).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public DustParticleOptions(Vector3f color, float scale) {}

    @Override public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
