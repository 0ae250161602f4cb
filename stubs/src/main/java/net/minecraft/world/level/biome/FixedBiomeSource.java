// Stand-in for Minecraft's FixedBiomeSource (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.resources.ResourceLocation;

/** One biome everywhere, named by its id (biomes themselves are not modelled). */
public class FixedBiomeSource extends BiomeSource {
    public static final MapCodec<FixedBiomeSource> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
        Codec.STRING.xmap(ResourceLocation::parse, ResourceLocation::toString).fieldOf("biome").forGetter(FixedBiomeSource::biome))
        .apply(i, FixedBiomeSource::new));
    private final ResourceLocation biome;

    public FixedBiomeSource(ResourceLocation biome) { this.biome = biome; }

    public ResourceLocation biome() { return biome; }
}
