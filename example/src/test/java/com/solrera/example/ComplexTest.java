package com.solrera.example;

import static com.solrera.example.Main.SEED;
import static com.solrera.example.Steps.frame;
import static com.solrera.example.Steps.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.solrera.registry.SolreraDimensions;
import com.solrera.saveddata.SolreraWorldState;
import com.solrera.world.InsanityManager;
import com.solrera.worldgen.SolreraDecor;
import com.solrera.worldgen.SolreraLayout;
import com.solrera.worldgen.SolreraPoi;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The Complex and the ways into it, played through the start: crossing, thin spots, anchors, its rules and its chunks. */
class ComplexTest {
    /** No Lifeform, so the hunter never walks into a test that plays in The Complex. */
    private static final String SHARED = "[entities.lifeform]\nenabled = false\n";
    private static final String SPREAD = "[thinSpots]\nspreadChancePerChunk = 1.0\nbreachScatterCount = 0\n";
    private static Game game;
    private static String current;

    /** The game of this name: the running one, or a new one in its own run dir with these server options. */
    private static Game game(final String name, final String options) throws IOException {
        if (name.equals(current)) return game;
        if (game != null) game.stop();
        current = name;
        return game = Steps.start(Path.of("target", "complex", name), options, "");
    }

    @AfterAll
    static void stop() {
        if (game != null) game.stop();
    }

    /** The README's iron ring around a 2x3 opening at x 1..2, y 65..67, z 0, powered by a redstone block; the player floats by. */
    private static void litFrame(final Game g) {
        g.run("tp overworld 0.5 70 5.5");
        frame(g, 0, 64, 0);
        run(g, "place 4 64 0 minecraft:redstone_block", "tick 30");
    }

    private static BlockPos find(final ServerLevel level, final BlockPos from, final BlockPos to, final Predicate<BlockState> test) {
        for (int y = from.getY(); y <= to.getY(); y++)
            for (int x = from.getX(); x <= to.getX(); x++)
                for (int z = from.getZ(); z <= to.getZ(); z++)
                    if (test.test(level.getBlockState(new BlockPos(x, y, z)))) return new BlockPos(x, y, z);
        return null;
    }

    private static String block(final Game g, final BlockPos p) {
        return g.run("block " + p.getX() + " " + p.getY() + " " + p.getZ());
    }

    /** Into The Complex at y 379 beside a built exit gateway, and back out at the linked overworld end. */
    @Test
    void standingInAnOpenPortalCrossesToTheComplexAndBackToTheLinkedEnd() throws IOException {
        Game g = game("crossing", "[portals]\nwreckedReturnEnabled = false\n");
        litFrame(g);
        // A plank high over the portal's column: a way back that ignored the link would come down on it, at y 91.
        g.run("place 1 90 0 minecraft:oak_planks");
        String there = run(g, "tp overworld 1.5 65 0.5", "player", "block 1 379 0");
        assertTrue(there.contains("Steve solrera:the_complex 1.5 379.0 1.5"), there);
        assertTrue(there.contains("1 379 0 solrera:portal[axis=X,kindle=0]"), there);
        String back = run(g, "tick 20", "tp the_complex 2.5 379 0.5", "player");
        assertTrue(back.contains("Steve minecraft:overworld 1.5 65.0 1.5"), back);
        // In again once the exit's chunk has unloaded: the exit stands, and its other column leads back too.
        String again = run(g, "tick 20", "tp overworld 1.5 65 0.5", "block 1 379 0", "tick 20", "tp the_complex 1.5 379 0.5", "player");
        assertTrue(again.contains("1 379 0 solrera:portal") && again.contains("Steve minecraft:overworld 1.5 65.0 1.5"), again);
    }

    /** The exit gateway now and then comes out wrecked. */
    @Test
    void anExitGatewaySometimesComesOutWrecked() throws IOException {
        Game g = game("wrecks", SHARED);
        for (int x = 0; x < 256; x += 16) {
            String cross = run(g, "tp overworld " + x + ".5 64 0.5", "/solrera buildportal", "tick 20", "tp overworld " + x + ".5 64 0.5", "player");
            assertTrue(cross.contains("Steve solrera:the_complex " + x + ".5 379.0 1.5"), cross);
            if (!block(g, new BlockPos(x, 379, 0)).contains("solrera:portal")) {
                // Wrecked: an empty opening in a broken frame, and the player still set down beside it.
                for (int y = 379; y <= 381; y++) assertTrue(block(g, new BlockPos(x + 1, y, 0)).contains("minecraft:air"));
                return;
            }
        }
        fail("no exit gateway came out wrecked in 16 crossings");
    }

