// Stand-in for NeoForge's IPayloadContext (the loader is not served here): what a payload handler is given.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {

    CompletableFuture<Void> enqueueWork(Runnable task);
}
