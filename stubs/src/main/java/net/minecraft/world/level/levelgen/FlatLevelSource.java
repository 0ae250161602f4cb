// Stand-in for Minecraft's FlatLevelSource (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

/** The overworld here: flat ground, bedrock at y -64, stone up to 59, dirt 60..62, grass at 63. */
public class FlatLevelSource extends ChunkGenerator {
    /**
     * Unlike the game's codec, this one encodes no layer settings.
     */
    public static final MapCodec<FlatLevelSource> CODEC = MapCodec.unit(FlatLevelSource::new);

    public FlatLevelSource() { super(new FixedBiomeSource(ResourceLocation.withDefaultNamespace("plains"))); }

    @Override protected MapCodec<? extends ChunkGenerator> codec() { return CODEC; }

    private static BlockState at(int y) {
        return y == -64 ? Blocks.BEDROCK.defaultBlockState() : y < 60 ? Blocks.STONE.defaultBlockState()
            : y < 63 ? Blocks.DIRT.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState();
    }

    @Override public CompletableFuture<ChunkAccess> fillFromNoise(Blender b, RandomState r, StructureManager s, ChunkAccess chunk) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int x0 = chunk.getPos().getMinBlockX(), z0 = chunk.getPos().getMinBlockZ();
        for (int x = x0; x < x0 + 16; x++)
            for (int z = z0; z < z0 + 16; z++)
                for (int y = -64; y <= 63; y++) chunk.setBlockState(p.set(x, y, z), at(y), false);
        return CompletableFuture.completedFuture(chunk);
    }

    @Override public void buildSurface(WorldGenRegion level, StructureManager s, RandomState r, ChunkAccess chunk) {}
    @Override public void applyCarvers(WorldGenRegion level, long seed, RandomState r, BiomeManager b, StructureManager s,
        ChunkAccess chunk, GenerationStep.Carving step) {}
    @Override public void spawnOriginalMobs(WorldGenRegion level) {}
    @Override public int getGenDepth() { return 384; }
    /**
     * The game's flat source gives -63 here and 0 from getMinY.
     */
    @Override public int getSeaLevel() { return 63; }
    @Override public int getMinY() { return -64; }
    /**
     * Fixed at 64, one above the grass, for any column or heightmap type; the game's scans its
     * layers per type.
     */
    @Override public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState r) { return 64; }

    @Override public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState r) {
        BlockState[] states = new BlockState[level.getHeight()];
        for (int i = 0; i < states.length; i++) {
            int y = level.getMinBuildHeight() + i;
            states[i] = y < -64 || y > 63 ? Blocks.AIR.defaultBlockState() : at(y);
        }
        return new NoiseColumn(level.getMinBuildHeight(), states);
    }

    @Override public void addDebugScreenInfo(List<String> info, RandomState r, BlockPos pos) {}
}
