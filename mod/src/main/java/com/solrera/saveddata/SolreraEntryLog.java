/*
 * Records, for each chunk key, the UUID of the last player recorded entering it, and keeps a list
 * of distinct player UUIDs in order of first entry. recordEntry updates both and marks the data
 * dirty. save writes the map as a "ChunkEntries" list of compounds and the visitors as a
 * "Visitors" list of UUID int arrays, and load reads both back.
 */
package com.solrera.saveddata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Which player last entered each solrera chunk, keyed by chunk pos, plus the list of
 * every player who has entered.
 */
public class SolreraEntryLog extends SavedData {
    private static final String NAME = "solrera_entry_log";
    private final Map<Long, UUID> chunkEntries = new HashMap<>();
    private final List<UUID> visitors = new ArrayList<>();

    public static SolreraEntryLog get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SolreraEntryLog::new, SolreraEntryLog::load, null), NAME);
    }

    public void recordEntry(UUID uuid, ChunkPos chunk) {
        // A later entry into the same chunk replaces the earlier UUID, so only the most recent
        // player is kept per chunk.
        chunkEntries.put(chunk.toLong(), uuid);
        // contains is a linear scan of the list; it keeps each UUID once and preserves the order
        // of first visits.
        if (!visitors.contains(uuid)) visitors.add(uuid);
        setDirty();
    }

    public Optional<UUID> getEntryUuid(long chunkKey) {
        return Optional.ofNullable(chunkEntries.get(chunkKey));
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<UUID> visitors() { return visitors; }

    public static SolreraEntryLog load(CompoundTag tag, HolderLookup.Provider provider) {
        SolreraEntryLog data = new SolreraEntryLog();
        ListTag entries = tag.getList("ChunkEntries", Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag e = entries.getCompound(i);
            data.chunkEntries.put(e.getLong("Pos"), e.getUUID("Id"));
        }
        // createUUID stores each UUID as an int-array tag, so the list is read with that element
        // type; a list saved with any other element type reads as empty.
        ListTag vis = tag.getList("Visitors", Tag.TAG_INT_ARRAY);
        for (int i = 0; i < vis.size(); i++) data.visitors.add(NbtUtils.loadUUID(vis.get(i)));
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag entries = new ListTag();
        chunkEntries.forEach((pos, id) -> {
            CompoundTag e = new CompoundTag();
            e.putLong("Pos", pos);
            e.putUUID("Id", id);
            entries.add(e);
        });
        tag.put("ChunkEntries", entries);
        ListTag vis = new ListTag();
        for (UUID id : visitors) vis.add(NbtUtils.createUUID(id));
        tag.put("Visitors", vis);
        return tag;
    }
}
