// Stand-in for Minecraft's ClientPacketListener (the game is not served here): in single player the listed players
// are the server's.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) { this.server = server; }

    public PlayerInfo getPlayerInfo(UUID id) { return server.getPlayerList().getPlayer(id) == null ? null : new PlayerInfo(id); }
}
