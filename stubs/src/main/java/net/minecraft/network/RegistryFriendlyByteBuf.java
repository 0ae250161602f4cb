// Stand-in for Minecraft's RegistryFriendlyByteBuf (the game is not served here): a buffer that knows the registries
// (nothing here reads them back).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) { super(source); }
}