    /** Thin spots spread once breached, mimic the ground, and drop whoever steps on one. */
    @Test
    void thinSpotsSpreadOnceTheWorldIsBreachedAndDropWhoeverStepsOnOne() throws IOException {
        Game g = game("thin-spots", SPREAD);
        SolreraWorldState state = SolreraWorldState.get(g.server.overworld());
        run(g, "tp overworld -3999.5 70 4000.5", "tick 80");
        assertNull(state.nearestThinSpot(g.player.blockPosition()), "thin spots before the breach");
        run(g, "/solrera breach", "tick 80");
        BlockPos spot = state.nearestThinSpot(g.player.blockPosition());
        assertNotNull(spot);
        String shown = block(g, spot);
        assertTrue(shown.contains("solrera:thin_spot") && shown.contains("minecraft:grass_block"), shown);
        String drop = run(g, "tp overworld " + (spot.getX() + 0.5) + " " + (spot.getY() + 1) + " " + (spot.getZ() + 0.5), "player");
        assertTrue(drop.contains("Steve solrera:the_complex"), drop);
        // Dropped two blocks over an open cell of the top level.
        BlockPos feet = g.player.blockPosition().offset(0, -2, 0);
        assertTrue(block(g, feet).contains("minecraft:air") && block(g, feet.above()).contains("minecraft:air"));
        assertFalse(block(g, feet.below()).contains("minecraft:air"));
        // A second world opened in the same game spreads them over the same ground again.
        g = game("thin-spots-again", SPREAD);
        run(g, "tp overworld -3999.5 70 4000.5", "/solrera breach", "tick 80");
        assertNotNull(SolreraWorldState.get(g.server.overworld()).nearestThinSpot(g.player.blockPosition()));
    }

    /** An anchor keeps thin spots out of its area and heals those near where it is set. */
    @Test
    void aMemoryAnchorProtectsItsAreaAndHealsTheThinSpotsNearIt() throws IOException {
        Game g = game("anchor", SPREAD);
        SolreraWorldState state = SolreraWorldState.get(g.server.overworld());
        BlockPos anchor = new BlockPos(4000, 64, -4000);
        run(g, "tp overworld 4000.5 70 -3999.5", "place 4000 64 -4000 solrera:memory_anchor", "/solrera breach", "tick 80");
        BlockPos spot = state.nearestThinSpot(anchor);
        assertNotNull(spot);
        assertTrue(spot.distSqr(new BlockPos(anchor.getX(), spot.getY(), anchor.getZ())) > 48 * 48, "a thin spot within 48 blocks of the anchor: " + spot);
        // A second anchor set on that thin spot turns it back into the ground it replaced.
        g.run("place " + spot.getX() + " " + (spot.getY() + 1) + " " + spot.getZ() + " solrera:memory_anchor");
        assertTrue(block(g, spot).contains(spot.getY() + " " + spot.getZ() + " minecraft:grass_block"), block(g, spot));
        assertNotEquals(spot, state.nearestThinSpot(spot));
    }

    /** The Recollection. */
    @Test
    void fourAnchorsOnTheRitualSitesSealTheGatewayAndUnbreachTheWorld() throws IOException {
        Game g = game("recollection", "");
        litFrame(g);
        g.run("tick 80");
        assertTrue(g.run("block 1 65 0").contains("solrera:portal") && SolreraWorldState.get(g.server.overworld()).isPortalOpened());
        run(g, "place -1 66 0 solrera:memory_anchor", "place 4 66 0 solrera:memory_anchor", "place 0 69 0 solrera:memory_anchor",
                "place 3 69 0 solrera:memory_anchor");
        assertTrue(run(g, "block 1 65 0", "block 3 69 0").matches("(?s).*1 65 0 minecraft:air.*3 69 0 minecraft:air.*"));
        // Sealed: powering its frame again lights nothing. Un-breached: the thin spots are healed and spread no more.
        String after = run(g, "break 4 64 0", "place 4 64 0 minecraft:redstone_block", "tick 80", "block 1 65 0", "/solrera thinspot");
        assertTrue(after.contains("1 65 0 minecraft:air") && after.contains("No thin spots yet"), after);
    }

