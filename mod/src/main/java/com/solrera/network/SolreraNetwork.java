/*
 * Registers the insanity payload for server-to-client play and sends it. sendInsanity builds an
 * InsanityPayload for one player, and the client handler hands its value to SolreraHud. onRegister
 * has to be hooked to the payload registration event before any send.
 */
package com.solrera.network;

import com.solrera.client.SolreraHud;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers mod payloads and provides typed send helpers. */
public final class SolreraNetwork {

    private SolreraNetwork() {}

    public static void onRegister(RegisterPayloadHandlersEvent event) {
        // "1" is the version string for the payloads in this registrar.
        PayloadRegistrar registrar = event.registrar("1");
        // enqueueWork runs the HUD update on the main client thread instead of the network thread.
        registrar.playToClient(InsanityPayload.TYPE, InsanityPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(
                        () -> SolreraHud.setInsanity(payload.value())));
    }

    public static void sendInsanity(ServerPlayer player, float insanity) {
        PacketDistributor.sendToPlayer(player, new InsanityPayload(insanity));
    }
}
