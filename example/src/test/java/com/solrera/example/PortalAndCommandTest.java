/*
 * Tests the mod's registrations and creative tabs, the /solrera commands, and the ways a portal is
 * lit and put out, against a live game driven by text commands. Before each test, a new run
 * directory under target/portal gets a server config with a 16-block breach scatter and no spread
 * per chunk; after each test, the game is stopped. Helpers read blocks back as their printed id
 * and properties, build iron door frames, and read the breach flag, the tracked thin spots and the
 * portal links from the overworld's saved data. Expected blocks are built as the same printed
 * strings, so assertions are plain string comparisons.
 */
package com.solrera.example;

import static com.solrera.example.Steps.frame;
import static com.solrera.example.Steps.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.Solrera;
import com.solrera.block.entity.ThinSpotBlockEntity;
import com.solrera.config.Cfg;
import com.solrera.config.SolreraConfig;
import com.solrera.entity.PortalPower;
import com.solrera.saveddata.SolreraPortalLinks;
import com.solrera.saveddata.SolreraWorldState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Through the start: the mod loading, the /solrera commands, lighting gateways and iron doors, upkeep, putting out. */
class PortalAndCommandTest {
    /**
     * Set before each test and stopped after it.
     */
    private Game g;

    /**
     * A fresh world (breaching is for good) whose first scatter stays within 16 blocks and whose chunks never grow
     * thin spots on their own, so none lands under the player unasked.
     */
    @BeforeEach
    void start() throws IOException {
        // The directories sit under target/portal, relative to the working directory, not in a
        // JUnit temporary folder, so the test does not delete them.
        Path dir = Files.createTempDirectory(Files.createDirectories(Path.of("target", "portal")), "run");
        g = Steps.start(dir, "[thinSpots]\nbreachScatterRadius = 16\nspreadChancePerChunk = 0.0\n", "");
    }

    @AfterEach
    void stop() {
        g.stop();
    }

    /** The block id (and properties) at x y z in the player's level, as the start shows it. */
    private String block(final int x, final int y, final int z) {
        // Takes the first output line that starts with "[game] " and strips that prefix and the
        // three coordinates, which may be negative, leaving for example "minecraft:air". If no
        // such line is printed, orElseThrow fails the test.
        return g.run("block " + x + " " + y + " " + z).lines().filter(l -> l.startsWith("[game] ")).findFirst().orElseThrow()
                .replaceFirst("^\\[game] -?\\d+ -?\\d+ -?\\d+ ", "");
    }

    /** The 3x4 ring an iron door stands in (x..x+2, y..y+3), less the blocks named in skip ("x y"), and the door. */
    private void doorFrame(final int x, final int y, final int z, final String... skip) {
        for (int dx = 0; dx <= 2; dx++) {
            for (int dy = 0; dy <= 3; dy++) {
                String at = (x + dx) + " " + (y + dy);
                // Column dx 1 gets iron only at dy 0 and dy 3, leaving dy 1 and 2 open for the
                // two-block door; "42 66" in skip leaves a hole in the right column of a frame at
                // x 40, y 64.
                if ((dx != 1 || dy == 0 || dy == 3) && !List.of(skip).contains(at)) run(g, "place " + at + " " + z + " minecraft:iron_block");
            }
        }
        // The door's lower half goes at x+1, y+1 and its upper half fills y+2, the two open cells.
        run(g, "place " + (x + 1) + " " + (y + 1) + " " + z + " minecraft:iron_door");
    }

    /** The opening of frame(g, x, y, z), bottom row first. */
    private String opening(final int x, final int y, final int z) {
        StringBuilder s = new StringBuilder();
        // Reads x+1..x+2 over y+1..y+3, which is six blocks, bottom row first and left to right
        // within a row, joined by single spaces.
        for (int dy = 1; dy <= 3; dy++) for (int dx = 1; dx <= 2; dx++) s.append(block(x + dx, y + dy, z)).append(' ');
        return s.toString().trim();
    }

    private static String open(final int n) {
        // The printed form of a lit portal block along X; open(6) is a fully lit 2 by 3 opening,
        // and open(2) is a lit door opening.
        return String.join(" ", Collections.nCopies(n, "solrera:portal[axis=X,kindle=0]"));
    }

    private static String air(final int n) {
        return String.join(" ", Collections.nCopies(n, "minecraft:air"));
    }

    private SolreraWorldState world() {
        // Always the overworld's state, whichever dimension the player is in.
        return SolreraWorldState.get(g.server.overworld());
    }

