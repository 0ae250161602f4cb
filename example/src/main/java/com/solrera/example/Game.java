/*
 * Runs a headless game session for the mod from text actions. start loads the mod once per JVM by
 * posting its registration events on a mod bus. It then builds a server with a flat overworld and
 * one level for each dimension JSON found under data, logs in one operator player whom the client
 * follows, and ticks once. run captures System.out, plays one action through the player, level or
 * registries, and ticks once unless the action says otherwise. The printed text is what run
 * returns. The stopped flag is set only by stop; after that, ticking stops and every further
 * action is ignored.
 */
package com.solrera.example;

import com.solrera.Solrera;
import com.solrera.world.InsanityManager;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.json.JsonFormat;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.JavaOps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The host's part, as NeoForge and the integrated server do it: loads the mod on a single-player client,
 * starts the server with the overworld and the dimensions the mod's data declares, logs in one operator
 * player, and then plays one action a line, ticking the game once after each.
 */
public final class Game {
    /**
     * Each action word here is a case in act, and a line starting with a slash goes to the
     * server's command dispatcher instead; act prints this text after an unknown action.
     */
    public static final String USAGE = """
        actions: /command ... | place x y z block | break x y z | use x y z | hold item [count] [potion]
          | useitem | hit type | interact type | tp dimension x y z | tick [n] | block x y z | player
          | render | entities [radius] | quit""";

    /** The registries in the order NeoForge fires RegisterEvent for them (blocks before block entity types). */
    private static final List<Registry<?>> REGISTRIES = List.of(BuiltInRegistries.ATTRIBUTE, BuiltInRegistries.SOUND_EVENT,
            BuiltInRegistries.PARTICLE_TYPE, BuiltInRegistries.MOB_EFFECT, BuiltInRegistries.POTION, BuiltInRegistries.BLOCK,
            BuiltInRegistries.ITEM, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.FEATURE,
            BuiltInRegistries.CHUNK_GENERATOR, BuiltInRegistries.CREATIVE_MODE_TAB);
    /**
     * For each of these tabs, loadMod posts a tab-contents event and prints the entries only when
     * the mod added at least one.
     */
    private static final List<ResourceKey<CreativeModeTab>> TABS = List.of(CreativeModeTabs.BUILDING_BLOCKS,
            CreativeModeTabs.NATURAL_BLOCKS, CreativeModeTabs.FUNCTIONAL_BLOCKS, CreativeModeTabs.TOOLS_AND_UTILITIES,
            CreativeModeTabs.COMBAT, CreativeModeTabs.INGREDIENTS, CreativeModeTabs.SPAWN_EGGS);

    /**
     * Public so callers can read game state directly, as the tests read server and player.
     */
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft minecraft;
    /**
     * Set once by stop and never cleared; tick and act both check it.
     */
    private boolean stopped;

    private Game(final MinecraftServer server, final ServerPlayer player, final Minecraft minecraft) {
        this.server = server;
        this.player = player;
        this.minecraft = minecraft;
    }

