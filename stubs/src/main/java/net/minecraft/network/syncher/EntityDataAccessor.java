// Stand-in for Minecraft's EntityDataAccessor (the game is not served here): only what Solrera calls.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
