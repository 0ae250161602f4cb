/*
 * Client-side setup that gives each of the two mod entity types its renderer and listens for
 * JumpscarePayload from the server, opening a JumpscareScreen for the entity type each payload
 * carries.
 */
package com.solrera;

import com.solrera.entity.ModEntities;
import com.solrera.network.JumpscarePayload;
import com.solrera.renderer.SolreraThingRenderer;
import com.solrera.renderer.SmilerRenderer;
import com.solrera.screen.JumpscareScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class SolreraModClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(ModEntities.SOLRERA_THING, SolreraThingRenderer::new);
        EntityRendererRegistry.register(ModEntities.SMILER, SmilerRenderer::new);

        // The screen is opened inside a task handed to the client's executor, so the switch
        // happens on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(JumpscarePayload.ID, (payload, context) ->
            context.client().execute(() ->
                context.client().method_1507(new JumpscareScreen(payload.entityType()))));
    }
}
