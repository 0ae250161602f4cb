package com.solrera.world;

import com.solrera.registry.SolreraDimensions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The Complex style ambient jukeboxes: every ~second it scans for jukeboxes near
 * players and, while a disc is in one, plays the track on the "records" channel.
 * It does not arm the block vanilla-style (no continuous playback) — once a
 * track's length has elapsed it re-triggers. Several jukeboxes never overlap:
 * a box is skipped while another track is still sounding within range.
 */
public final class JukeboxManager {
    private static final int SCAN_INTERVAL = 20;
    private static final int SCAN_RADIUS = 12;
    private static final int MIN_SPACING = 24;

    private static final SoundEvent[] DISCS = {
            SoundEvents.MUSIC_DISC_13.value(),
            SoundEvents.MUSIC_DISC_CAT.value(),
            SoundEvents.MUSIC_DISC_FAR.value(),
            SoundEvents.MUSIC_DISC_MALL.value(),
            SoundEvents.MUSIC_DISC_MELLOHI.value(),
            SoundEvents.MUSIC_DISC_CHIRP.value(),
    };
    /** Track lengths in game ticks, matched to DISCS order. */
    private static final int[] LENGTHS = {
            3800, 3940, 3720, 4180, 2160, 3940
    };

    /** Currently sounding jukeboxes: packed BlockPos → game time it goes quiet. */
    private static final Map<Long, Long> SOUNDING = new HashMap<>();

    private JukeboxManager() {}

    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Scans run once per 20 ticks, about once a second.
        if (server.getTickCount() % SCAN_INTERVAL != 0) return;

        ServerLevel level = server.getLevel(SolreraDimensions.THE_COMPLEX);
        if (level == null || level.players().isEmpty()) {
            // With nobody in the dimension, all state is dropped, so boxes start fresh when a
            // player returns.
            SOUNDING.clear();
            return;
        }
        long now = level.getGameTime();
        // Finished tracks expire before the scan, so a box whose track just ended can start again
        // on this pass.
        SOUNDING.values().removeIf(end -> now >= end);

        for (long key : collectJukeboxes(level)) {
            if (SOUNDING.containsKey(key)) continue; // already singing
            BlockPos pos = BlockPos.of(key);
            // SOUNDING already holds boxes started earlier in this same pass. Of two boxes within
            // 24 blocks, only the first in set order starts.
            if (anySoundingNear(pos)) continue;       // never start another nearby
            // The disc is picked from the position hash, so a given box always plays the same
            // track. floorMod keeps the index non-negative for negative hashes.
            int idx = Math.floorMod(Long.hashCode(key), DISCS.length);
            level.playSound(null, pos, DISCS[idx], SoundSource.RECORDS, 1f, 1f);
            // LENGTHS must stay index-aligned with DISCS, or tracks cut off early or overlap.
            SOUNDING.put(key, now + LENGTHS[idx]);
        }
    }

    /** All jukeboxes within SCAN_RADIUS of any player. */
    private static Set<Long> collectJukeboxes(ServerLevel level) {
        Set<Long> set = new HashSet<>();
        net.minecraft.core.BlockPos.MutableBlockPos m = new net.minecraft.core.BlockPos.MutableBlockPos();
        for (ServerPlayer p : level.players()) {
            BlockPos c = p.blockPosition();
            // Checks 25x25 columns over 9 heights, up to 5625 block reads per player.
            for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    // Skip columns in unloaded chunks before reading any block states.
                    int x = c.getX() + dx, z = c.getZ() + dz;
                    if (!level.hasChunkAt(x, z)) continue;
                    for (int dy = -4; dy <= 4; dy++) {
                        m.set(x, c.getY() + dy, z);
                        BlockState s = level.getBlockState(m);
                        if (s.is(Blocks.JUKEBOX) && s.getValue(JukeboxBlock.HAS_RECORD)) {
                            // The set removes duplicate boxes seen from several nearby players.
                            set.add(m.asLong());
                        }
                    }
                }
            }
        }
        return set;
    }

    private static boolean anySoundingNear(BlockPos pos) {
        for (long key : SOUNDING.keySet()) {
            // Compares squared distances, so the limit is 24*24 = 576.
            if (BlockPos.of(key).distSqr(pos) < MIN_SPACING * (double) MIN_SPACING) return true;
        }
        return false;
    }
}
