// Stand-in for NeoForge's RegisterDimensionTransitionScreenEvent (NeoForge is not served here): only what Solrera calls.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.DimensionTransitionScreenManager.ReceivingLevelScreenFactory;

public class RegisterDimensionTransitionScreenEvent extends Event implements IModBusEvent {
    private final Map<ResourceKey<Level>, ReceivingLevelScreenFactory> incoming;

    public RegisterDimensionTransitionScreenEvent(Map<ResourceKey<Level>, ReceivingLevelScreenFactory> incoming) { this.incoming = incoming; }

    /** False when another screen already took this dimension. */
    public boolean registerIncomingEffect(ResourceKey<Level> dimension, ReceivingLevelScreenFactory screen) {
        return incoming.putIfAbsent(dimension, screen) == null;
    }
}