    /** Loads the mod (once a JVM, as a game does), starts a server of this seed and logs the player in. */
    public static Game start(final Path runDir, final long seed) throws IOException {
        // A client instance that already exists means an earlier start in this JVM loaded the mod,
        // so the registration events are not posted a second time.
        Minecraft mc = Minecraft.getInstance() == null ? loadMod() : Minecraft.getInstance();
        // The client options of this run directory (a later start reloads them, as an edited file is).
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, runDir.resolve("config"));
        MinecraftServer server = new MinecraftServer(new WorldData(seed), new HashMap<>());
        // Server options are loaded after the server exists but before any level is created, so
        // each start reads the options file of its own run directory.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, runDir.resolve("config"));
        // The overworld is always flat, spanning y -64 up to 319 (min_y -64, height 384).
        server.createLevel(Level.OVERWORLD, new DimensionType(-64, 384), new FlatLevelSource());
        for (Map.Entry<ResourceLocation, Map<String, Object>> dim : readData("dimension").entrySet()) {
            // The dimension's "type" names a dimension_type file by id; an id with no such file
            // gives a null map and a NullPointerException just below.
            Map<String, Object> type = readData("dimension_type").get(ResourceLocation.parse((String) dim.getValue().get("type")));
            @SuppressWarnings("unchecked")
            Map<Object, Object> gen = (Map<Object, Object>) dim.getValue().get("generator");
            // The generator's "type" selects a registered codec, which decodes the whole plain map
            // through JavaOps; getOrThrow aborts start on a malformed generator.
            ChunkGenerator generator = BuiltInRegistries.CHUNK_GENERATOR.get(ResourceLocation.parse((String) gen.get("type")))
                    .decode(JavaOps.INSTANCE, gen).getOrThrow();
            server.createLevel(ResourceKey.create(Registries.DIMENSION, dim.getKey()),
                    new DimensionType(((Number) type.get("min_y")).intValue(), ((Number) type.get("height")).intValue()), generator);
        }
        // A name-based UUID, so Steve has the same UUID in every run and every start, which
        // per-UUID state such as insanity relies on.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Steve".getBytes(StandardCharsets.UTF_8)), "Steve");
        // Opped before the player exists, so slash actions run with operator permission.
        server.getPlayerList().op(profile);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        server.getPlayerList().placeNewPlayer(player, server.overworld());
        // The client follows this player, so client ticks and renders see it.
        mc.follow(player);
        Game game = new Game(server, player, mc);
        game.tick(1);
        System.out.println("[game] Steve joined " + game.where());
        return game;
    }

    /** The mod loading: construction, registry events, attributes, creative tabs, payloads, the client. */
    private static Minecraft loadMod() {
        // The marker type limits this bus to mod-bus events, which is what the mod's constructor
        // registers listeners for.
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(Solrera.MODID, modBus);
        // Set before the mod is constructed, so the constructor sees a client distribution.
        FMLEnvironment.dist = Dist.CLIENT;
        // Constructing the mod attaches its listeners to modBus; every event posted below reaches
        // them only because this runs first.
        new Solrera(modBus, container);
        // Posted in REGISTRIES order, so blocks are registered before the items and block entity
        // types that refer to them.
        for (Registry<?> registry : REGISTRIES) modBus.post(new RegisterEvent(registry.key(), registry));
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        for (ResourceKey<CreativeModeTab> tab : TABS) {
            // post returns the same event, so the entries the mod added can be read back
            // afterwards.
            BuildCreativeModeTabContentsEvent event = modBus.post(new BuildCreativeModeTabContentsEvent(tab));
            if (!event.getEntries().isEmpty()) System.out.println("[loader] creative tab " + tab.location().getPath() + ": "
                    + event.getEntries().stream().map(s -> String.valueOf(s.getItem())).collect(Collectors.joining(" ")));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        Minecraft mc = new Minecraft(modBus);
        // Client setup is posted only after the client object exists.
        modBus.post(new FMLClientSetupEvent());
        return mc;
    }

    /** Every data/NAMESPACE/KIND/*.json on the class path, by id, as plain maps and lists. */
    static Map<ResourceLocation, Map<String, Object>> readData(final String kind) throws IOException {
        // Keeps discovery order, so dimensions are created in the order their files are found; a
        // later root with the same id replaces the value but keeps the first position.
        Map<ResourceLocation, Map<String, Object>> out = new LinkedHashMap<>();
        // Every class path root that has a data directory, whether a plain directory or a jar.
        for (URL root : Collections.list(Game.class.getClassLoader().getResources("data"))) {
            URI uri;
            try {
                uri = root.toURI();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            // A jar URI can only be walked through a zip file system; a directory URI maps
            // straight to a Path.
            Path data = uri.getScheme().equals("jar") ? jar(uri).getPath("/data") : Path.of(uri);
            try (Stream<Path> files = Files.walk(data)) {
                for (Path f : files.filter(f -> f.getFileName().toString().endsWith(".json")).toList()) {
                    Path rel = data.relativize(f);
                    // Only data/NAMESPACE/KIND/NAME.json counts: for example
                    // solrera/dimension/the_complex.json has three names, with the kind second;
                    // deeper files are skipped.
                    if (rel.getNameCount() != 3 || !rel.getName(1).toString().equals(kind)) continue;
                    try (InputStream in = Files.newInputStream(f)) {
                        Config json = JsonFormat.minimalInstance().createParser().parse(in);
                        String name = rel.getName(2).toString();
                        // Drops the five characters of ".json", so "the_complex.json" becomes the
                        // id solrera:the_complex.
                        out.put(ResourceLocation.fromNamespaceAndPath(rel.getName(0).toString(), name.substring(0, name.length() - 5)),
                                plain(json));
                    }
                }
            }
        }
        return out;
    }

    /**
     * The jar's file system is left open; a second call for the same jar gets
     * FileSystemAlreadyExistsException and reuses the open one.
     */
    private static FileSystem jar(final URI uri) throws IOException {
        try {
            return FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(uri);
        }
    }

    /**
     * Recursively turns parsed JSON into plain Java values: each Config becomes an ordered
     * LinkedHashMap, each list an unmodifiable list, and scalars stay as they are.
     */
    @SuppressWarnings("unchecked")
    private static <T> T plain(final Object o) {
        if (o instanceof Config c) {
            Map<String, Object> m = new LinkedHashMap<>();
            c.valueMap().forEach((k, v) -> m.put(k, plain(v)));
            return (T) m;
        }
        if (o instanceof List<?> l) return (T) l.stream().map(Game::plain).toList();
        return (T) o;
    }

    /** One game tick: the server's, then the client's. */
    public void tick(final int n) {
        // Checked on every iteration so no tick runs after stop; an n of zero or less runs none.
        for (int i = 0; i < n && !stopped; i++) {
            // The supplier always reports time left, so each server tick runs in full.
            server.tickServer(() -> true);
            minecraft.tick();
        }
    }

    /** Plays one action and ticks the game once (tick n: n times); returns what was printed meanwhile. */
    public String run(final String line) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Auto-flushing UTF-8 stream into buf, so all output from the action and its tick is
        // captured, including output from the server and the mod.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            // The tick follows only when act returns true.
            if (act(line.trim())) tick(1);
        } catch (RuntimeException e) {
            System.out.println("[game] " + e);
        } finally {
            // Restored in finally, even when an Error escapes.
            System.setOut(out);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Returns whether a tick should follow. */
    private boolean act(final String line) {
        // Blank lines, lines starting with # and every line after stop do nothing and are not
        // followed by a tick.
        if (line.isEmpty() || line.startsWith("#") || stopped) return false;
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            return true;
        }
        // Words split on any whitespace run; a[0] is the action and the following words are its
        // arguments.
        String[] a = line.split("\\s+");
        ServerLevel level = player.serverLevel();
        switch (a[0]) {
            case "place" -> {
                BlockPos pos = pos(a, 1);
                // Splitting on brackets turns "minecraft:oak_stairs[facing=east,half=top]" into
                // "minecraft:oak_stairs" and "facing=east,half=top".
                String[] id = a[4].split("[\\[\\]]");
                Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id[0]));
                if (block == null) return say("no block " + id[0]);
                if (!level.getBlockState(pos).isAir()) return say(show(pos) + " is in the way");
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id[0]));
                ItemStack held = player.getMainHandItem();
                // The registered item is used when it places this very block; otherwise a
                // throwaway BlockItem is made, so a block with no item of its own still places
                // through normal item use.
                ItemStack stack = new ItemStack(item instanceof BlockItem b && b.getBlock() == block ? item : new BlockItem(block, new Item.Properties()));
                player.setItemInHand(InteractionHand.MAIN_HAND, stack);
                // Placement goes through the game mode as a click on the target position's top
                // face, so the block's own placement rules decide what ends up there.
                player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, hit(pos));
                // Puts back whatever the player was holding before.
                player.setItemInHand(InteractionHand.MAIN_HAND, held);
                // Properties given as block[name=value,...] are set afterwards, as an item's block_state data is.
                if (id.length > 1 && level.getBlockState(pos).is(block)) {
                    BlockState state = level.getBlockState(pos);
                    // Each pair splits at "=", so "facing=east" sets facing to east; a pair with
                    // no "=" throws and run reports the error.
                    for (String kv : id[1].split(",")) state = with(state, kv.split("=")[0], kv.split("=")[1]);
                    // UPDATE_CLIENTS sends the change to clients without triggering neighbour
                    // updates.
                    level.setBlock(pos, state, Block.UPDATE_CLIENTS);
                }
                say("placed: " + show(pos));
            }
            case "break" -> {
                BlockPos pos = pos(a, 1);
                // Mining asks the player's speed first (NeoForge's BreakSpeed); -1 means it can't be mined.
                float speed = player.getDestroySpeed(level.getBlockState(pos), pos);
                // With a negative speed, destroyBlock is skipped entirely.
                boolean broken = speed >= 0 && player.gameMode.destroyBlock(pos);
                say("break " + (broken ? "done" : "refused") + ", now " + show(pos) + " (mining speed " + speed + ")");
            }
            // The position is parsed twice, and show runs after the use so it prints the resulting
            // block.
            case "use" -> say("use: " + player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit(pos(a, 1)))
                    + ", now " + show(pos(a, 1)));
            case "hold" -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[1]));
                if (item == null) return say("no item " + a[1]);
                // A count is read only when the third word is all digits: "hold minecraft:potion
                // solrera:insanity" takes the potion from a[2], while "hold minecraft:potion 1
                // solrera:insanity" takes it from a[3].
                boolean counted = a.length > 2 && a[2].matches("\\d+");
                ItemStack stack = new ItemStack(item, counted ? Integer.parseInt(a[2]) : 1);
                String potion = a.length > (counted ? 3 : 2) ? a[counted ? 3 : 2] : null;
                // An unknown potion id makes orElseThrow throw, and run reports it.
                if (potion != null) stack.set(DataComponents.POTION_CONTENTS, new PotionContents(
                        BuiltInRegistries.POTION.getHolder(ResourceLocation.parse(potion)).orElseThrow()));
                player.setItemInHand(InteractionHand.MAIN_HAND, stack);
                say("holding " + stack + (potion == null ? "" : " of " + potion));
            }
            case "useitem" -> say("useitem: " + player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND)
                    + ", holding " + player.getMainHandItem());
            case "hit", "interact" -> {
                // Searches a 64-block cube around the player and takes the closest entity of the
                // named type.
                Entity e = nearest(a[1]);
                if (e == null) return say("no " + a[1] + " near");
                if (a[0].equals("hit")) player.attack(e);
                else say("interact: " + (e instanceof Mob m ? m.interact(player, InteractionHand.MAIN_HAND) : "PASS"));
                say(a[0] + " " + describe(e));
            }
            case "tp" -> {
                ServerLevel dest = level(a[1]);
                if (dest == null) return say("no dimension " + a[1]);
                // Keeps the player's rotation and uses the exact double coordinates given.
                player.teleportTo(dest, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), player.getYRot(), player.getXRot());
                say("at " + where());
            }
            case "tick" -> {
                // Runs its own n ticks and returns false, so run adds none; "tick 0" advances
                // nothing.
                tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                return false;
            }
            case "block" -> {
                BlockPos pos = pos(a, 1);
                BlockEntity be = level.getBlockEntity(pos);
                // Appends the block entity's saved data when the position has one.
                say(show(pos) + (be == null ? "" : " " + be.saveWithoutMetadata(level.registryAccess())));
            }
            case "player" -> {
                say(player.getGameProfile().getName() + " " + where() + " health " + player.getHealth() + "/" + player.getMaxHealth()
                        + " insanity " + String.format("%.3f", InsanityManager.get(player.getUUID())) + " holding " + player.getMainHandItem());
                for (MobEffectInstance e : player.getActiveEffects()) say("effect " + BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value())
                        + " level " + (e.getAmplifier() + 1) + ", " + e.getDuration() + " ticks left");
            }
            case "render" -> {
                // Renders one frame with a partial tick of 1.0 and does not advance the game.
                minecraft.gameRenderer.render(1.0F);
                return false;
            }
            case "entities" -> {
                // Defaults to 32, which means a cube 64 blocks wide centred on the player.
                double r = a.length > 1 ? Double.parseDouble(a[1]) : 32;
                for (Entity e : entitiesNear(r)) say(describe(e));
            }
            case "quit" -> {
                stop();
                return false;
            }
            default -> {
                say("unknown action: " + line);
                System.out.println(USAGE);
                return false;
            }
        }
        return true;
    }

    /** Logs the player out and stops the server (saved data is written, levels unload). */
    public void stop() {
        // Calling stop again has no effect, so both quit and a caller's final stop are harmless.
        if (stopped) return;
        server.getPlayerList().remove(player);
        server.stopServer();
        // Set only after the server has stopped, so the tick loop and act ignore everything after
        // this.
        stopped = true;
        System.out.println("[game] Steve left; server stopped");
    }

    private static BlockState with(final BlockState state, final String name, final String value) {
        for (Property<?> p : state.getProperties()) {
            if (p.getName().equals(name)) return set(state, p, value);
        }
        // An unknown property name leaves the state unchanged.
        return state;
    }

    private static <T extends Comparable<T>> BlockState set(final BlockState state, final Property<T> p, final String value) {
        // The value text is parsed by the property itself; a value it does not accept leaves the
        // state unchanged.
        return p.getValue(value).map(v -> state.setValue(p, v)).orElse(state);
    }

    /**
     * Returns true, so "return say(...)" in act both reports a refusal and still asks for the
     * usual tick.
     */
    private static boolean say(final String s) {
        System.out.println("[game] " + s);
        return true;
    }

    /**
     * Reads three integers from a[i], a[i+1] and a[i+2]; too few words throw, and run reports it.
     */
    private static BlockPos pos(final String[] a, final int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static BlockHitResult hit(final BlockPos pos) {
        // A click at the block's centre on its top face, flagged as outside the block.
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    private ServerLevel level(final String id) {
        for (ServerLevel l : server.getAllLevels()) {
            ResourceLocation loc = l.dimension().location();
            // Matches either the full id or its path alone: "the_complex" finds
            // solrera:the_complex. If two dimensions share a path, the first in getAllLevels order
            // wins.
            if (loc.toString().equals(id) || loc.getPath().equals(id)) return l;
        }
        return null;
    }

    private String where() {
        return String.format("%s %.1f %.1f %.1f", player.level().dimension().location(), player.getX(), player.getY(), player.getZ());
    }

    private String show(final BlockPos pos) {
        BlockState s = player.level().getBlockState(pos);
        String props = s.getValues().entrySet().stream().map(e -> e.getKey().getName() + "=" + e.getValue())
                .collect(Collectors.joining(",", "[", "]"));
        // For example "1 379 0 solrera:portal[axis=X,kindle=0]"; the bracketed part is left out
        // for a block with no properties.
        return pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + BuiltInRegistries.BLOCK.getKey(s.getBlock())
                + (s.getValues().isEmpty() ? "" : props);
    }

    private List<Entity> entitiesNear(final double r) {
        // A cube of side 2r around the player, excluding the player, copied into an ArrayList so
        // it can be sorted.
        List<Entity> list = new ArrayList<>(player.level().getEntities(player, new AABB(player.getX() - r, player.getY() - r,
                player.getZ() - r, player.getX() + r, player.getY() + r, player.getZ() + r)));
        // Nearest first, sorted by squared distance.
        list.sort(Comparator.comparingDouble(player::distanceToSqr));
        return list;
    }

    Entity nearest(final String type) {
        EntityType<?> t = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(type));
        return entitiesNear(64).stream().filter(e -> e.getType() == t).findFirst().orElse(null);
    }

    private String describe(final Entity e) {
        // For example "minecraft:zombie at 3.0 379.0 4.0 (1.2 away) health 20.0"; a dead living
        // entity gets " dead", and an item entity gets its stack.
        return EntityType.getKey(e.getType()) + String.format(" at %.1f %.1f %.1f (%.1f away)", e.getX(), e.getY(), e.getZ(), e.distanceTo(player))
                + (e instanceof LivingEntity l ? " health " + l.getHealth() + (l.isAlive() ? "" : " dead") : "")
                + (e instanceof ItemEntity i ? " " + i.getItem() : "");
    }
}
