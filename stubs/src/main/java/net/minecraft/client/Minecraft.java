// Stand-in for Minecraft's Minecraft (the game is not served here): the client singleton. Made once the registries
// are filled, it posts the client registration events on the mod bus. In this single-player stand-in its level and
// player view the server's (see follow), as a connection mirroring the server player each tick would.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.DimensionTransitionScreenManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionTransitionScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final GameRenderer gameRenderer = new GameRenderer(this);
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private ServerPlayer following;
    private ClientPacketListener connection;

    public Minecraft(IEventBus modBus) {
        instance = this;
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new HashMap<>();
        Map<EntityType<?>, EntityRendererProvider<?>> entities = new HashMap<>();
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntities = new HashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(entities, blockEntities));
        modBus.post(new RegisterDimensionSpecialEffectsEvent(DimensionSpecialEffects.EFFECTS));
        modBus.post(new RegisterDimensionTransitionScreenEvent(DimensionTransitionScreenManager.INCOMING));
        Map<ModelLayerLocation, LayerDefinition> baked = new HashMap<>();
        layers.forEach((layer, def) -> baked.put(layer, def.get()));
        entityRenderDispatcher = new EntityRenderDispatcher(entities, new EntityRendererProvider.Context(baked));
        blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(blockEntities, new BlockEntityRendererProvider.Context(blockRenderer));
    }

    public static Minecraft getInstance() { return instance; }
    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
    public ClientPacketListener getConnection() { return connection; }

    /**
     * A null screen just closes here; the game's setScreen instead opens the title screen when no
     * level is loaded, or the death screen when the player is dying, and first calls removed() on
     * the screen it replaces.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        System.out.println("[gui] screen " + (screen == null ? "closed" : screen.getClass().getSimpleName()));
    }

    /** Stand-in for joining the integrated server: from the next tick on the client mirrors this player. */
    public void follow(ServerPlayer serverPlayer) {
        following = serverPlayer;
        connection = new ClientPacketListener(serverPlayer.getServer());
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (following != null) mirror(following);
        if (screen != null) screen.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A new level and player on joining or changing dimension (then with the arrival screen), else the player's new state. */
    private void mirror(ServerPlayer sp) {
        if (level != null && level.viewed() == sp.level()) {
            player.mirror(sp);
            return;
        }
        ClientLevel old = level;
        ClientLevel arrived = new ClientLevel(sp.serverLevel());
        level = arrived;
        if (player != null) player.discard(); // the replaced client player is removed
        player = new LocalPlayer(arrived, sp);
        if (old != null) setScreen(DimensionTransitionScreenManager.getScreenFromLevel(arrived, old).create(
                () -> arrived.hasChunk(sp.blockPosition().getX() >> 4, sp.blockPosition().getZ() >> 4), ReceivingLevelScreen.Reason.OTHER));
    }
}