    /** Block rules in The Complex, and memarium tools outside it. */
    @Test
    void inTheComplexOnlyPlacedBlocksStructuresAndMemariumToolsBreak() throws IOException {
        Game g = game("shared", SHARED);
        String out = run(g, "tp the_complex 3.5 379 3.5", "break 3 378 3", "place 3 379 3 minecraft:stone", "break 3 379 3");
        assertTrue(out.contains("break refused, now 3 378 3 minecraft:brown_mushroom_block"), out);
        assertTrue(out.contains("break done, now 3 379 3 minecraft:air"), out);
        // The glitched structure in chunk -1,-1 breaks like any block.
        ServerLevel complex = g.player.serverLevel();
        g.run("tick 10");
        BlockPos built = find(complex, new BlockPos(-16, SolreraPoi.chamberFloorY(SEED, -1, -1) + 1, -16),
                new BlockPos(-1, SolreraPoi.chamberCeilY(SEED, -1, -1) - 1, -1), s -> !s.isAir());
        assertNotNull(built, "no glitched structure in its chamber");
        assertTrue(g.run("break " + built.getX() + " " + built.getY() + " " + built.getZ()).contains("break done"));
        // A memarium pickaxe clears a block nobody placed, for one point of wear; outside it mines at 0.18 and wears five.
        out = run(g, "hold solrera:memarium_pickaxe", "break 3 378 3");
        assertTrue(out.contains("now 3 378 3 minecraft:air"), out);
        assertEquals(1, g.player.getMainHandItem().getDamageValue());
        out = run(g, "tp overworld 3.5 64 3.5", "break 3 63 3");
        assertTrue(out.contains("break done, now 3 63 3 minecraft:air (mining speed 0.18)"), out);
        assertEquals(6, g.player.getMainHandItem().getDamageValue());
    }

    @Test
    void explosionsInTheComplexBreakNoBlocks() throws IOException {
        Game g = game("shared", SHARED);
        String out = run(g, "tp the_complex 20.5 379 20.5", "place 22 379 22 minecraft:tnt", "place 22 379 23 minecraft:redstone_block",
                "block 22 378 22", "block 22 379 23");
        assertTrue(out.contains("minecraft:entity.generic.explode"), out);
        assertTrue(out.contains("[game] 22 378 22 minecraft:brown_mushroom_block") && out.contains("[game] 22 379 23 minecraft:redstone_block"), out);
    }

    @Test
    void fallingBelowTheComplexWrapsToTheTopAndRisingAboveItToTheBottom() throws IOException {
        Game g = game("shared", SHARED);
        assertTrue(run(g, "tp the_complex 3.5 -3 3.5", "player").contains("Steve solrera:the_complex 3.5 381.5 3.5"));
        assertTrue(run(g, "tp the_complex 3.5 390 3.5", "player").contains("Steve solrera:the_complex 3.5 1.5 3.5"));
    }

    /** A broken Complex ejects. */
    @Test
    void aBrokenComplexSendsWhoeverEntersBackToTheOverworld() throws IOException {
        Game g = game("broken", SHARED);
        // The Complex loaded again with the wrong height, as a world-height mod would leave it.
        ServerLevel complex = g.server.getLevel(SolreraDimensions.THE_COMPLEX);
        g.server.createLevel(SolreraDimensions.THE_COMPLEX, new DimensionType(-64, 384), complex.getChunkSource().getGenerator());
        current = null;
        String out = run(g, "tp the_complex 3.5 379 3.5", "player");
        assertTrue(out.contains("The Complex failed to generate") && out.contains("Steve minecraft:overworld"), out);
    }

    /** Each level's floor and ceiling in one column, and the top level's maze walls. */
    @Test
    void theComplexIsAStackOfMazePoolAndGrassLevels() throws IOException {
        Game g = game("shared", SHARED);
        g.run("tp the_complex 3.5 379 3.5");
        for (int level = 0; level < SolreraLayout.LEVELS; level++) {
            int floorY = SolreraLayout.levelFloorY(level);
            String floor = block(g, new BlockPos(3, floorY, 3)), ceiling = block(g, new BlockPos(3, floorY + 5, 3));
            String seen = level + ": " + floor + ceiling;
            switch (SolreraLayout.theme(SEED, level)) {
                case SolreraLayout.SOLRERA -> assertTrue(floor.matches("(?s).*(brown_mushroom_block|packed_mud|rooted_dirt).*")
                        && ceiling.matches("(?s).*(cut_sandstone|ochre_froglight|smooth_basalt).*"), seen);
                case SolreraLayout.POOLROOMS -> assertTrue(floor.matches("(?s).*(quartz_block|smooth_quartz).*")
                        && ceiling.contains("smooth_quartz"), seen);
                default -> {
                    if (SolreraLayout.groupBottomLevel(SEED, level) == level)
                        assertTrue(floor.matches("(?s).*(grass_block|podzol|coarse_dirt|moss_block).*"), seen);
                    if (SolreraLayout.groupTopLevel(SEED, level) == level) assertTrue(ceiling.contains("cyan_concrete"), seen);
                }
            }
        }
        // The top level is a maze: its walls stand on the six-block grid only.
        int walls = 0;
        for (int x = 0; x < 24; x++) {
            if (!block(g, new BlockPos(x, 380, 3)).contains("stripped_birch_wood")) continue;
            assertEquals(0, x % SolreraLayout.MODULE, "a wall off the grid at x " + x);
            walls++;
        }
        assertTrue(walls > 0);
    }

