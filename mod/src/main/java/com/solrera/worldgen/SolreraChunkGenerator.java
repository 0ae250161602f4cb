package com.solrera.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * The Complex's generator. Every block comes from {@link SolreraLayout#blockAt}, then the chunk's
 * rooms ({@link SolreraDecor#stamp}) and last its glitched-structure chamber ({@link SolreraPoi#stamp}),
 * so nothing is built into the chamber afterwards. No noise, surface, carvers or mobs of its own.
 *
 * <p>The layout is a function of the world seed, which the serialized settings do not carry:
 * {@code SolreraServerEvents.onLevelLoad} hands it over through {@link #primeSeed} before any
 * chunk of the level is generated.
 */
public class SolreraChunkGenerator extends ChunkGenerator {

    /** Registered as {@code solrera:solrera}; the dimension JSON gives only the biome source. */
    public static final MapCodec<SolreraChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource))
                    .apply(instance, SolreraChunkGenerator::new));

    /** The level must be exactly this range (y 0 to 383); onLevelLoad checks it. */
    private static final int MIN_Y = 0;
    private static final int HEIGHT = SolreraLayout.USED_HEIGHT;

    /** Chunks are filled on worker threads, so the seed set on the server thread must be visible. */
    private volatile long seed;

    public SolreraChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    /** Hands the generator the world seed; called on every load of the level. */
    public void primeSeed(long seed) {
        this.seed = seed;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    /**
     * Fills the whole chunk: the layout column by column (air is left unwritten), then rooms, then
     * the chamber.
     */
    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState random,
            StructureManager structures, ChunkAccess chunk) {
        long s = seed;
        ChunkPos cp = chunk.getPos();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = cp.getMinBlockX(); x <= cp.getMaxBlockX(); x++) {
            for (int z = cp.getMinBlockZ(); z <= cp.getMaxBlockZ(); z++) {
                for (int y = MIN_Y; y < MIN_Y + HEIGHT; y++) {
                    BlockState state = SolreraLayout.blockAt(s, x, y, z);
                    if (!state.isAir()) chunk.setBlockState(p.set(x, y, z), state, false);
                }
            }
        }
        SolreraDecor.stamp(chunk, s, cp.x, cp.z);
        SolreraPoi.stamp(chunk, s, cp.x, cp.z);
        return CompletableFuture.completedFuture(chunk);
    }

    /** The layout already is the surface. */
    @Override
    public void buildSurface(WorldGenRegion level, StructureManager structures, RandomState random,
            ChunkAccess chunk) {
    }

    /** Caves would cut through the levels. */
    @Override
    public void applyCarvers(WorldGenRegion level, long seed, RandomState random, BiomeManager biomes,
            StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step) {
    }

    /** Still Lifes are placed after the chunk loads, by SolreraSpawning. */
    @Override
    public void spawnOriginalMobs(WorldGenRegion level) {
    }

    @Override
    public int getGenDepth() {
        return HEIGHT;
    }

    /** No sea: the only water is the pools' own. */
    @Override
    public int getSeaLevel() {
        return MIN_Y;
    }

    @Override
    public int getMinY() {
        return MIN_Y;
    }

    /** One above the highest block of the column that the heightmap type counts. */
    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        long s = seed;
        for (int y = MIN_Y + HEIGHT - 1; y >= MIN_Y; y--) {
            if (type.isOpaque().test(SolreraLayout.blockAt(s, x, y, z))) return y + 1;
        }
        return MIN_Y;
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random) {
        long s = seed;
        BlockState[] states = new BlockState[HEIGHT];
        for (int i = 0; i < HEIGHT; i++) states[i] = SolreraLayout.blockAt(s, x, MIN_Y + i, z);
        return new NoiseColumn(MIN_Y, states);
    }

    @Override
    public void addDebugScreenInfo(List<String> info, RandomState random, BlockPos pos) {
    }
}
