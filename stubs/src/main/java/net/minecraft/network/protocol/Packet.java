// Stand-in for Minecraft's Packet (the game is not served here): a message for a listener of type T.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
