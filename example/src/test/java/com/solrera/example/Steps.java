package com.solrera.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** What the tests through the start share: a start with its option files, several action lines at once, and the iron ring of a gateway. */
final class Steps {
    private Steps() {}

    /** A new game of the start's seed in run directory dir, whose config/ holds these server and client options. */
    static Game start(final Path dir, final String server, final String client) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/solrera-server.toml"), server);
        Files.writeString(dir.resolve("config/solrera-client.toml"), client);
        return Game.start(dir, Main.SEED);
    }

    /** Plays the lines in turn; returns everything printed meanwhile. */
    static String run(final Game g, final String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(g.run(line));
        return out.toString();
    }

    /** A 4x5 iron ring in plane z: columns x and x+3 from y to y+4, the 2x3 opening x+1..x+2, y+1..y+3. */
    static void frame(final Game g, final int x, final int y, final int z) {
        for (int dy = 0; dy <= 4; dy++) run(g, "place " + x + " " + (y + dy) + " " + z + " minecraft:iron_block",
                "place " + (x + 3) + " " + (y + dy) + " " + z + " minecraft:iron_block");
        for (int dx = 1; dx <= 2; dx++) run(g, "place " + (x + dx) + " " + y + " " + z + " minecraft:iron_block",
                "place " + (x + dx) + " " + (y + 4) + " " + z + " minecraft:iron_block");
    }
}
