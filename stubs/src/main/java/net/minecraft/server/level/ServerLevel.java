// Stand-in for Minecraft's ServerLevel (the game is not served here): only what Solrera calls.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

/** A server level: its generator fills each new chunk, which then posts ChunkEvent.Load. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    private final RandomState randomState = new RandomState();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, ChunkGenerator generator,
                       DimensionDataStorage dataStorage) {
        super(dimension, type, false);
        this.server = server;
        this.seed = server.getWorldData().getSeed();
        this.chunkSource = new ServerChunkCache(this, generator);
        this.dataStorage = dataStorage;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public long getSeed() { return seed; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public StructureTemplateManager getStructureManager() { return server.getStructureManager(); }
    @Override public List<ServerPlayer> players() { return getEntitiesOfClass(ServerPlayer.class, null); }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        return getEntities(test, null, filter);
    }

    /** The world spawn: the ground above 0, 0. */
    public BlockPos getSharedSpawnPos() { return getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.ZERO); }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        entities.remove(player);
    }

    public void addDuringTeleport(Entity entity) { addFreshEntity(entity); }

    /** Printed; returns the number of players in the level (those it would be sent to). */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                        double dx, double dy, double dz, double speed) {
        // Every player in the level is counted, at any distance; the game counts only players
        // close enough to the point (32 blocks by default) to be sent the packet.
        System.out.printf("[particle] %s x%d at %.1f %.1f %.1f%n", BuiltInRegistries.PARTICLE_TYPE.getKey(type.getType()), count, x, y, z);
        return players().size();
    }

    /**
     * One game tick of this level: time, the chunks within view distance of its players (loaded at once), the
     * chunks farther than that from every player unloaded (the game waits a little longer), then its entities.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Scheduled block and fluid ticks, random ticks and weather do not run here, unlike the
        // game's level tick, so blocks that wait on them never update.
        gameTime++;
        int r = server.getPlayerList().getViewDistance();
        for (ServerPlayer p : players())
            for (int x = -r; x <= r; x++)
                for (int z = -r; z <= r; z++) getChunk((p.blockPosition().getX() >> 4) + x, (p.blockPosition().getZ() >> 4) + z);
        unloadChunks(c -> players().stream().noneMatch(p -> Math.abs(c.x - (p.blockPosition().getX() >> 4)) <= r + 1
                && Math.abs(c.z - (p.blockPosition().getZ() >> 4)) <= r + 1));
        tickEntities();
    }

    /**
     * Noise, surface, air carvers and mob spawning all run in one pass, each on a fresh
     * WorldGenRegion; the game also places structures, biomes and features (applyBiomeDecoration),
     * and none of these run here.
     */
    @Override protected void generate(LevelChunk chunk) {
        ChunkGenerator g = chunkSource.getGenerator();
        WorldGenRegion region = new WorldGenRegion();
        g.fillFromNoise(Blender.empty(), randomState, structureManager, chunk).join();
        g.buildSurface(region, structureManager, randomState, chunk);
        g.applyCarvers(region, seed, randomState, new BiomeManager(), structureManager, chunk, GenerationStep.Carving.AIR);
        g.spawnOriginalMobs(region);
    }

    @Override protected void onChunkLoaded(LevelChunk chunk, boolean isNew) { NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, isNew)); }
}
