// Stand-in for FML's ConfigTracker (the loader is not served here): reads registered configs from TOML files.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import net.neoforged.fml.event.config.ModConfigEvent;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

    private ConfigTracker() {}

    public void track(ModConfig config) {
        configs.add(config);
    }

    /**
     * Loads every registered config of this type from dir: the file is read, values missing or
     * invalid are reset to their defaults and the corrected file is written back. The first load of
     * a config posts ModConfigEvent.Loading on its mod's bus, a later one ModConfigEvent.Reloading.
     */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig c : configs) {
            if (c.getType() != type) continue;
            Path file = dir.resolve(c.getFileName());
            CommentedConfig data = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
            try {
                if (Files.exists(file)) {
                    try (Reader r = Files.newBufferedReader(file)) {
                        new TomlParser().parse(r, data, ParsingMode.REPLACE);
                    }
                }
                c.getSpec().correct(data);
                Files.createDirectories(dir);
                try (Writer w = Files.newBufferedWriter(file)) {
                    new TomlWriter().write(data, w);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Failed to load config " + file, e);
            }
            boolean reload = c.getSpec().isLoaded();
            c.getSpec().acceptConfig(data);
            c.container().getEventBus().post(reload ? new ModConfigEvent.Reloading(c) : new ModConfigEvent.Loading(c));
        }
    }
}
