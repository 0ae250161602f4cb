/*
 * Tracks, per chunk key, a room-shift variant counter starting from zero and the game time of the
 * last shift, held in the given level's data storage. bumpVariant is the only method that changes
 * them, and it writes both maps together so they share the same keys. The data is saved as three
 * parallel arrays of keys, variants and times, matched by index on load.
 */
package com.solrera.saveddata;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent per-chunk room-shift variant counters and last shift times, kept in the
 * complex dimension's own data storage.
 */
public class SolreraShiftState extends SavedData {
    private static final String NAME = "solrera_shift_state";
    private final Map<Long, Integer> variant = new HashMap<>();
    private final Map<Long, Long> lastShift = new HashMap<>();

    public static SolreraShiftState get(ServerLevel complex) {
        return complex.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SolreraShiftState::new, SolreraShiftState::load, null), NAME);
    }

    public int variant(long chunkKey) { return variant.getOrDefault(chunkKey, 0); }

    /**
     * A chunk that has never shifted reports Long.MIN_VALUE, a sentinel below any real game time.
     */
    public long lastShift(long chunkKey) { return lastShift.getOrDefault(chunkKey, Long.MIN_VALUE); }

    /** Bumps the shift variant and records the shift time; returns the new variant. */
    public int bumpVariant(long chunkKey, long gameTime) {
        // An unseen chunk starts from 0, so its first bump returns 1; a chunk at variant 2 returns
        // 3 and records the given gameTime.
        int next = variant(chunkKey) + 1;
        variant.put(chunkKey, next);
        lastShift.put(chunkKey, gameTime);
        setDirty();
        return next;
    }

    public static SolreraShiftState load(CompoundTag tag, HolderLookup.Provider provider) {
        SolreraShiftState data = new SolreraShiftState();
        long[] keys = tag.getLongArray("keys");
        int[] variants = tag.getIntArray("variants");
        long[] times = tag.getLongArray("times");
        // Only indices present in all three arrays are read, so a shorter array truncates the
        // others.
        int n = Math.min(keys.length, Math.min(variants.length, times.length));
        for (int i = 0; i < n; i++) {
            data.variant.put(keys[i], variants[i]);
            data.lastShift.put(keys[i], times[i]);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        int n = variant.size();
        long[] keys = new long[n];
        int[] variants = new int[n];
        long[] times = new long[n];
        int i = 0;
        for (Map.Entry<Long, Integer> e : variant.entrySet()) {
            long key = e.getKey();
            keys[i] = key;
            variants[i] = e.getValue();
            // The 0L fallback applies only to a key without a recorded time, which bumpVariant and
            // load never produce.
            times[i] = lastShift.getOrDefault(key, 0L);
            i++;
        }
        tag.putLongArray("keys", keys);
        tag.putIntArray("variants", variants);
        tag.putLongArray("times", times);
        return tag;
    }
}
