package com.solrera.client.render;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Skins for Still Lifes, looked up per frame by the renderer and its copies layer. Nothing here
 * waits: a player the client knows gives the skin it already holds (the game fetches it in the
 * background and hands out a default until then), which is remembered for after that player has
 * left; anyone else gets the default skin their UUID picks.
 */
public final class StillLifeSkinCache {

    /** Last skin seen per player. Touched only on the render thread. */
    private static final Map<UUID, ResourceLocation> KNOWN = new HashMap<>();

    private StillLifeSkinCache() {}

    /** The skin of the player {@code uuid} names; an anonymous figure (null) wears the plain default. */
    public static ResourceLocation textureFor(final UUID uuid) {
        if (uuid == null) return DefaultPlayerSkin.getDefaultTexture();
        final ClientPacketListener connection = Minecraft.getInstance().getConnection();
        final PlayerInfo info = connection == null ? null : connection.getPlayerInfo(uuid);
        // Re-read while the player is listed, so the real skin replaces the interim default.
        if (info != null) KNOWN.put(uuid, info.getSkin().texture());
        final ResourceLocation known = KNOWN.get(uuid);
        return known != null ? known : DefaultPlayerSkin.get(uuid).texture();
    }
}
