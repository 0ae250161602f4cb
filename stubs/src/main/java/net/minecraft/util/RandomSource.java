// Stand-in for Minecraft's RandomSource (the game is not served here): only what Solrera calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** Unseeded generators draw their seeds from here; -Dstub.seed=N makes a whole run repeat. */
    Random SEEDS = new Random(Long.getLong("stub.seed", System.nanoTime()));

    static RandomSource create() { return create(SEEDS.nextLong()); }

    /** A seeded generator backed by java.util.Random. */
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return r.nextInt(bound); }
            public boolean nextBoolean() { return r.nextBoolean(); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextDouble() { return r.nextDouble(); }
        };
    }

    int nextInt(int bound);
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
}
