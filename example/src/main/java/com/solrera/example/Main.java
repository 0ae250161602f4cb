package com.solrera.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * The start: {@code Main [seed] [run dir]} loads the mod, starts the game and plays one action a line from
 * standard input (see {@link Game#USAGE}) until {@code quit} or the end of the input.
 */
public final class Main {
    /** The seed the start plays when none is given. */
    static final long SEED = 20240601L;

    private Main() {}

    public static void main(final String[] args) throws IOException {
        long seed = args.length > 0 ? Long.parseLong(args[0]) : SEED;
        Game game = Game.start(Path.of(args.length > 1 ? args[1] : "run"), seed);
        System.out.println(Game.USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !game.isStopped() && (line = in.readLine()) != null; ) {
            if (System.console() == null) System.out.println("> " + line);
            System.out.print(game.run(line));
        }
        game.stop();
    }
}
