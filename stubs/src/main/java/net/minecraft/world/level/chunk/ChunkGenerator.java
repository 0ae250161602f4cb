// Stand-in for Minecraft's ChunkGenerator (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/** Fills new chunks; ServerLevel runs fillFromNoise, buildSurface, applyCarvers and spawnOriginalMobs in that order. */
public abstract class ChunkGenerator {
    protected final BiomeSource biomeSource;

    /**
     * Only stores the biome source in this stub, unlike the game's ChunkGenerator, whose
     * constructor also sets up the per-step feature lists drawn from that source's biomes.
     */
    public ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    public BiomeSource getBiomeSource() { return biomeSource; }

    protected abstract MapCodec<? extends ChunkGenerator> codec();
    public abstract CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState random, StructureManager structures, ChunkAccess chunk);
    public abstract void buildSurface(WorldGenRegion level, StructureManager structures, RandomState random, ChunkAccess chunk);
    public abstract void applyCarvers(WorldGenRegion level, long seed, RandomState random, BiomeManager biomes,
        StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step);
    public abstract void spawnOriginalMobs(WorldGenRegion level);
    public abstract int getGenDepth();
    public abstract int getSeaLevel();
    public abstract int getMinY();
    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);
    public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random);
    public abstract void addDebugScreenInfo(List<String> info, RandomState random, BlockPos pos);
}
