/*
 * Round-trips the mod's saved data through one shared map of tags. In the first two tests, one
 * level writes through its data storage's save, then a second level built over the same map reads
 * everything back. The thin-spot test instead registers the mod's blocks and block entities on a
 * new event bus. It then loads a block entity from both its saved tag and its client update tag.
 */
package com.solrera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.block.entity.ThinSpotBlockEntity;
import com.solrera.registry.SolreraBlockEntities;
import com.solrera.registry.SolreraBlocks;
import com.solrera.saveddata.SolreraPortalLinks;
import com.solrera.saveddata.SolreraWorldState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;

/** What the mod keeps across a save: the world state, the gateway links and a thin spot's mimic. */
class PersistenceTest {

    /**
     * Each call builds a new server and overworld. Only the files map is shared, so a second level
     * on the same map sees exactly what the first one saved.
     */
    private static ServerLevel overworld(final Map<String, CompoundTag> files) {
        final MinecraftServer server = new MinecraftServer(new WorldData(1L), new HashMap<>());
        return new ServerLevel(server, Level.OVERWORLD, new DimensionType(-64, 384), new FlatLevelSource(),
                new DimensionDataStorage(files, server.registryAccess()));
    }

    /** Every change marks the state for saving, and a new level reads all of it back. */
    @Test
    void worldStateSurvivesSaveAndLoad() {
        final Map<String, CompoundTag> files = new HashMap<>();
        final ServerLevel before = overworld(files);
        final SolreraWorldState state = SolreraWorldState.get(before);
        state.setPortalOpened();
        // The three spots are not in coordinate order. Because the list equality check after
        // loading is order-sensitive, it also shows that insertion order is kept.
        final List<BlockPos> spots = List.of(new BlockPos(5, 64, -3), new BlockPos(-200, 70, 41), new BlockPos(9, 63, 9));
        spots.forEach(state::addThinSpot);
        // Mirror dirtiness is keyed by a long; 77 is just a key the loaded state must recognise
        // again.
        state.markMirrorDirty(77L);
        // The values passed to isAnchored later differ from this position, yet must report true,
        // so the anchor check is not an exact-position lookup.
        state.addAnchor(new BlockPos(100, 64, 100));
        // Sealing is kept apart from anchoring: the anchor position added above must not read as
        // sealed.
        state.seal(new BlockPos(1, 2, 3));
        // Nothing reaches the map until this save. Without it, the second level would start empty
        // and every assertion would fail.
        before.getDataStorage().save();

        final SolreraWorldState loaded = SolreraWorldState.get(overworld(files));
        assertTrue(loaded.isPortalOpened());
        assertEquals(spots, loaded.trackedThinSpots());
        assertTrue(loaded.isMirrorDirty(77L));
        assertTrue(loaded.isAnchored(103, 104, 5));
        assertTrue(loaded.isSealed(new BlockPos(1, 2, 3)));
        assertFalse(loaded.isSealed(new BlockPos(100, 64, 100)));
    }

    /** A gateway linked anew leaves its old partner no way back to it, before a save or after. */
    @Test
    void portalLinksKeepOnlyTheNewestPartner() {
        final Map<String, CompoundTag> files = new HashMap<>();
        final ServerLevel before = overworld(files);
        final SolreraPortalLinks links = SolreraPortalLinks.get(before);
        final BlockPos gateway = new BlockPos(1, 65, 0), oldExit = new BlockPos(1, 379, 0), newExit = new BlockPos(40, 379, 0);
        // Linking the same gateway again must drop the reverse entry for the first exit at once,
        // before any save.
        links.link(gateway, oldExit);
        links.link(gateway, newExit);
        assertNull(links.overworldFor(oldExit));
        before.getDataStorage().save();

        final SolreraPortalLinks loaded = SolreraPortalLinks.get(overworld(files));
        // After loading, the forward link names only the newer exit, and the old exit still has no
        // way back.
        assertEquals(newExit, loaded.complexFor(gateway));
        assertNull(loaded.overworldFor(oldExit));
    }

    /** The replaced block, properties and all, is in the saved data and in the tag sent to clients. */
    @Test
    void thinSpotKeepsItsMimicThroughSaveAndLoad() {
        // The mod's block and block-entity registers go on a new bus. Posting a RegisterEvent for
        // each registry fills them, so THIN_SPOT and its block entity type exist before get()
        // below.
        final IEventBus modBus = BusBuilder.builder().build();
        SolreraBlocks.BLOCKS.register(modBus);
        SolreraBlockEntities.BLOCK_ENTITIES.register(modBus);
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
        // This registry lookup is what the tag save and load calls below need.
        final HolderLookup.Provider registries = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);

        final BlockPos pos = new BlockPos(4, 63, 4);
        final BlockState thinSpot = SolreraBlocks.THIN_SPOT.get().defaultBlockState();
        // The oak log is turned to the X axis, away from its default Y. A mimic that came back as
        // the default state would fail the identity check.
        final BlockState log = Blocks.OAK_LOG.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.X);
        final ThinSpotBlockEntity spot = new ThinSpotBlockEntity(pos, thinSpot);
        spot.setMimic(log);

        final ThinSpotBlockEntity loaded = new ThinSpotBlockEntity(pos, thinSpot);
        // saveWithoutMetadata is the world-save path, and getUpdateTag below is what clients
        // receive. assertSame holds because equal block states are one shared instance.
        loaded.loadWithComponents(spot.saveWithoutMetadata(registries), registries);
        assertSame(log, loaded.getMimic());
        final ThinSpotBlockEntity client = new ThinSpotBlockEntity(pos, thinSpot);
        client.loadWithComponents(spot.getUpdateTag(registries), registries);
        assertSame(log, client.getMimic());
    }
}
