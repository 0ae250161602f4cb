/*
 * Sets up the mod when the loader constructs it, using the mod event bus and container it is
 * handed. Deferred registers for blocks, items, entities and other content are attached to the mod
 * bus, along with listeners for the creative tab, entity attributes, network payloads and config
 * loading. It registers a server and a client config spec, then subscribes static handlers on the
 * game bus for commands, level, chunk, block, player and server-tick events. Client-only setup
 * runs only on the physical client. A helper builds keys in the mod namespace.
 */
package com.solrera;

import com.solrera.client.SolreraClient;
import com.solrera.config.Cfg;
import com.solrera.config.SolreraConfig;
import com.solrera.event.SolreraServerEvents;
import com.solrera.network.SolreraNetwork;
import com.solrera.registry.SolreraBlockEntities;
import com.solrera.registry.SolreraBlocks;
import com.solrera.registry.SolreraDimensions;
import com.solrera.registry.SolreraEffects;
import com.solrera.registry.SolreraEntities;
import com.solrera.registry.SolreraFeatures;
import com.solrera.registry.SolreraItems;
import com.solrera.registry.SolreraPotions;
import com.solrera.registry.SolreraSounds;
import com.solrera.world.InsanityManager;
import com.solrera.world.JukeboxManager;
import com.solrera.world.LifeformManager;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Mod entry point. Registers all content on the mod bus and wires up server/world event listeners on
 * the game bus.
 */
@Mod(Solrera.MODID)
public final class Solrera {
    public static final String MODID = "solrera";
    /**
     * A single static logger, used here and by the client setup code.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The loader runs this constructor once. Registers and listeners attach here so they are in
     * place before the mod bus fires its registration and config events.
     */
    public Solrera(final IEventBus modBus, final ModContainer container) {
        // Registries
        SolreraBlocks.BLOCKS.register(modBus);
        SolreraBlockEntities.BLOCK_ENTITIES.register(modBus);
        SolreraEntities.ENTITIES.register(modBus);
        SolreraSounds.SOUNDS.register(modBus);
        SolreraFeatures.FEATURES.register(modBus);
        SolreraDimensions.CHUNK_GENERATORS.register(modBus);
        SolreraEffects.EFFECTS.register(modBus);
        SolreraPotions.POTIONS.register(modBus);
        SolreraItems.ITEMS.register(modBus);
        // These three listeners handle mod-bus events fired during loading, not during gameplay.
        modBus.addListener(SolreraItems::onBuildCreativeTab);
        modBus.addListener(SolreraEntities::onCreateAttributes);
        modBus.addListener(SolreraNetwork::onRegister);
        // Config: the server values are baked into Cfg each time that spec loads or reloads.
        container.registerConfig(ModConfig.Type.SERVER, SolreraConfig.SERVER_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, SolreraConfig.CLIENT_SPEC);
        modBus.addListener(Cfg::onLoad);
        modBus.addListener(Cfg::onReload);

        // Game-bus listeners
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onRegisterCommands);
        // The game bus fires these during play. Each one is a static method reference, so no
        // instance of this class has to stay alive.
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onLevelLoad);
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onLevelUnload);
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onChunkLoad);
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onBlockPlace);
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onBlockBreak);
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onBreakSpeed);
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onExplosion);
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onServerTick);
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onNeighborNotify);
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onRightClick);
        NeoForge.EVENT_BUS.addListener(SolreraServerEvents::onPlayerLogout);
        // The three world managers take their own tick hooks. They do not go through
        // SolreraServerEvents.
        NeoForge.EVENT_BUS.addListener(LifeformManager::onServerTick);
        NeoForge.EVENT_BUS.addListener(InsanityManager::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(JukeboxManager::onServerTick);

        // This checks the physical side. A dedicated server never calls into SolreraClient or its
        // rendering classes.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            SolreraClient.init(modBus);
        }

        LOGGER.info("The Solrera initialised. Mind the thin spots.");
    }

    /**
     * Builds a namespaced key, e.g. id("the_complex") gives solrera:the_complex. The path must
     * use only valid resource-location characters, or the call throws.
     */
    public static ResourceLocation id(final String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

}
