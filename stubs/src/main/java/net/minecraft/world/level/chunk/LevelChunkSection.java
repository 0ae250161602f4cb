// Stand-in for Minecraft's LevelChunkSection (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** 16x16x16 states; the palette keeps every state ever written, as the game's palette may. */
public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    private final Set<BlockState> palette = new LinkedHashSet<>();
    private int nonAir;

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
        palette.add(Blocks.AIR.defaultBlockState());
    }

    public BlockState getBlockState(int x, int y, int z) { return states[(y & 15) << 8 | (z & 15) << 4 | x & 15]; }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        int i = (y & 15) << 8 | (z & 15) << 4 | x & 15;
        BlockState old = states[i];
        states[i] = state;
        palette.add(state);
        nonAir += (state.isAir() ? 0 : 1) - (old.isAir() ? 0 : 1);
        return old;
    }

    public boolean hasOnlyAir() { return nonAir == 0; }
    public boolean maybeHas(Predicate<BlockState> p) { return palette.stream().anyMatch(p); }
}
