// Stand-in for Minecraft's MinecraftServer (the game is not served here): only what Solrera calls.
package net.minecraft.server;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The integrated server: its levels, players, queued tasks and the tick. Saved data of each
 * level is kept in the given map (dimension id -> name -> tag), so a new server given the same
 * map loads what the last one saved.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<String, Map<String, CompoundTag>> savedData;
    private final WorldData worldData;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final RegistryAccess.Frozen registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private int tickCount;

    public MinecraftServer(WorldData worldData, Map<String, Map<String, CompoundTag>> savedData) {
        this.worldData = worldData;
        this.savedData = savedData;
    }

    /** Makes a level of this server and posts LevelEvent.Load for it. */
    public ServerLevel createLevel(ResourceKey<Level> key, DimensionType type, ChunkGenerator generator) {
        DimensionDataStorage storage = new DimensionDataStorage(savedData.computeIfAbsent(key.location().toString(), k -> new HashMap<>()), registryAccess);
        ServerLevel level = new ServerLevel(this, key, type, generator, storage);
        levels.put(key, level);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public WorldData getWorldData() { return worldData; }
    public StructureTemplateManager getStructureManager() { return structureManager; }
    public RegistryAccess.Frozen registryAccess() { return registryAccess; }
    public int getTickCount() { return tickCount; }

    /** Queued; run on the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void runAllTasks() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
    }

    /** One server tick: ServerTickEvent.Pre, queued tasks, every level, ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        runAllTasks();
        for (ServerLevel level : levels.values()) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    /** Writes every level's dirty saved data (chunks stay in memory). */
    public boolean saveAllChunks(boolean suppressLog, boolean flush, boolean forced) {
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
        return true;
    }

    /** Saves, then posts LevelEvent.Unload for every level. */
    public void stopServer() {
        saveAllChunks(false, true, false);
        for (ServerLevel level : levels.values()) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
    }
}