    /** A new Complex chunk gets the overworld build above it, Still Lifes, loot and grass-level trees. */
    @Test
    void newComplexChunksMirrorOverworldBuildsAndArePopulated() throws IOException {
        Game g = game("shared", SHARED);
        // Chunk 13,10 lies in the shallowest depth layer, where a build comes back whole but aged.
        String out = run(g, "tp overworld 212.5 64 160.5", "place 212 64 164 minecraft:oak_planks", "place 213 64 164 minecraft:glass",
                "place 212 65 164 minecraft:oak_planks", "tp the_complex 212.5 379 167.5", "tick 5", "block 212 379 164",
                "block 213 379 164", "block 212 380 164", "entities 400");
        assertTrue(out.contains("212 379 164 minecraft:spruce_planks") && out.contains("213 379 164 minecraft:tinted_glass")
                && out.contains("212 380 164 minecraft:spruce_planks"), out);
        assertTrue(out.contains("solrera:still_life at"), out);
        BlockPos stash = SolreraDecor.lootSpot(SEED, 13, 10);
        assertTrue(block(g, stash).matches("(?s).*minecraft:(chest|barrel).*"));
        assertFalse(((Container) g.player.level().getBlockEntity(stash)).getItem(0).isEmpty(), "an empty stash");
        // Trees on the grass levels: oak logs, which the layout itself never lays.
        assertNotNull(find(g.player.serverLevel(), new BlockPos(208, 0, 160), new BlockPos(223, 383, 175), s -> s.is(Blocks.OAK_LOG)));
    }

    /** A Complex chunk loaded again may shift its walls. */
    @Test
    void complexChunksLoadedAgainSometimesShiftTheirWalls() throws IOException {
        Game g = game("shared", SHARED);
        run(g, "tp the_complex -199.5 379 -199.5", "tick 20");
        Map<Long, Long> before = walls(g.player.serverLevel(), -13, -13);
        for (int i = 0; i < 8; i++) {
            run(g, "tp the_complex 600.5 379 -199.5", "tp the_complex -199.5 379 -199.5");
            if (!walls(g.player.serverLevel(), -13, -13).equals(before)) return;
        }
        fail("no chunk shifted its walls in 8 returns");
    }

    /** A digest of the maze walls in each chunk within 4 of chunk cx, cz. */
    private static Map<Long, Long> walls(final ServerLevel level, final int cx, final int cz) {
        Map<Long, Long> out = new HashMap<>();
        for (int x = (cx - 4) * 16; x < (cx + 5) * 16; x++)
            for (int z = (cz - 4) * 16; z < (cz + 5) * 16; z++)
                for (int y = 0; y < SolreraLayout.USED_HEIGHT; y++)
                    if (level.getBlockState(new BlockPos(x, y, z)).is(Blocks.STRIPPED_BIRCH_WOOD))
                        out.merge(ChunkPos.asLong(x >> 4, z >> 4), (x * 31L + y) * 31 + z, Long::sum);
        return out;
    }

    @Test
    void fireNearAPlayerInTheComplexGoesOut() throws IOException {
        Game g = game("shared", SHARED);
        String out = run(g, "tp the_complex 40.5 379 40.5", "place 43 379 43 minecraft:fire", "place 49 379 43 minecraft:fire", "tick 20",
                "block 43 379 43", "block 49 379 43");
        assertTrue(out.contains("[game] 43 379 43 minecraft:air") && out.contains("[game] 49 379 43 minecraft:fire"), out);
    }

    @Test
    void aContainersFirstOpeningInAStructuresChunkMaySoundButNeverAgain() throws IOException {
        Game g = game("shared", SHARED);
        g.run("tp the_complex -12.5 379 -12.5");
        for (int x = -15; x < -1; x++) {
            g.run("place " + x + " 379 -10 minecraft:chest");
            if (g.run("use " + x + " 379 -10").contains("[sound] minecraft:entity.villager.ambient")) {
                assertFalse(g.run("use " + x + " 379 -10").contains("[sound]"));
                return;
            }
        }
        fail("no chest sounded");
    }

    @Test
    void aJukeboxWithADiscPlaysInTheComplex() throws IOException {
        Game g = game("shared", SHARED);
        String out = run(g, "tp the_complex 75.5 379 75.5", "place 77 379 77 minecraft:jukebox[has_record=true]", "tick 20");
        assertTrue(out.contains("[sound] minecraft:music_disc."), out);
    }

    @Test
    void loggingOutForgetsThePlayersInsanity() throws IOException {
        Game g = game("logout", "");
        assertFalse(run(g, "hold minecraft:potion 1 solrera:insanity", "useitem", "tick 40", "player").contains("insanity 0.000"));
        g.run("quit");
        current = null;
        assertEquals(0F, InsanityManager.get(g.player.getUUID()));
    }
}
