/*
 * Remembers which chunk keys have already had a POI placed, as a set held in the given level's
 * data storage. markPlaced marks the data dirty only when the key is new, so repeated calls for
 * the same chunk cause no extra writes. The set is saved and loaded as a single "placed" long
 * array.
 */
package com.solrera.saveddata;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** POI placement memory, kept in the complex dimension's own data storage. */
public class SolreraPoiState extends SavedData {
    private static final String NAME = "solrera_poi_state";
    private final Set<Long> placed = new HashSet<>();

    public static SolreraPoiState get(ServerLevel complex) {
        return complex.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SolreraPoiState::new, SolreraPoiState::load, null), NAME);
    }

    public boolean isPlaced(long chunkKey) { return placed.contains(chunkKey); }

    public void markPlaced(long chunkKey) {
        if (placed.add(chunkKey)) setDirty();
    }

    public static SolreraPoiState load(CompoundTag tag, HolderLookup.Provider provider) {
        SolreraPoiState data = new SolreraPoiState();
        // A missing "placed" tag reads as an empty array, giving an empty set.
        for (long key : tag.getLongArray("placed")) data.placed.add(key);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putLongArray("placed", placed.stream().mapToLong(Long::longValue).toArray());
        return tag;
    }
}
