// Stand-in for NeoForge's DimensionTransitionScreenManager (NeoForge is not served here): the screen shown while the
// player arrives in a dimension.
package net.neoforged.neoforge.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class DimensionTransitionScreenManager {
    public static final Map<ResourceKey<Level>, ReceivingLevelScreenFactory> INCOMING = new HashMap<>();

    private DimensionTransitionScreenManager() {}

    public static ReceivingLevelScreenFactory getScreenFromLevel(Level target, Level source) {
        return INCOMING.getOrDefault(target.dimension(), ReceivingLevelScreen::new);
    }

    @FunctionalInterface
    public interface ReceivingLevelScreenFactory {
        ReceivingLevelScreen create(BooleanSupplier levelReceived, ReceivingLevelScreen.Reason reason);
    }
}
