// Stand-in for Minecraft's Level (the game is not served here): only what Solrera calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * A dimension: chunks of block states kept in memory (made on first access), the entities in it,
 * redstone signal, and printed sounds and particles.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    private static final RegistryAccess REGISTRY_ACCESS = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    /** Unloaded chunks, as saved: the next access loads them again as they were. */
    private final Map<Long, LevelChunk> saved = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, DimensionType type, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = type;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String id) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(id)); }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RandomSource getRandom() { return random; }
    /**
     * This is always null here, so getDifficulty falls back to NORMAL; in the game, a server level
     * returns its server.
     */
    @Override public MinecraftServer getServer() { return null; }
    public long getGameTime() { return gameTime; }
    @Override public int getMinBuildHeight() { return dimensionType.minY(); }
    @Override public int getHeight() { return dimensionType.height(); }
    public Difficulty getDifficulty() { return getServer() == null ? Difficulty.NORMAL : getServer().getWorldData().getDifficulty(); }
    public RegistryAccess registryAccess() { return REGISTRY_ACCESS; }
    public DamageSources damageSources() { return damageSources; }

    // ---- chunks

    /** The chunk, made (and on the server generated) on first access, or loaded again as it was saved. */
    public LevelChunk getChunk(int x, int z) {
        LevelChunk c = chunks.get(ChunkPos.asLong(x, z));
        if (c != null) return c;
        c = saved.remove(ChunkPos.asLong(x, z));
        boolean isNew = c == null;
        if (isNew) generate(c = new LevelChunk(this, new ChunkPos(x, z)));
        chunks.put(ChunkPos.asLong(x, z), c);
        c.setLoaded(true);
        onChunkLoaded(c, isNew);
        return c;
    }

    protected void generate(LevelChunk chunk) {}
    protected void onChunkLoaded(LevelChunk chunk, boolean isNew) {}

    /** Unloads the loaded chunks the test picks; they are kept as saved. */
    protected void unloadChunks(Predicate<ChunkPos> test) {
        chunks.values().removeIf(c -> {
            if (!test.test(c.getPos())) return false;
            c.setLoaded(false);
            saved.put(c.getPos().toLong(), c);
            return true;
        });
    }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    @Override public boolean hasChunk(int x, int z) { return chunks.containsKey(ChunkPos.asLong(x, z)); }
    /** The chunk if it is loaded, else null; never loads. */
    public LevelChunk getChunkNow(int x, int z) { return chunks.get(ChunkPos.asLong(x, z)); }

    // ---- blocks

    @Override public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this gives plain air; the game gives void air there.
        return isOutsideBuildHeight(pos.getY()) ? Blocks.AIR.defaultBlockState() : getChunkAt(pos).getBlockState(pos);
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY()) ? null : getChunkAt(pos).getBlockEntity(pos);
    }

    public void removeBlockEntity(BlockPos pos) { getChunkAt(pos).removeBlockEntity(pos); }
    @Override public int getHeight(Heightmap.Types type, int x, int z) { return getChunk(x >> 4, z >> 4).getHeight(type, x, z) + 1; }

    /** Flag 1 notifies the neighbours, 64 marks a piston move; the other flags only concern clients. */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockState old = getChunkAt(pos).setBlockState(pos, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (old == null) return false;
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, old.getBlock());
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3 | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Posts NeighborNotifyEvent (server), then tells the six neighbours. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        if (!isClientSide && NeoForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, pos, getBlockState(pos),
            EnumSet.allOf(Direction.class), false)).isCanceled()) return;
        // Neighbours are told in Direction.values() order (down, up, north, south, west, east),
        // not in the game's west, east, down, up, north, south order.
        for (Direction d : Direction.values()) neighborChanged(pos.relative(d), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block from, BlockPos fromPos) {
        getBlockState(pos).handleNeighborChanged(this, pos, from, fromPos, false);
    }

    // ---- redstone: dir points from the asking block to pos

    public int getDirectSignal(BlockPos pos, Direction dir) { return getBlockState(pos).getDirectSignal(this, pos, dir); }

    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getDirectSignal(pos.relative(d), d));
        return best;
    }

    /** What pos gives towards dir; a conductor also passes on what strongly powers it. */
    public int getSignal(BlockPos pos, Direction dir) {
        BlockState s = getBlockState(pos);
        int signal = s.getSignal(this, pos, dir);
        return s.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public boolean hasNeighborSignal(BlockPos pos) { return getBestNeighborSignal(pos) > 0; }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }

    // ---- entities

    public boolean addFreshEntity(Entity e) {
        // Unlike the game's server level, no entity is refused and a duplicate UUID is not
        // checked, so the result is always true.
        e.setLevel(this);
        entities.add(e);
        return true;
    }

    public List<? extends Player> players() { return getEntitiesOfClass(Player.class, null); }

    /** Entities (not removed) whose box meets the given box (any box when null). */
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            T t = test.tryCast(e);
            if (t != null && !e.isRemoved() && (box == null || box.intersects(e.getBoundingBox())) && filter.test(t)) out.add(t);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntities(EntityTypeTest.forClass(Entity.class), box, e -> e != except && filter.test(e));
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        return getEntities(EntityTypeTest.forClass(clazz), box, filter);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) { return getEntitiesOfClass(clazz, box, e -> true); }

    /** Ticks every entity in a loaded chunk, then drops the removed ones. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities))
            if (!e.isRemoved() && e.level() == this && hasChunk(e.blockPosition().getX() >> 4, e.blockPosition().getZ() >> 4)) e.tick();
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    /** Picks the blocks, posts ExplosionEvent.Detonate (server), then breaks what is left in the list. */
    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // No ExplosionEvent.Start is posted, so nothing can cancel the blast before blocks are
        // picked. Every interaction but NONE breaks blocks, and unlike the game, MOB does not
        // depend on the mobGriefing rule.
        Explosion e = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        e.explode();
        double r = radius * 2;
        List<Entity> hit = getEntities(source, new AABB(x - r, y - r, z - r, x + r, y + r, z + r));
        if (!isClientSide) NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, e, hit));
        e.finalizeExplosion(true);
        return e;
    }

    // ---- sounds, particles and level events: printed

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /**
     * The except player is ignored: the line is printed regardless, while the game leaves that
     * player out.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.printf("[sound] %s vol=%s pitch=%s at %.1f %.1f %.1f%n", sound.getLocation(), volume, pitch, x, y, z);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
        playSound(null, x, y, z, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) {
        System.out.printf("[particle] %s at %.1f %.1f %.1f%n", BuiltInRegistries.PARTICLE_TYPE.getKey(p.getType()), x, y, z);
    }

    /** A mob's block-breaking progress (0..9, -1 clears), as clients would draw it. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        System.out.println("[render] block crack " + progress + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }

    public void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }

    public void levelEvent(Player except, int type, BlockPos pos, int data) {
        String what = type == 2001 ? "block break " + Block.stateById(data) : "level event " + type + " data=" + data;
        System.out.println("[particle] " + what + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }
}
