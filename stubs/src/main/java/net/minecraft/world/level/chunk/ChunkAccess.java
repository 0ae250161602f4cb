// Stand-in for Minecraft's ChunkAccess (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A column of sections and its block entities. */
public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    private final int minY, height;
    protected final LevelChunkSection[] sections;
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heights) {
        chunkPos = pos;
        minY = heights.getMinBuildHeight();
        height = heights.getHeight();
        sections = new LevelChunkSection[height >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos getPos() { return chunkPos; }
    @Override public int getMinBuildHeight() { return minY; }
    @Override public int getHeight() { return height; }
    public LevelChunkSection[] getSections() { return sections; }

    @Override public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        if (isOutsideBuildHeight(y)) return Blocks.AIR.defaultBlockState();
        return sections[getSectionIndex(y)].getBlockState(pos.getX(), y, pos.getZ());
    }

    /** Writes the state; returns the old one, or null when nothing changed. */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        int y = pos.getY();
        if (isOutsideBuildHeight(y)) return null;
        BlockState old = sections[getSectionIndex(y)].setBlockState(pos.getX(), y, pos.getZ(), state);
        return old == state ? null : old;
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public void setBlockEntity(BlockEntity be) { blockEntities.put(be.getBlockPos(), be); }
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }
    public Set<BlockPos> getBlockEntitiesPos() { return blockEntities.keySet(); }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    /** The highest block of the column that the heightmap type counts (the level's getHeight is one above it), or one below the bottom. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = getMaxBuildHeight() - 1; y >= minY; y--)
            if (type.isOpaque().test(getBlockState(p.set(x, y, z)))) return y;
        return minY - 1;
    }
}
