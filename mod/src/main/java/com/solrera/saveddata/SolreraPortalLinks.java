/*
 * Keeps two maps as mirror images, so each overworld position links to at most one complex
 * position and each complex position to at most one overworld position. link breaks any existing
 * link at either end before inserting the new pair, and each forget method removes one side along
 * with its reverse entry. Positions are stored as BlockPos.asLong values and saved as two parallel
 * long arrays.
 */
package com.solrera.saveddata;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The bidirectional portal bookkeeping, kept in the overworld's data storage so it
 * survives restarts:
 *
 * <ul>
 *   <li>overworld portal block -> the complex block it leads to</li>
 *   <li>complex block -> the overworld block it leads back to</li>
 * </ul>
 */
public class SolreraPortalLinks extends SavedData {
    private static final String NAME = "solrera_portal_links";
    private final Map<Long, Long> complexToOverworld = new HashMap<>();
    private final Map<Long, Long> overworldToComplex = new HashMap<>();

    public static SolreraPortalLinks get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SolreraPortalLinks::new, SolreraPortalLinks::load, null), NAME);
    }

    /**
     * Example: with A linked to X, link(A, Y) first removes A to X and X to A, then stores A and Y
     * both ways; a later link(B, Y) removes Y to A and A to Y, leaving A with no link.
     */
    public void link(BlockPos overworld, BlockPos complex) {
        // Each end's old partner loses its entry back to it.
        forgetOverworld(overworld);
        forgetComplex(complex);
        overworldToComplex.put(overworld.asLong(), complex.asLong());
        complexToOverworld.put(complex.asLong(), overworld.asLong());
        setDirty();
    }

    public BlockPos overworldFor(BlockPos complex) {
        Long v = complexToOverworld.get(complex.asLong());
        // Returns null when the complex position has no link.
        return v == null ? null : BlockPos.of(v);
    }

    public BlockPos complexFor(BlockPos overworld) {
        Long v = overworldToComplex.get(overworld.asLong());
        return v == null ? null : BlockPos.of(v);
    }

    public void forgetComplex(BlockPos complex) {
        Long ow = complexToOverworld.remove(complex.asLong());
        // Dirty is set only when a link existed.
        if (ow != null) { overworldToComplex.remove(ow); setDirty(); }
    }

    public void forgetOverworld(BlockPos overworld) {
        Long cx = overworldToComplex.remove(overworld.asLong());
        if (cx != null) { complexToOverworld.remove(cx); setDirty(); }
    }

    public static SolreraPortalLinks load(CompoundTag tag, HolderLookup.Provider provider) {
        SolreraPortalLinks data = new SolreraPortalLinks();
        long[] cx = tag.getLongArray("complex");
        long[] ow = tag.getLongArray("overworld");
        // Taking the shorter length pairs values by index and drops any unpaired tail if the
        // arrays differ in length.
        int n = Math.min(cx.length, ow.length);
        for (int i = 0; i < n; i++) {
            data.complexToOverworld.put(cx[i], ow[i]);
            data.overworldToComplex.put(ow[i], cx[i]);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Only complexToOverworld is walked, because the reverse map holds the same pairs.
        long[] cx = new long[complexToOverworld.size()];
        long[] ow = new long[complexToOverworld.size()];
        int i = 0;
        for (Map.Entry<Long, Long> e : complexToOverworld.entrySet()) {
            cx[i] = e.getKey();
            ow[i] = e.getValue();
            i++;
        }
        tag.putLongArray("complex", cx);
        tag.putLongArray("overworld", ow);
        return tag;
    }
}
