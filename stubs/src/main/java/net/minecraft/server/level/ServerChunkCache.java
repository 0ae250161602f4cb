// Stand-in for Minecraft's ServerChunkCache (the game is not served here): only what Solrera calls.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public ChunkGenerator getGenerator() { return generator; }
    public boolean hasChunk(int x, int z) { return level.hasChunk(x, z); }
    /** The chunk if loaded, else null; never loads. */
    public LevelChunk getChunkNow(int x, int z) { return level.getChunkNow(x, z); }

    /** Loads every chunk within radius of pos at once (the game loads them over the next ticks). */
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++) level.getChunk(pos.x + dx, pos.z + dz);
    }
}
