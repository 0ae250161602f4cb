/*
 * Persists which player placed each tracked block and the block state placed, grouped first by
 * chunk key and then by packed block position so a whole chunk's entries can be fetched in one
 * lookup. get hands out the single instance held in the given level's data storage, creating it
 * empty or loading it from the saved "Blocks" list. record and remove change the two-level map and
 * mark it dirty so the next save rewrites the list. Only positions are saved, so load rebuilds the
 * chunk grouping from each position.
 */
package com.solrera.saveddata;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks blocks placed by players, grouped by chunk, with the placing player and a
 * block state for each position.
 */
public class PlacedBlocksData extends SavedData {
    private static final String NAME = "solrera_player_builds";

    public record Placed(UUID owner, BlockState state) {}

    // chunk pos -> (block pos long -> placed info)
    private final Map<Long, Map<Long, Placed>> byChunk = new HashMap<>();

    /**
     * Repeated calls on the same level return the same cached instance, so every caller shares one
     * map; the data lives in whichever level is passed in.
     */
    public static PlacedBlocksData get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PlacedBlocksData::new, PlacedBlocksData::load, null), NAME);
    }

    /**
     * A second record at the same position overwrites the earlier owner and state, and the chunk's
     * inner map is created on first use.
     */
    public void record(BlockPos pos, UUID owner, BlockState state) {
        byChunk.computeIfAbsent(new ChunkPos(pos).toLong(), k -> new HashMap<>())
                .put(pos.asLong(), new Placed(owner, state));
        setDirty();
    }

    public void remove(BlockPos pos) {
        long chunkKey = new ChunkPos(pos).toLong();
        Map<Long, Placed> map = byChunk.get(chunkKey);
        // Dirty is set only when an entry really existed, and an emptied chunk map is dropped so
        // hasChunk turns false once a chunk's last tracked block is removed.
        if (map != null && map.remove(pos.asLong()) != null) {
            if (map.isEmpty()) byChunk.remove(chunkKey);
            setDirty();
        }
    }

    public Map<Long, Placed> getChunk(long chunkKey) {
        // Returns the stored inner map itself, keyed by BlockPos.asLong values, or an immutable
        // empty map for a chunk with no entries.
        return byChunk.getOrDefault(chunkKey, Map.of());
    }

    public boolean hasChunk(long chunkKey) { return byChunk.containsKey(chunkKey); }

    public boolean has(BlockPos pos) {
        Map<Long, Placed> map = byChunk.get(new ChunkPos(pos).toLong());
        return map != null && map.containsKey(pos.asLong());
    }

    // --- persistence ---
    public static PlacedBlocksData load(CompoundTag tag, HolderLookup.Provider provider) {
        PlacedBlocksData data = new PlacedBlocksData();
        HolderGetter<Block> blocks = provider.lookupOrThrow(Registries.BLOCK);
        ListTag list = tag.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            long posKey = e.getLong("Pos");
            UUID owner = e.getUUID("Owner");
            BlockState state = NbtUtils.readBlockState(blocks, e.getCompound("State"));
            // The chunk key is recomputed from the unpacked position the same way record computes
            // it, so loaded entries land in the same buckets they had before saving.
            long chunkKey = new ChunkPos(BlockPos.of(posKey)).toLong();
            data.byChunk.computeIfAbsent(chunkKey, k -> new HashMap<>()).put(posKey, new Placed(owner, state));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        // The chunk grouping is flattened away here; each entry carries only its packed position,
        // owner and state.
        byChunk.values().forEach(map -> map.forEach((posKey, placed) -> {
            CompoundTag e = new CompoundTag();
            e.putLong("Pos", posKey);
            e.putUUID("Owner", placed.owner());
            e.put("State", NbtUtils.writeBlockState(placed.state()));
            list.add(e);
        }));
        tag.put("Blocks", list);
        return tag;
    }
}
