package com.solrera.entity;

import com.solrera.Solrera;
import com.solrera.block.SolreraPortalBlock;
import com.solrera.config.Cfg;
import com.solrera.event.SolreraServerEvents;
import com.solrera.registry.SolreraBlocks;
import com.solrera.saveddata.SolreraWorldState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * Opens a gateway when a full-strength redstone signal reaches a block of an iron-block frame.
 *
 * <p>Opening is animated rather than instant:
 * <ol>
 *   <li><b>{@value #TRACE_TICKS} ticks of ignition.</b> The inner edge of the opening lights up in
 *       three stages, with a rising chime.</li>
 *   <li><b>From tick {@code FLICKER_FROM}</b> the rest of the opening flickers in, lit more often
 *       as time goes on.</li>
 *   <li><b>Completion.</b> The frame is checked again; if it still holds, the portal surface is
 *       placed with sounds, a yellow burst and a flash, otherwise the kindling is cleared.</li>
 * </ol>
 */
public final class PortalIgnition {

    private PortalIgnition() {}

    /** The whole clocked intro: the ring lights over this many ticks, then the portal opens. */
    private static final int TRACE_TICKS = 26;

    /**
     * One ignition in flight. The edge set is computed once from the shape found at ignition time.
     * lastStage starts at -1 so the first traceOutline call always writes the edge.
     */
    private static final class Kindling {
        final ServerLevel level;
        final ComplexPortalShape shape;
        final Set<BlockPos> edge;
        int tick;
        int lastStage = -1;

        Kindling(ServerLevel level, ComplexPortalShape shape) {
            this.level = level;
            this.shape = shape;
            this.edge = new HashSet<>(innerEdge(shape));
        }
    }

    /**
     * ACTIVE and PENDING are kept in step: every path that drops a Kindling from ACTIVE also
     * removes its anchor from PENDING, so an anchor is never left blocking a later ignition.
     */
    private static final List<Kindling> ACTIVE = new ArrayList<>();
    private static final Set<BlockPos> PENDING = new HashSet<>();

    /** Tick of the ignition from which the interior inside the lit edge starts flickering in. */
    private static final int FLICKER_FROM = 16;

    /** A gateway frame just received a power pulse. */
    public static void onFramePowered(ServerLevel level, BlockPos powered) {
        if (!Cfg.portalsEnabled) return;
        if (!level.getBlockState(powered).is(Blocks.IRON_BLOCK)) return;
        // Only a full-strength signal ignites the frame.
        if (level.getBestNeighborSignal(powered) < 15) return;
        ComplexPortalShape shape = ComplexPortalShape.findFromFrameBlock(level, powered);
        if (shape == null) return;
        // A gateway already open at this anchor is not kindled again.
        if (level.getBlockState(shape.anchor()).is(SolreraBlocks.PORTAL.get())) return;
        // Sealing is read from the overworld's saved state, whatever level the frame is in.
        if (SolreraWorldState.get(level.getServer().overworld()).isSealed(shape.anchor())) return;
        if (!PENDING.add(shape.anchor())) return; // already kindling / opening

        ACTIVE.add(new Kindling(level, shape));
        level.playSound(null, shape.centre(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.BLOCKS, 1.0F, 0.6F);
    }

    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        Iterator<Kindling> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Kindling k = it.next();
            // A kindling started on another server instance is dropped without further work.
            if (k.level.getServer() != server) {
                PENDING.remove(k.shape.anchor());
                it.remove();
                continue;
            }
            // The counter is bumped before the check, so the intro runs on ticks 1 to 25 and
            // completion happens on tick 26, one server tick each.
            k.tick++;

            if (k.tick < TRACE_TICKS) {
                traceOutline(k);
                continue;
            }

            complete(k);
            PENDING.remove(k.shape.anchor());
            it.remove();
        }
    }

    /** Interior cells that have at least one neighbour outside the interior. */
    private static List<BlockPos> innerEdge(ComplexPortalShape shape) {
        // A set copy of the interior gives constant-time neighbour lookups.
        Set<BlockPos> cells = new HashSet<>(shape.interior());
        List<BlockPos> edge = new ArrayList<>();
        for (BlockPos p : shape.interior()) {
            for (Direction d : Direction.values()) {
                if (!cells.contains(p.relative(d))) { edge.add(p); break; }
            }
        }
        return edge;
    }

    /**
     * The clocked intro. The edge cells show the portal block in its kindling form
     * ({@code KINDLE} 1 to 3, rising with progress); from {@code FLICKER_FROM} on, the remaining
     * interior cells switch between that form and air, lit more often each tick, with a rising
     * charge sound.
     */
    private static void traceOutline(Kindling k) {
        float progress = k.tick / (float) TRACE_TICKS;            // 0 → 1 across the clocked intro
        // With 26 ticks, stage 1 covers ticks 1 to 8 (8/26 ≈ 0.31), stage 2 covers 9 to 18 (18/26
        // ≈ 0.69) and stage 3 covers 19 to 25. KINDLE is never 0 here, which is what clearKindling
        // relies on.
        int stage = progress < 0.34F ? 1 : progress < 0.70F ? 2 : 3;
        BlockState glow = SolreraBlocks.PORTAL.get().defaultBlockState()
                .setValue(SolreraPortalBlock.AXIS, k.shape.axis())
                .setValue(SolreraPortalBlock.KINDLE, stage);

        // The edge is only rewritten when the stage changes.
        if (stage != k.lastStage) {
            k.lastStage = stage;
            for (BlockPos p : k.edge) {
                BlockState cur = k.level.getBlockState(p);
                // Only air or portal blocks are overwritten, so anything placed inside the opening
                // is left alone. Flag 18 sends the change to clients without neighbour shape
                // updates.
                if (cur.isAir() || cur.is(SolreraBlocks.PORTAL.get())) k.level.setBlock(p, glow, 18);
            }
        }

        // Then the opening floods: a flicker that stays lit for a growing share of each 4-tick cycle.
        if (k.tick >= FLICKER_FROM) {
            int since = k.tick - FLICKER_FROM;
            // Ticks 16 to 25 give since 0 to 9. The cell is lit while since % 4 is below 1, then
            // 2, then 3, that is on ticks 16, 20, 21, 24 and 25, and is air otherwise.
            boolean flood = (since % 4) < (1 + (since / 4));
            BlockState fill = flood ? glow : Blocks.AIR.defaultBlockState();
            for (BlockPos p : k.shape.interior()) {
                if (k.edge.contains(p)) continue; // the rim stays lit
                BlockState cur = k.level.getBlockState(p);
                if (cur.isAir() || cur.is(SolreraBlocks.PORTAL.get())) k.level.setBlock(p, fill, 18);
            }
            // Plays on ticks 16, 20 and 24, at pitch 1.2, 1.36 and 1.52.
            if (flood && (since % 4) == 0) {
                k.level.playSound(null, k.shape.centre(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.BLOCKS,
                    0.5F, 1.2F + since * 0.04F);
            }
        }

        // A rising chime every third tick so the whole intro is heard building.
        if (k.tick % 3 == 0) {
            // Fires on ticks 3, 6 and so on up to 24, with pitch climbing from about 0.73 to about
            // 1.62.
            k.level.playSound(null, k.shape.centre(), SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.BLOCKS,
                0.45F, 0.6F + progress * 1.1F);
        }
    }

    /** Re-verify the frame - it may have been broken mid-ignition - then open properly or fizzle. */
    private static void complete(Kindling k) {
        ServerLevel level = k.level;
        // Looked up again from the stored anchor and axis rather than reusing the shape found at
        // ignition.
        ComplexPortalShape fresh = ComplexPortalShape.find(level, k.shape.anchor(), k.shape.axis());
        if (fresh == null) {
            clearKindling(k);
            level.playSound(null, k.shape.centre(), SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.8F, 0.7F);
            return;
        }
        fresh.fill();
        PortalPower.remember(level, fresh.anchor(), fresh.axis());

        BlockPos c = fresh.centre();
        // Opening sounds, then the yellow burst along the edge and a flash.
        level.playSound(null, c, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 1.0F, 0.42F);
        level.playSound(null, c, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 0.9F, 1.4F);
        level.playSound(null, c, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.8F, 0.7F);
        for (BlockPos p : innerEdge(fresh)) {
            level.sendParticles(YELLOW, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 6, 0.3, 0.3, 0.3, 0.02);
        }
        level.sendParticles(ParticleTypes.FLASH, c.getX() + 0.5, c.getY() + 0.5, c.getZ() + 0.5, 1, 0, 0, 0, 0);

        // The first gateway ever opened in this world, if it is in the overworld, scatters thin spots
        // around it.
        MinecraftServer server = level.getServer();
        if (server != null && Cfg.firstPortalBreachesWorld) {
            SolreraWorldState state = SolreraWorldState.get(server.overworld());
            // The flag is set whichever dimension opened the gateway, so a first gateway outside
            // the overworld uses up the scatter without triggering it.
            boolean first = !state.isPortalOpened();
            state.setPortalOpened();
            if (first && level.dimension() == Level.OVERWORLD) {
                BlockPos at = c;
                // Queued on the server instead of running inline inside this tick's pass over
                // ACTIVE.
                server.execute(() -> SolreraServerEvents.scatterThinSpots(level, at));
            }
        }
        Solrera.LOGGER.info("[Solrera] gateway opened at {} ({}x{} on {})",
            c, fresh.width(), fresh.height(), fresh.axis());
    }

    /** Turn the kindling portal blocks back into air. */
    private static void clearKindling(Kindling k) {
        for (BlockPos p : k.shape.interior()) {
            BlockState cur = k.level.getBlockState(p);
            // Portal blocks with KINDLE 0 are left in place; only kindling forms are removed.
            if (cur.is(SolreraBlocks.PORTAL.get()) && cur.getValue(SolreraPortalBlock.KINDLE) != 0) {
                k.level.setBlock(p, Blocks.AIR.defaultBlockState(), 18);
            }
        }
    }

    /** Drop every in-flight ignition in one level, clearing its kindling. */
    public static void forgetLevel(ServerLevel level) {
        // Unlike reset, this also turns the level's kindling blocks back into air.
        ACTIVE.removeIf(k -> {
            if (k.level == level) {
                clearKindling(k);
                PENDING.remove(k.shape.anchor());
                return true;
            }
            return false;
        });
    }

    /** Drop every in-flight ignition. */
    public static void reset() {
        // Blocks in the world are not touched, so any kindling already placed stays.
        ACTIVE.clear();
        PENDING.clear();
    }

    private static final DustParticleOptions YELLOW =
        new DustParticleOptions(new Vector3f(0.98F, 0.78F, 0.06F), 1.6F);
}
