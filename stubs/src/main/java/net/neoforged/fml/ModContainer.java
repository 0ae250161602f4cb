// Stand-in for FML's ModContainer (the loader is not served here): a mod's id, its bus and its configs.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;

    /** The host creates one per mod with the mod bus it will post the mod's lifecycle events on. */
    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
        ModList.get().mods.put(modId, this);
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Registers the spec under the default file name, e.g. solrera-server.toml. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ConfigTracker.INSTANCE.track(new ModConfig(type, spec, this,
                modId + "-" + type.name().toLowerCase(java.util.Locale.ROOT) + ".toml"));
    }
}
