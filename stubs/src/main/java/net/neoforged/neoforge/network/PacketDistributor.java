// Stand-in for NeoForge's PacketDistributor (the loader is not served here): the single-player stand-in has its client
// in the same JVM, so a payload is encoded with its registered codec, decoded and handed to the client handler.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(player, payload);
        for (CustomPacketPayload p : payloads) deliver(player, p);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Clientbound<T> entry = (PayloadRegistrar.Clientbound<T>) PayloadRegistrar.CLIENTBOUND.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the client");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        entry.codec().encode(buf, (T) payload);
        T received = entry.codec().decode(buf);
        entry.handler().handle(received, new Context(player));
    }

    /** The receiving side's context; queued work runs at once, the stand-in having one thread. */
    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
