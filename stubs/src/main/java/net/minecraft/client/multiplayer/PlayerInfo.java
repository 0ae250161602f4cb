// Stand-in for Minecraft's PlayerInfo (the game is not served here): a listed player. No skin server is reached here,
// so the skin stays the default one the UUID picks, as the game shows until a download is done.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

public class PlayerInfo {
    private final UUID id;

    public PlayerInfo(UUID id) { this.id = id; }

    public PlayerSkin getSkin() { return DefaultPlayerSkin.get(id); }
}
