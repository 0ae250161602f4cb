// Stand-in for NeoForge's IPayloadContext (the loader is not served here): what a payload handler is given.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {

    CompletableFuture<Void> enqueueWork(Runnable task);
}
