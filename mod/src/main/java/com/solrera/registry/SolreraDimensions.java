/*
 * Holds the keys for the_complex dimension and its dimension type, and registers the mod's chunk
 * generator codec. The two keys only name registry entries and register nothing themselves. Other
 * code can use THE_COMPLEX to find that level.
 */
package com.solrera.registry;

import com.solrera.Solrera;
import com.solrera.worldgen.SolreraChunkGenerator;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SolreraDimensions {

    public static final ResourceKey<Level> THE_COMPLEX =
            ResourceKey.create(Registries.DIMENSION, Solrera.id("the_complex"));

    public static final ResourceKey<DimensionType> THE_COMPLEX_TYPE =
            ResourceKey.create(Registries.DIMENSION_TYPE, Solrera.id("the_complex"));

    public static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.CHUNK_GENERATOR, "solrera");

    /**
     * Registers the codec, not a generator instance; chunk generators of this kind are serialized
     * through it under the registered name "solrera".
     */
    public static final DeferredHolder<MapCodec<? extends ChunkGenerator>, MapCodec<SolreraChunkGenerator>> SOLRERA =
            CHUNK_GENERATORS.register("solrera", () -> SolreraChunkGenerator.CODEC);

    private SolreraDimensions() {}
}