    private void deop() {
        // Without operator rights, the operator-only commands are not even recognised.
        g.server.getPlayerList().deop(g.player.getGameProfile());
    }

    @Test
    void modLoadsWithItsRegistriesTabsAttributesPayloadAndConfigs() throws IOException {
        Map<Registry<?>, List<String>> want = Map.of(
                BuiltInRegistries.BLOCK, List.of("portal", "thin_spot", "memory_anchor", "memarium_ore", "deepslate_memarium_ore", "memarium_block"),
                BuiltInRegistries.BLOCK_ENTITY_TYPE, List.of("thin_spot"),
                BuiltInRegistries.ENTITY_TYPE, List.of("still_life", "lifeform"),
                BuiltInRegistries.SOUND_EVENT, List.of("ambient.the_complex", "still_life.wail", "lifeform.horn", "lifeform.attack", "distant.bang"),
                BuiltInRegistries.MOB_EFFECT, List.of("insanity", "sanity"),
                BuiltInRegistries.POTION, List.of("insanity", "sanity"),
                BuiltInRegistries.FEATURE, List.of("thin_spot"),
                BuiltInRegistries.CHUNK_GENERATOR, List.of("solrera"));
        // Looks up each id through Solrera.id in its registry and fails naming the missing one.
        want.forEach((r, ids) -> ids.forEach(id -> assertNotNull(r.get(Solrera.id(id)), r + " lacks " + id)));
        // The tabs as the host builds them, on the mod's own bus: every item listed is a registered item.
        IEventBus bus = ModList.get().getModContainerById(Solrera.MODID).orElseThrow().getEventBus();
        // Maps each tab's path to the item paths expected in it, joined by spaces. assertEquals
        // also compares order, so each tab must list exactly these items in this order.
        Map<String, String> tabs = Map.of(
                "building_blocks", "memarium_block", "natural_blocks", "memarium_ore deepslate_memarium_ore",
                "functional_blocks", "memory_anchor", "tools_and_utilities", "memarium_pickaxe memarium_axe memarium_shovel memarium_hoe",
                "combat", "memarium_sword", "ingredients", "raw_memarium memarium_ingot remembered_upgrade_smithing_template",
                "spawn_eggs", "still_life_spawn_egg lifeform_spawn_egg");
        for (var tab : List.of(CreativeModeTabs.BUILDING_BLOCKS, CreativeModeTabs.NATURAL_BLOCKS, CreativeModeTabs.FUNCTIONAL_BLOCKS,
                CreativeModeTabs.TOOLS_AND_UTILITIES, CreativeModeTabs.COMBAT, CreativeModeTabs.INGREDIENTS, CreativeModeTabs.SPAWN_EGGS)) {
            // Posting the tab event on the mod's bus returns it with the entries the mod added,
            // mapped here to item path names.
            String listed = bus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries().stream()
                    .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).collect(Collectors.joining(" "));
            assertEquals(tabs.get(tab.location().getPath()), listed, tab.location().toString());
        }
        for (String mob : List.of("still_life", "lifeform")) {
            // Each mob needs default attributes registered, looked up by its entity type.
            assertTrue(DefaultAttributes.SUPPLIERS.containsKey(BuiltInRegistries.ENTITY_TYPE.get(Solrera.id(mob))), mob + " attributes");
        }
        assertTrue(PayloadRegistrar.CLIENTBOUND.containsKey(Solrera.id("insanity")));
        // Both specs registered and loaded; the server one from this world's file, whose value the mod reads.
        assertTrue(SolreraConfig.CLIENT_SPEC.isLoaded());
        // 16 comes from the config written in start, so this confirms that the mod reads the
        // world's server file.
        assertEquals(16, Cfg.breachScatterRadius);
    }

    @Test
    void locatePoiNamesTheNearestGlitchedStructureOnlyInTheComplex() {
        // The test starts in the overworld, where the command only points the player to The
        // Complex.
        assertTrue(run(g, "/solrera locatepoi").contains("Run this inside The Complex"));
        run(g, "tp the_complex 30.5 379 -4.5");
        Matcher m = Pattern.compile("Nearest glitched (\\w[\\w ]*): X (-?\\d+), Z (-?\\d+)  \\(~(\\d+) blocks away\\)")
                .matcher(run(g, "/solrera locatepoi"));
        assertTrue(m.find());
        // Offsets from the player's block at x 30, z -5; adding 5 subtracts -5. The reported
        // distance must equal the rounded straight line, for example a 30 by 40 offset gives 50.
        double dx = Integer.parseInt(m.group(2)) - 30, dz = Integer.parseInt(m.group(3)) + 5;
        assertEquals(Math.round(Math.sqrt(dx * dx + dz * dz)), Long.parseLong(m.group(4)));
        // Locating does not move the player.
        assertEquals(30.5, g.player.getX());
    }

    @Test
    void tpPoiPutsThePlayerOnTheOpenChamberFloor() {
        assertTrue(run(g, "/solrera tppoi").contains("Run this inside The Complex"));
        run(g, "tp the_complex 8.5 379 8.5");
        Matcher near = Pattern.compile("X (-?\\d+), Z (-?\\d+)").matcher(run(g, "/solrera locatepoi"));
        assertTrue(near.find());
        String out = run(g, "/solrera tppoi");
        assertTrue(out.contains("Dropped you at a glitched ") && out.contains("X " + near.group(1) + ", Z " + near.group(2)), out);
        BlockPos feet = g.player.blockPosition();
        // The player's block must stand at exactly the X and Z that locatepoi reported.
        assertEquals(List.of(Integer.parseInt(near.group(1)), Integer.parseInt(near.group(2))), List.of(feet.getX(), feet.getZ()));
        g.run("tick 10"); // the chamber stays open once its glitched structure is placed
        assertEquals("minecraft:air", block(feet.getX(), feet.getY(), feet.getZ()));
        assertEquals("minecraft:air", block(feet.getX(), feet.getY() + 1, feet.getZ()));
        // The floor plate is under the feet, or a step below where the structure left no floor of its own.
        assertFalse((block(feet.getX(), feet.getY() - 1, feet.getZ()) + block(feet.getX(), feet.getY() - 2, feet.getZ()))
                .equals("minecraft:airminecraft:air"));
    }

    @Test
    void thinSpotDropsThePlayerOnTheNearestOneOnceThereAreAny() {
        // Before any breach, there is nothing to drop onto.
        assertTrue(run(g, "/solrera thinspot").contains("No thin spots yet"));
        run(g, "/solrera breach", "tp overworld 40.5 64 40.5");
        // The expected target is taken from saved state before the command runs, then compared
        // with the position the command reports.
        BlockPos spot = world().nearestThinSpot(g.player.blockPosition());
        assertTrue(run(g, "/solrera thinspot").contains("Dropped you onto a thin spot at " + spot.getX() + ", " + spot.getZ()));
        // The block at the reported spot is a thin spot in the overworld, even though the player
        // has since passed through.
        assertEquals(Solrera.id("thin_spot"), BuiltInRegistries.BLOCK.getKey(g.server.overworld().getBlockState(spot).getBlock()));
        // Set on it, the thin spot pulls the player through.
        assertEquals("solrera:the_complex", g.player.level().dimension().location().toString());
    }

    @Test
    void breachIsForOperatorsAndScattersThinSpotsMimickingTheGround() {
        deop();
        // Without operator rights, the command is unknown and the world stays unbreached.
        assertTrue(run(g, "/solrera breach").contains("Unknown or incomplete command"));
        assertFalse(world().isPortalOpened());
        g.server.getPlayerList().op(g.player.getGameProfile());
        assertTrue(run(g, "/solrera breach").contains("The world is breached"));
        assertTrue(world().isPortalOpened());
        List<BlockPos> spots = world().trackedThinSpots();
        assertFalse(spots.isEmpty());
        for (BlockPos p : spots) {
            // Every tracked spot must lie within 20 blocks of the origin on x and z, a margin over
            // the configured radius of 16.
            assertTrue(Math.abs(p.getX()) <= 20 && Math.abs(p.getZ()) <= 20, p.toString());
            // Each spot's block entity must copy grass, the ground it replaced.
            assertTrue(g.server.overworld().getBlockEntity(p) instanceof ThinSpotBlockEntity t
                    && t.getMimic().is(Blocks.GRASS_BLOCK), p.toString());
        }
    }

    @Test
    void buildPortalIsForOperatorsAndBuildsAFramedPortalWhereThePlayerStands() {
        deop();
        assertTrue(run(g, "/solrera buildportal").contains("Unknown or incomplete command"));
        // Non-operators get nothing built: the spot stays air.
        assertEquals("minecraft:air", block(0, 64, 0));
        g.server.getPlayerList().op(g.player.getGameProfile());
        assertTrue(run(g, "/solrera buildportal").contains("Built a portal here. Step into it to cross."));
        // Opening x 0..1, y 64..66 in plane z 0, iron around it; the player stands south of it.
        assertEquals(open(6), opening(-1, 63, 0));
        // The side columns at x -1 and x 2 are iron from y 63 to 67.
        for (int y = 63; y <= 67; y++) assertEquals("minecraft:iron_block minecraft:iron_block", block(-1, y, 0) + " " + block(2, y, 0));
        // The bottom row at y 63 and the top row at y 67 are each checked by one block.
        assertEquals("minecraft:iron_block minecraft:iron_block", block(0, 63, 0) + " " + block(1, 67, 0));
        // The command also moves the player one block south of the opening.
        assertEquals(List.of(0.5, 64.0, 1.5), List.of(g.player.getX(), g.player.getY(), g.player.getZ()));
        run(g, "tp overworld 400.5 64 0.5", "tp overworld 0.5 64 1.5"); // its chunk unloads and loads again
        assertEquals(open(6), opening(-1, 63, 0));
        // Beside it, the command reuses the portal rather than building another.
        run(g, "/solrera buildportal");
        // A second frame built beside the player would put iron at x -1 in plane z 1; air there,
        // with the player not moved, shows that the first portal was reused.
        assertEquals("minecraft:air", block(-1, 65, 1));
        assertEquals(List.of(0.5, 64.0, 1.5), List.of(g.player.getX(), g.player.getY(), g.player.getZ()));
    }

    @Test
    void aFullSignalKindlesAnIronFrameIntoAGatewayThatBreachesTheWorld() {
        // An incomplete ring takes no power.
        frame(g, 40, 64, 3);
        // With the ring's top block at 40 68 3 removed, 30 ticks of redstone beside it light
        // nothing.
        run(g, "break 40 68 3", "place 44 64 3 minecraft:redstone_block", "tick 30");
        assertEquals("minecraft:air", block(41, 65, 3));
        run(g, "break 44 64 3", "place 40 68 3 minecraft:iron_block");
        // After the ring is completed, putting the signal back starts kindling, which prints the
        // charge sound.
        assertTrue(run(g, "place 44 64 3 minecraft:redstone_block").contains("block.respawn_anchor.charge"));
        run(g, "tick 9");
        // Nine ticks in, the opening is still kindling and the world is not yet breached.
        assertEquals("solrera:portal[axis=X,kindle=2]", block(41, 65, 3));
        assertFalse(world().isPortalOpened());
        // Within 20 more ticks, the gateway opens with the end portal sound, breaches the world
        // and scatters thin spots.
        assertTrue(run(g, "tick 20").contains("block.end_portal.spawn"));
        assertEquals(open(6), opening(40, 64, 3));
        assertTrue(world().isPortalOpened());
        assertFalse(world().trackedThinSpots().isEmpty());
    }

    @Test
    void aFrameBrokenWhileKindlingFizzles() {
        frame(g, 40, 64, 3);
        // Five ticks after the signal, a top block of the ring is broken mid-kindle.
        run(g, "place 44 64 3 minecraft:redstone_block", "tick 5", "break 41 68 3");
        assertTrue(run(g, "tick 25").contains("block.fire.extinguish vol=0.8 pitch=0.7"));
        assertEquals(air(6), opening(40, 64, 3));
        assertFalse(world().isPortalOpened());
    }

    @Test
    void anIronDoorInAFrameLightsByHandOrByRedstone() {
        // A ring short of one block: the door stays a door.
        doorFrame(40, 64, 5, "42 66");
        // Using the door in the incomplete ring neither lights it nor breaches the world.
        run(g, "use 41 65 5");
        assertTrue(block(41, 65, 5).startsWith("minecraft:iron_door"));
        assertFalse(world().isPortalOpened());
        doorFrame(44, 64, 5);
        // In a complete ring, using the door turns it into two portal blocks and breaches the
        // world.
        assertTrue(run(g, "use 45 65 5").contains("block.beacon.activate vol=0.9 pitch=1.7"));
        assertEquals(open(2), block(45, 65, 5) + " " + block(45, 66, 5));
        assertTrue(world().isPortalOpened());
        run(g, "tp overworld 400.5 64 0.5", "tp overworld 0.5 64 0.5"); // its chunk unloads and loads again
        assertEquals(open(2), block(45, 65, 5) + " " + block(45, 66, 5));
        doorFrame(48, 64, 5);
        // A redstone block beside the door, at z 6, lights it without anyone using the door.
        run(g, "place 49 65 6 minecraft:redstone_block");
        assertEquals(open(2), block(49, 65, 5) + " " + block(49, 66, 5));
    }

    @Test
    void aGatewayGoesOutUnpoweredAndAMemoryAnchorDrivingOneHoldsItAndHealsTheBreach() {
        frame(g, 40, 64, 3);
        run(g, "place 44 64 3 minecraft:redstone_block", "tick 30");
        assertEquals(open(6), opening(40, 64, 3));
        run(g, "tp overworld 400.5 64 0.5", "tp overworld 0.5 64 0.5"); // its chunk unloads and loads again
        // Removing the signal after the chunk reloads puts the gateway out with the deactivate
        // sound.
        assertTrue(run(g, "break 44 64 3").contains("block.beacon.deactivate"));
        assertEquals(air(6), opening(40, 64, 3));
        // The first gateway breached the world around x 42; this one, 100 blocks off, is driven by an anchor.
        List<BlockPos> spots = world().trackedThinSpots();
        assertFalse(spots.isEmpty());
        frame(g, -60, 64, 3);
        // Placed where the redstone sat in the first frame, the anchor powers this frame within 50
        // ticks.
        run(g, "place -56 64 3 solrera:memory_anchor", "tick 50");
        assertEquals(open(6), opening(-60, 64, 3));
        assertTrue(PortalPower.isContained());
        // Containment stops tracking every thin spot, and the first one is grass again.
        assertEquals(List.of(), world().trackedThinSpots());
        BlockPos p = spots.get(0);
        assertEquals("minecraft:grass_block", block(p.getX(), p.getY(), p.getZ()));
        run(g, "tick 100");
        assertEquals(open(6), opening(-60, 64, 3));
        // Two ticks after the anchor is broken, the gateway is out and containment ends.
        run(g, "break -56 64 3", "tick 2");
        assertEquals(air(6), opening(-60, 64, 3));
        assertFalse(PortalPower.isContained());
        // Driving through two iron blocks, an anchor goes dark with the gateway when the frame's own power is taken away.
        frame(g, 70, 64, 3);
        // The anchor sits at the end of two iron blocks from the frame, while the redstone block
        // at 74 64 3 gives the frame its own signal.
        run(g, "place 74 66 3 minecraft:iron_block", "place 75 66 3 minecraft:iron_block", "place 76 66 3 solrera:memory_anchor",
                "place 74 64 3 minecraft:redstone_block", "tick 50");
        assertTrue(PortalPower.isContained());
        run(g, "break 74 64 3", "tick 2");
        assertEquals(air(6), opening(70, 64, 3));
        // Once the redstone is gone, the gateway is out and the anchor reports itself inactive.
        assertEquals("solrera:memory_anchor[active=false]", block(76, 66, 3));
    }

    @Test
    void breakingAPortalBlockOrItsFramePutsThePortalOut() {
        doorFrame(40, 64, 5);
        run(g, "use 41 65 5");
        // Breaking the door opening's upper portal block puts out both blocks with the extinguish
        // sound.
        assertTrue(run(g, "break 41 66 5").contains("block.fire.extinguish"));
        assertEquals(air(2), block(41, 65, 5) + " " + block(41, 66, 5));
        // Placing a door again and using it relights the same frame.
        run(g, "place 41 65 5 minecraft:iron_door", "use 41 65 5");
        assertEquals(open(2), block(41, 65, 5) + " " + block(41, 66, 5));
        // Breaking a block in the frame's left column puts the portal out too.
        run(g, "break 40 66 5");
        assertEquals(air(2), block(41, 65, 5) + " " + block(41, 66, 5));
        // Crossed by the east column, a gateway's link goes with either end, whichever column is put out.
        frame(g, 60, 64, 5);
        // After lighting and crossing, the player breaks x 63 at y 379 on the far side, which must
        // clear every saved link.
        run(g, "place 64 64 5 minecraft:redstone_block", "tick 30", "tp overworld 62.5 65 5.5", "break 63 379 5");
        assertEquals(0, links().length);
        // This time the player crosses again, steps back to z 9.5 and breaks an overworld portal
        // block; the links must again drop to zero.
        run(g, "tick 20", "tp overworld 62.5 65 5.5", "tp overworld 62.5 70 9.5", "break 61 65 5");
        assertEquals(0, links().length);
    }

    /** The Complex ends of the gateway links the world keeps. */
    private long[] links() {
        // Saves the links into a new tag and reads its "complex" long array; if that key is
        // missing, the result is an empty array, so zero length also covers nothing saved.
        return SolreraPortalLinks.get(g.server.overworld()).save(new CompoundTag(), null).getLongArray("complex");
    }
}
