package com.solrera.saveddata;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-story flags that must survive server restarts. Lives in the overworld's
 * data storage, keyed positions are packed longs.
 */
public class SolreraWorldState extends SavedData {
    private static final String NAME = "solrera_world_state";
    /** Cap on remembered thin spots; the oldest is dropped first. */
    private static final int MAX_TRACKED = 256;

    private boolean portalOpened;
    private final List<Long> thinSpots = new ArrayList<>();
    private final Set<Long> dirtyMirror = new HashSet<>();

    public static SolreraWorldState get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SolreraWorldState::new, SolreraWorldState::load, null), NAME);
    }

    public boolean isPortalOpened() { return portalOpened; }

    /** Fires once: the world remembers that the portal was opened. */
    public void setPortalOpened() {
        // Dirties only on the first call; later calls change nothing.
        if (!portalOpened) { portalOpened = true; setDirty(); }
    }

    public void addThinSpot(BlockPos pos) {
        long key = pos.asLong();
        // Duplicates are ignored, so a repeated spot keeps its old place in the eviction order.
        if (thinSpots.contains(key)) return;
        thinSpots.add(key);
        // Evicts the oldest entry. After a 257th spot is added, the list is back to 256.
        if (thinSpots.size() > MAX_TRACKED) thinSpots.remove(0);
        setDirty();
    }

    /** Flags a chunk's mirror as dirty. */
    public void markMirrorDirty(long chunkKey) {
        // These set operations dirty the data only when membership actually changes.
        if (dirtyMirror.add(chunkKey)) setDirty();
    }

    public boolean isMirrorDirty(long chunkKey) { return dirtyMirror.contains(chunkKey); }

    public void clearMirrorDirty(long chunkKey) {
        if (dirtyMirror.remove(chunkKey)) setDirty();
    }

    /** Nearest thin spot by horizontal distance, or null if none is known. */
    public BlockPos nearestThinSpot(BlockPos from) {
        BlockPos best = null;
        long bestSq = Long.MAX_VALUE;
        for (long key : thinSpots) {
            BlockPos p = BlockPos.of(key);
            // Long arithmetic keeps the squared distance from overflowing int for far-apart
            // coordinates. Y is ignored.
            long dx = p.getX() - from.getX(), dz = p.getZ() - from.getZ();
            long sq = dx * dx + dz * dz;
            // Strict less-than means the earliest-stored spot wins a tie.
            if (sq < bestSq) { bestSq = sq; best = p; }
        }
        return best;
    }

    public static SolreraWorldState load(CompoundTag tag, HolderLookup.Provider provider) {
        SolreraWorldState data = new SolreraWorldState();
        data.portalOpened = tag.getBoolean("portalOpened");
        // Spots load in saved order, which keeps the oldest first for eviction.
        for (long key : tag.getLongArray("thinSpots")) data.thinSpots.add(key);
        for (long key : tag.getLongArray("dirtyMirror")) data.dirtyMirror.add(key);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putBoolean("portalOpened", portalOpened);
        tag.putLongArray("thinSpots", thinSpots.stream().mapToLong(Long::longValue).toArray());
        tag.putLongArray("dirtyMirror", dirtyMirror.stream().mapToLong(Long::longValue).toArray());
        return tag;
    }
}
