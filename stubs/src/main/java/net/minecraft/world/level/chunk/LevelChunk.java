// Stand-in for Minecraft's LevelChunk (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A chunk of a level. While it is generated its writes are plain; once loaded, a write calls the
 * old block's onRemove and the new one's onPlace (server side) and makes the new block entity.
 */
public class LevelChunk extends ChunkAccess {
    private final Level level;
    private boolean loaded;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public Level getLevel() { return level; }
    public boolean isEmpty() { return false; }
    public void setLoaded(boolean loaded) { this.loaded = loaded; }

    @Override public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockState old = super.setBlockState(pos, state, isMoving);
        if (old == null || !loaded) return old;
        boolean server = !level.isClientSide();
        if (server) old.onRemove(level, pos, state, isMoving);
        else if (!old.is(state.getBlock()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (!getBlockState(pos).is(state.getBlock())) return null;
        if (server) state.onPlace(level, pos, old, isMoving);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null || !be.getBlockState().is(state.getBlock())) setBlockEntity(((EntityBlock) state.getBlock()).newBlockEntity(pos.immutable(), state));
            else be.setBlockState(state);
        }
        return old;
    }

    /** Block entities of generated blocks are made on first access, as the game does. */
    @Override public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        if (be == null) {
            BlockState s = getBlockState(pos);
            if (s.hasBlockEntity()) setBlockEntity(be = ((EntityBlock) s.getBlock()).newBlockEntity(pos.immutable(), s));
        }
        return be;
    }

    @Override public void setBlockEntity(BlockEntity be) {
        be.setLevel(level);
        super.setBlockEntity(be);
    }
}
