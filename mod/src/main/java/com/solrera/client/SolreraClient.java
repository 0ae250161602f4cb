/*
 * Wires up the client side. init is reached from the mod constructor only on the physical client.
 * It adds mod-bus listeners that register entity and block-entity renderers, model layer
 * definitions, the dimension sky and fog effects, an arrival screen and a setup log line. It also
 * subscribes game-bus handlers for ambient sound, fog, the statue distortion and the HUD. The two
 * public layer keys are the ones layer definitions are registered under, so code that bakes those
 * models must use the same constants.
 */
package com.solrera.client;

import com.solrera.Solrera;
import com.solrera.client.render.SolreraDimensionSpecialEffects;
import com.solrera.client.render.SolreraStatueDistorter;
import com.solrera.client.render.LifeformModel;
import com.solrera.client.render.LifeformRenderer;
import com.solrera.client.render.StillLifeRenderer;
import com.solrera.client.render.ThinSpotBlockEntityRenderer;
import com.solrera.client.sound.SolreraClientSounds;
import com.solrera.registry.SolreraBlockEntities;
import com.solrera.registry.SolreraDimensions;
import com.solrera.registry.SolreraEntities;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionTransitionScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Client-only setup: entity renderers, layer definitions, and dimension special effects. */
public final class SolreraClient {

    /**
     * The main layer of solrera:still_life, whose definition is a player mesh.
     */
    public static final ModelLayerLocation STILL_LIFE_LAYER =
            new ModelLayerLocation(Solrera.id("still_life"), "main");
    public static final ModelLayerLocation LIFEFORM_LAYER =
            new ModelLayerLocation(Solrera.id("lifeform"), "main");

    /**
     * Holds static members only and is never instantiated.
     */
    private SolreraClient() {
    }

    /**
     * Must run during mod construction, before the mod bus fires the registration events these
     * listeners wait for.
     */
    public static void init(final IEventBus modBus) {
        modBus.addListener(SolreraClient::onRegisterRenderers);
        modBus.addListener(SolreraClient::onRegisterLayers);
        modBus.addListener(SolreraClient::onRegisterDimensionEffects);
        // Client-side ambient sounds and fog.
        NeoForge.EVENT_BUS.addListener(SolreraClientSounds::onClientTick);
        NeoForge.EVENT_BUS.addListener(SolreraClientSounds::onRenderFog);
        // The Statue's render distortion.
        NeoForge.EVENT_BUS.addListener(SolreraStatueDistorter::onRenderPre);
        // HUD overlays: portal screen-warp, insanity veins and bubbles.
        NeoForge.EVENT_BUS.addListener(SolreraHud::onClientTick);
        // SolreraHud.onClientTick updates the warp, bubble and heartbeat state each tick, and this
        // render handler draws from that state.
        NeoForge.EVENT_BUS.addListener(SolreraHud::onRenderGui);
        // Insanity FOV effect via the FOV compute hook.
        NeoForge.EVENT_BUS.addListener(SolreraHud::onComputeFov);
        // Screen shown when a player arrives in The Complex.
        modBus.addListener(SolreraClient::onRegisterTransitionScreens);
        // The setup handler only writes a log line. It does not change behaviour.
        modBus.addListener(SolreraClient::onClientSetup);
    }

    private static void onClientSetup(final FMLClientSetupEvent event) {
        // Sable reroutes block rendering, so note its presence in the log.
        if (ModList.get().isLoaded("sable")) {
            Solrera.LOGGER.info("[Solrera] Sable detected. The Complex renders its fog, sky and HUD only inside its own dimension via NeoForge hooks (not mixins), so it should coexist with Sable's sub-level rendering. Please report any visual glitches seen inside the Complex.");
        }
    }

    private static void onRegisterTransitionScreens(
            final RegisterDimensionTransitionScreenEvent event) {
        // Only an incoming effect is registered, so this screen appears on arrival in THE_COMPLEX,
        // and leaving it uses the default transition.
        event.registerIncomingEffect(SolreraDimensions.THE_COMPLEX,
                InstantReceivingScreen::new);
    }

    private static void onRegisterRenderers(final EntityRenderersEvent.RegisterRenderers event) {
        // The entity types are resolved with get() here because their registries are filled before
        // renderers are registered.
        event.registerEntityRenderer(SolreraEntities.STILL_LIFE.get(), StillLifeRenderer::new);
        event.registerEntityRenderer(SolreraEntities.LIFEFORM.get(), LifeformRenderer::new);
        event.registerBlockEntityRenderer(SolreraBlockEntities.THIN_SPOT.get(), ThinSpotBlockEntityRenderer::new);
    }

    private static void onRegisterLayers(final EntityRenderersEvent.RegisterLayerDefinitions event) {
        // A vanilla player mesh with no deformation and wide arms (false means not slim), on a 64
        // by 64 texture.
        event.registerLayerDefinition(STILL_LIFE_LAYER,
                () -> LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64));
        // The supplier is called when layers are baked, not at registration time.
        event.registerLayerDefinition(LIFEFORM_LAYER, LifeformModel::createBodyLayer);
    }

    private static void onRegisterDimensionEffects(final RegisterDimensionSpecialEffectsEvent event) {
        // Keyed by solrera:the_complex. A dimension type gets these sky and fog effects only if
        // it names this same key.
        event.register(Solrera.id("the_complex"), new SolreraDimensionSpecialEffects());
    }

}
