package com.solrera.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.Solrera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Server options in the TOML file reach Cfg through the listeners the mod registers. */
class ConfigTest {

    @Test
    void serverFileReachesCfg(@TempDir final Path dir) throws IOException {
        final IEventBus modBus = BusBuilder.builder().build();
        new Solrera(modBus, new ModContainer(Solrera.MODID, modBus));
        final Path file = dir.resolve("solrera-server.toml");
        Files.writeString(file, "[thinSpots]\nenabled = false\n[portals]\nwarmupTicks = 40\n");
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, dir);
        assertFalse(Cfg.thinSpotsEnabled);
        assertEquals(40, Cfg.portalWarmupTicks);
        assertEquals(1800, Cfg.lifeformGraceTicks);

        // A reload of a file without the changes brings the defaults back.
        Files.delete(file);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, dir);
        assertTrue(Cfg.thinSpotsEnabled);
        assertEquals(0, Cfg.portalWarmupTicks);
    }
}
