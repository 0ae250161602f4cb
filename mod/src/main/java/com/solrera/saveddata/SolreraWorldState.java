package com.solrera.saveddata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Shared world-state blob. Stored on the overworld via {@link SavedData}.
 * World-story flags that must survive server restarts. Lives in the overworld's
 * data storage, keyed positions are packed longs.
 *
 * Holds the single-per-world persistent facts:
 *   {@link #portalOpened} - whether the portal has been opened.
 *   {@link #thinSpots} - BlockPos longs of thin spots; a sliding-window list.
 *   {@link #dirtyMirror} - chunk long-keys marked as mirror-dirty.
 *   {@link #anchors} - anchor positions.
 *   {@link #sealed} - anchors that have been sealed.
 */
public class SolreraWorldState extends SavedData {

    private boolean portalOpened;
    /**
     * This is a list, not a set, so insertion order can drive oldest-first eviction in
     * addThinSpot.
     */
    private final List<Long> thinSpots = new ArrayList<>();
    private final Set<Long> dirtyMirror = new HashSet<>();
    private final Set<Long> anchors = new HashSet<>();
    private final Set<Long> sealed = new HashSet<>();

    /**
     * Cap on remembered thin spots; the oldest is dropped first.
     * Only thin spots are capped. The other sets grow without limit.
     */
    private static final int MAX_TRACKED = 256;

    private static final String NAME = "solrera_world_state";

    /**
     * Callers pass the overworld, so there is one shared instance per world. The null DataFixTypes
     * means saved data is never run through a data fixer.
     */
    public static SolreraWorldState get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(
                new Factory<>(SolreraWorldState::new, SolreraWorldState::load, null),
                NAME
        );
    }

    // ---------- Portal ----------

    public boolean isPortalOpened() { return portalOpened; }

    /** Fires once: the world remembers that the portal was opened. */
    public void setPortalOpened() {
        // Dirties only on the first call; later calls change nothing.
        if (!portalOpened) {
            portalOpened = true;
            setDirty();
        }
    }

    public void clearPortalOpened() {
        if (portalOpened) {
            portalOpened = false;
            setDirty();
        }
    }

    // ---------- Mirror ----------

    /** Flags a chunk's mirror as dirty. */
    public void markMirrorDirty(long chunkKey) {
        // setDirty is called only when the set actually changed, so repeated marks don't trigger
        // extra saves.
        if (dirtyMirror.add(chunkKey)) setDirty();
    }

    public boolean isMirrorDirty(long chunkKey) {
        return dirtyMirror.contains(chunkKey);
    }

    // ---------- Anchors ----------

    public void addAnchor(BlockPos pos) {
        if (anchors.add(pos.asLong())) setDirty();
    }

    public void removeAnchor(BlockPos pos) {
        if (anchors.remove(pos.asLong())) setDirty();
    }

    /** @return true if {@code (x, z)} lies within {@code radius} blocks (horizontally) of any anchor. */
    public boolean isAnchored(int x, int z, int radius) {
        // The math uses longs so large coordinates cannot overflow when squared. Y is ignored. For
        // example, an anchor at x=10, z=0 and a query at (13, 4) gives 9 + 16 = 25, which is
        // within a radius of 5.
        long r2 = (long) radius * radius;
        for (Long l : anchors) {
            BlockPos a = BlockPos.of(l);
            long dx = a.getX() - x;
            long dz = a.getZ() - z;
            if (dx * dx + dz * dz <= r2) return true;
        }
        return false;
    }

    /** @return every tracked anchor. Immutable. */
    public Set<Long> anchors() { return Collections.unmodifiableSet(anchors); }

    /** Seal a specific anchor until {@link #unseal} is called. */
    public void seal(BlockPos gatewayAnchor) {
        // The sealed set is independent of anchors. removeAnchor leaves any seal on that position
        // in place.
        if (sealed.add(gatewayAnchor.asLong())) setDirty();
    }

    /** Reverse a previous {@link #seal} on a specific anchor. */
    public void unseal(BlockPos gatewayAnchor) {
        if (sealed.remove(gatewayAnchor.asLong())) setDirty();
    }

    /** @return true if the anchor at {@code gatewayAnchor} has been sealed. */
    public boolean isSealed(BlockPos gatewayAnchor) {
        return sealed.contains(gatewayAnchor.asLong());
    }

    public void clearMirrorDirty(long chunkKey) {
        if (dirtyMirror.remove(chunkKey)) setDirty();
    }

    // ---------- Thin Spots ----------

    public void addThinSpot(BlockPos pos) {
        long key = pos.asLong();
        // A duplicate is ignored and keeps its old place in the eviction order. This check is a
        // linear scan over at most 256 entries.
        if (thinSpots.contains(key)) return;
        thinSpots.add(key);
        // Dropping index 0 evicts the oldest entry, so after any add the list holds at most
        // MAX_TRACKED entries.
        // Evicts the oldest entry. After a 257th spot is added, the list is back to 256.
        if (thinSpots.size() > MAX_TRACKED) thinSpots.remove(0);
        setDirty();
    }

    /**
     * Returns a fresh copy, so changing it does not touch the stored state.
     */
    public List<BlockPos> trackedThinSpots() {
        List<BlockPos> out = new ArrayList<>(thinSpots.size());
        for (Long l : thinSpots) out.add(BlockPos.of(l));
        return out;
    }

    public void forgetThinSpot(BlockPos pos) {
        // The cast to Long selects remove(Object); a plain long would call remove(int index).
        if (thinSpots.remove((Long) pos.asLong())) setDirty();
    }

    /**
     * Nearest thin spot by horizontal distance, or null if none is known.
     * @return the nearest thin spot to {@code from}, or null if none is tracked.
     */
    public BlockPos nearestThinSpot(BlockPos from) {
        BlockPos best = null;
        // Returns null when the list is empty. On equal distances the earlier entry wins, and Y is
        // ignored.
        long bestSq = Long.MAX_VALUE;
        for (Long l : thinSpots) {
            BlockPos p = BlockPos.of(l);
            // Long arithmetic keeps the squared distance from overflowing int for far-apart
            // coordinates. Y is ignored.
            long dx = p.getX() - from.getX();
            long dz = p.getZ() - from.getZ();
            long sq = dx * dx + dz * dz;
            // Strict less-than means the earliest-stored spot wins a tie.
            if (sq < bestSq) {
                bestSq = sq;
                best = p;
            }
        }
        return best;
    }

    // ---------- Persistence ----------

    public static SolreraWorldState load(CompoundTag tag, HolderLookup.Provider provider) {
        SolreraWorldState data = new SolreraWorldState();
        data.portalOpened = tag.getBoolean("portalOpened");
        // The list is rebuilt in saved order, so eviction order survives a reload.
        for (long l : tag.getLongArray("thinSpots")) data.thinSpots.add(l);
        for (long l : tag.getLongArray("dirtyMirror")) data.dirtyMirror.add(l);
        for (long l : tag.getLongArray("anchors")) data.anchors.add(l);
        for (long l : tag.getLongArray("sealed")) data.sealed.add(l);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putBoolean("portalOpened", portalOpened);
        tag.putLongArray("thinSpots", thinSpots.stream().mapToLong(Long::longValue).toArray());
        tag.putLongArray("dirtyMirror", dirtyMirror.stream().mapToLong(Long::longValue).toArray());
        tag.putLongArray("anchors", anchors.stream().mapToLong(Long::longValue).toArray());
        tag.putLongArray("sealed", sealed.stream().mapToLong(Long::longValue).toArray());
        return tag;
    }
}
