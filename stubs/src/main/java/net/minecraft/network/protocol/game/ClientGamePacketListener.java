// Stand-in for Minecraft's ClientGamePacketListener (the game is not served here): the client side of play packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
