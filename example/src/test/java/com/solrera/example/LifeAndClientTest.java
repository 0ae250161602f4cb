/*
 * Drives a fresh game through text commands and checks both the game's state and the text those
 * commands print: sounds, screens, rendered textures, fog and FOV. Each test calls start with
 * server and client config text, which makes a new run directory under the shared temporary
 * folder, and stop shuts that game down after the test. Time moves either in fixed tick batches or
 * through tickUntil, which ticks one at a time until a condition holds and keeps the printed
 * output for later checks.
 */
package com.solrera.example;

import static com.solrera.example.Steps.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.entity.StillLifeEntity;
import com.solrera.world.InsanityManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Through the start: insanity, the Lifeform, Still Lifes, config, HUD, sounds, renderers, items. */
class LifeAndClientTest {
    /**
     * Static, so one folder serves the whole class; start makes a separate new subdirectory inside
     * it for every game, so runs never share files.
     */
    @TempDir
    static Path dir;
    /**
     * Set by start and replaced if a test starts a second game; stays null if start never ran,
     * which is why stop checks for null.
     */
    private Game g;

    /** A fresh server in a new run directory holding these server and client options. */
    private void start(final String server, final String client) throws Exception {
        // Each call makes a new, uniquely named directory under dir, so calling start twice in one
        // test gives two separate runs.
        g = Steps.start(Files.createTempDirectory(dir, "run"), server, client);
    }

    @AfterEach
    void stop() {
        if (g != null) g.stop();
    }

    private float insanity() {
        // Reads the test player's insanity from InsanityManager by UUID; the tests treat 0 as none
        // and 1 as full.
        return InsanityManager.get(g.player.getUUID());
    }

    /** Ticks until the condition holds (at most n ticks); returns everything printed meanwhile. */
    private String tickUntil(final int n, final BooleanSupplier done) {
        StringBuilder out = new StringBuilder();
        // The condition is checked before every tick, so if it already holds, no tick runs and the
        // returned text is empty.
        for (int i = 0; i < n && !done.getAsBoolean(); i++) out.append(g.run("tick"));
        // Checked once more after the loop, so a condition that turns true on the last allowed
        // tick still passes; one that never holds fails and names the limit.
        assertTrue(done.getAsBoolean(), "not reached in " + n + " ticks");
        return out.toString();
    }

    @Test
    void insanityPotionRaisesItToVeinsBubblesHeartbeatEffectsAndBlinkThenSanityAndLeavingLowerIt() throws Exception {
        start("", "");
        String arrival = g.run("tp the_complex 1.5 379 1.5");
        assertTrue(arrival.contains("screen InstantReceivingScreen") && arrival.contains("minecraft:block.beacon.ambient vol=0.35"), arrival);
        g.run("hold minecraft:potion solrera:insanity");
        g.run("useitem");
        // Polls tick by tick instead of running a fixed count; 200 is only an upper bound on how
        // long the rise may take.
        tickUntil(200, () -> insanity() > 0.52f);
        String frame = g.run("render");
        assertTrue(frame.contains("insanity_veins.png") && frame.contains("fog 2..56"), frame);
        assertTrue(frame.contains("insanity_bubbles.png"), frame);
        // (?s) lets .* cross line breaks, so the regex reduces the whole frame to the digits after
        // fov=; if no fov= is printed, the frame text is left whole and parseDouble throws.
        assertTrue(Double.parseDouble(frame.replaceAll("(?s).*fov=([\\d.]+).*", "$1")) < 70.0, "FOV squeezed: " + frame);
        tickUntil(200, () -> insanity() > 0.6f);
        // With insanity above 0.6, a 60-tick batch must print at least one heartbeat sound.
        assertTrue(g.run("tick 60").contains("entity.warden.heartbeat"));
        tickUntil(400, () -> insanity() >= 1f);
        assertTrue(g.player.hasEffect(MobEffects.BLINDNESS) && g.player.hasEffect(MobEffects.DARKNESS));
        // The position before the blink; the lambda below compares against these copies.
        double x = g.player.getX(), z = g.player.getZ();
        tickUntil(400, () -> g.player.getX() != x || g.player.getZ() != z);
        // The wait above only needed x or z to change, so this check confirms the blink kept the
        // player at y 379.
        assertEquals(379.0, g.player.getY(), 0.01, "blinked on the same level");
        float before = insanity();
        g.run("hold minecraft:potion solrera:sanity");
        g.run("useitem");
        g.run("tick 40");
        assertTrue(insanity() < before, "the sanity potion lowers it");
        assertTrue(g.run("tp overworld 0.5 64 0.5").contains("[sound] stop minecraft:block.beacon.ambient"), "the hum stops on leaving");
        tickUntil(1000, () -> insanity() == 0f); // cured outside once the potion's effect is spent
        assertFalse(g.run("render").contains("insanity_bubbles.png"), "no bubbles outside The Complex");
    }

    private void walkUpTo(final Entity e) {
        // Formats each coordinate to one decimal, so the teleport lands within 0.05 blocks of the
        // entity on each axis.
        g.run(String.format("tp the_complex %.1f %.1f %.1f", e.getX(), e.getY(), e.getZ())); // where it stands: in sight
    }

    @Test
    void afterTheGraceInsanityBuildsAndTheLifeformHuntsRelocatesAndFallsOnlyToKill() throws Exception {
        start("", "");
        g.run("tp the_complex 1.5 379 1.5");
        // No insanity and no Lifeform after 1790 ticks, but both must appear within the next 40,
        // so the grace runs out shortly after 1790 ticks.
        g.run("tick 1790");
        assertEquals(0f, insanity());
        assertNull(g.nearest("solrera:lifeform"));
        tickUntil(20, () -> insanity() > 0f);
        tickUntil(20, () -> g.nearest("solrera:lifeform") != null);
        Entity lifeform = g.nearest("solrera:lifeform");
        // A hit on the Lifeform must print that its health is still 200.0.
        assertTrue(g.run("hit solrera:lifeform").contains("health 200.0"), "a hit doesn't hurt it");
        walkUpTo(lifeform); // it hears a walking player within 20 blocks
        tickUntil(40, () -> g.player.hasEffect(MobEffects.DARKNESS));
        tickUntil(40, () -> lifeform.distanceTo(g.player) > 5); // seen for 30 ticks, it blinks away
        g.run("/solrera tppoi");
        float before = insanity();
        g.run("tick 20");
        assertTrue(insanity() < before, "a POI chamber is a safe spot");
        // Sends the player 300 blocks along x, away from the Lifeform, so the wait below sees it
        // relocate to within 110 blocks.
        g.run("tp the_complex 301.5 379 1.5");
        tickUntil(600, () -> lifeform.distanceTo(g.player) < 110);
        assertTrue(g.run("/kill @e[type=solrera:lifeform]").contains("Killed"));
        assertFalse(lifeform.isAlive());
    }

    private StillLifeEntity spawnStillLife(final int x, final byte behavior) {
        g.run("hold solrera:still_life_spawn_egg");
        g.run("use " + x + " 63 0");
        // Finds the new figure among entities within 32 blocks by its x, which is the used block's
        // x plus 0.5 (the block centre); it must still report HUNTER before setBehavior replaces
        // that. If no figure matches, orElseThrow fails the test.
        StillLifeEntity s = (StillLifeEntity) g.player.serverLevel().getEntities(g.player, g.player.getBoundingBox().inflate(32)).stream()
                .filter(e -> e instanceof StillLifeEntity l && l.getBehavior() == StillLifeEntity.HUNTER && Math.abs(e.getX() - x - 0.5) < 0.1)
                .findFirst().orElseThrow();
        s.setBehavior(behavior);
        return s;
    }

    @Test
    void stillLifesWatchFollowAndGrabOnAStareBreakDoorsAndCutsTakeLimbsOffTheFigureDrawn() throws Exception {
        // The Lifeform is disabled so it cannot add darkness, wither or deaths to these checks.
        start("[entities.lifeform]\nenabled = false\n", "");
        g.player.setYRot(-90f); // on open ground, facing +x
        StillLifeEntity watcher = spawnStillLife(9, StillLifeEntity.WATCHER);
        g.run("tick 100");
        // After 100 ticks the watcher must be within 3 blocks and still alive.
        assertTrue(watcher.isAlive() && watcher.distanceTo(g.player) < 3, "a watcher follows: " + watcher.distanceTo(g.player));
        assertFalse(g.player.hasEffect(MobEffects.WITHER), "without grabbing");
        watcher.discard();
        StillLifeEntity hunter = spawnStillLife(15, StillLifeEntity.HUNTER);
        g.run("tick 30");
        // Not yet aggressive 30 ticks into the stare; the next wait allows up to 30 more, which
        // brackets the 40 ticks.
        assertFalse(hunter.isAggressive());
        tickUntil(30, hunter::isAggressive); // stared at for 40 ticks
        // Waits until the hunter is no longer alive; the effects of its grab must then be on the
        // player.
        tickUntil(200, () -> !hunter.isAlive());
        assertTrue(g.player.hasEffect(MobEffects.WITHER) && g.player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));

        StillLifeEntity figure = spawnStillLife(5, StillLifeEntity.PASSIVE);
        String whole = g.run("render");
        assertTrue(whole.contains("still_life parts: head hat body right_arm left_arm right_leg left_leg"), whole);
        assertTrue(whole.contains("wide/steve.png"), "no skin: the default");
        // Each interaction takes off one limb: after two, three remain and the frame lists two arm
        // or leg parts as hidden.
        g.run("interact solrera:still_life");
        g.run("interact solrera:still_life");
        // With the player's UUID as its skin, the figure must be drawn with the default skin
        // texture for that UUID.
        figure.setSkinUUID(g.player.getUUID());
        String cut = g.run("render");
        assertEquals(3, figure.limbsRemaining());
        assertTrue(cut.matches("(?s).*still_life parts: [^\n]* hidden: [a-z_]+_(arm|leg) [a-z_]+_(arm|leg) .*"), cut); // two limbs gone
        assertTrue(cut.contains(net.minecraft.client.resources.DefaultPlayerSkin.get(g.player.getUUID()).texture().toString()), cut);
        assertTrue(cut.contains("entity_translucent"), "fused copies drawn");

        // Stone at z -1 and z 1 on both door rows walls in the doorway at x -5, so the hunter at x
        // -9 can only come through the door.
        for (int z = -1; z <= 1; z += 2) for (int y = 64; y <= 65; y++) g.run("place -5 " + y + " " + z + " minecraft:stone");
        g.run("place -5 64 0 minecraft:dark_oak_door");
        spawnStillLife(-9, StillLifeEntity.HUNTER); // a hunter behind a closed wooden door knocks it down
        // Waits for the door's upper half at y 65 to become air, then checks that the lower half
        // has gone too.
        String knocks = tickUntil(600, () -> g.player.level().getBlockState(new net.minecraft.core.BlockPos(-5, 65, 0)).isAir());
        assertTrue(knocks.contains("block.wood.hit vol=0.9 pitch=0.7") && knocks.contains("level event 1021"), knocks);
        assertTrue(g.run("block -5 64 0").contains("minecraft:air"));
    }

    @Test
    void configOptionsSwitchInsanityTheLifeformTheHudTheHumAndRoomStillLifes() throws Exception {
        // Both chances are 0; the restart below turns only roomChance to 1.0, because the text
        // "0.0\nw" occurs only where roomChance's value meets the next line.
        String noFigures = "[entities.stillLife]\nroomChance = 0.0\nwanderingChancePerChunk = 0.0\n";
        start("[insanity]\nenabled = false\n[entities.lifeform]\nenabled = false\n" + noFigures,
                "[visuals]\nveinsOverlay = false\ninsanityBubbles = false\n[sound]\nambientVolume = 2.0\n");
        // Arriving with ambientVolume 2.0 must print the hum at 0.70, twice the 0.35 heard under
        // the default config in the first test.
        assertTrue(g.run("tp the_complex 1.5 379 1.5").contains("minecraft:block.beacon.ambient vol=0.70"), "the hum at twice the volume");
        // 2000 ticks is past the grace seen in the other test, so with insanity and the Lifeform
        // switched off, neither may appear.
        g.run("tick 2000");
        assertEquals(0f, insanity(), "no insanity builds");
        assertNull(g.nearest("solrera:lifeform"), "no Lifeform");
        assertNull(g.nearest("solrera:still_life"), "no Still Life in the rooms");
        g.run("hold minecraft:potion solrera:insanity");
        g.run("useitem");
        // The potion still raises insanity with building switched off; only the two overlays are
        // disabled in the client options.
        tickUntil(200, () -> insanity() > 0.6f);
        String frame = g.run("render");
        assertFalse(frame.contains("insanity_veins.png") || frame.contains("insanity_bubbles.png"), frame);
        // Stops the first game before starting the second; the @AfterEach stop then shuts down the
        // second game.
        g.stop();
        start(noFigures.replace("0.0\nw", "1.0\nw"), "");
        // One tick after arriving is enough for a room figure to be found.
        run(g, "tp the_complex 1.5 379 1.5", "tick");
        Entity figure = g.nearest("solrera:still_life"); // in a room, on its rug
        net.minecraft.core.BlockPos rug = figure.blockPosition().below();
        String under = g.run("block " + rug.getX() + " " + rug.getY() + " " + rug.getZ());
        assertTrue(under.matches("(?s).*minecraft:(white_carpet|yellow_carpet|brown_mushroom_block).*"), under);
    }

    @Test
    void standingInAPortalWarpsTheHudAndComplexStatuesAreDrawnDistortedWithCopies() throws Exception {
        start("[portals]\nwarmupTicks = 100\n", "");
        g.run("/solrera buildportal");
        g.run("tick 40"); // past the HUD's grace after any dimension change (it outlives a start)
        // Steps into the opening the command built, which must print the portal trigger sound.
        assertTrue(g.run("tp overworld 1.5 64 0.5").contains("minecraft:block.portal.trigger vol=0.50 pitch=1.40"));
        g.run("tick 40");
        String warp = "[gui] blit minecraft:textures/atlas/blocks.png#solrera:block/portal x=0 y=0 w=320 h=240 z=0 #";
        assertTrue(g.run("render").contains(warp + "42FFFFFF"), "41 of 70 ticks in: alpha 0.26");
        // 40 + 40 + 60 = 140 ticks after building and 100 ticks after stepping in, which matches
        // warmupTicks, the player must be in The Complex.
        g.run("tick 60");
        assertEquals("solrera:the_complex", g.player.level().dimension().location().toString());
        assertFalse(g.run("render").contains(warp), "none beside the gateway on arrival");
        g.run("tp the_complex 37.5 259 -57.5"); // a grass level where an iron golem statue stands
        String frame = g.run("render");
        // Two iron_golem part lines in a row: the statue and its drawn copy.
        assertTrue(frame.contains("iron_golem parts: head hat body right_arm left_arm right_leg left_leg\n[render] iron_golem parts:"), frame);
    }

    @Test
    void aThinSpotRendersAsTheBlockItReplacedAndTheEggsSpawnTheirMobs() throws Exception {
        start("[thinSpots]\nbreachScatterRadius = 16\n", "");
        g.run("tp overworld 0.5 70 0.5"); // off the ground, so no thin spot under foot drops the player
        g.run("/solrera breach");
        g.run("tick 20");
        String frame = g.run("render");
        // Finds a grass block drawn at whole-number coordinates in the frame; the block command
        // must then report a thin spot at that spot, so the thin spot is drawn as the block it
        // replaced.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("block minecraft:grass_block at (-?\\d+)\\.00 (\\d+)\\.00 (-?\\d+)\\.00").matcher(frame);
        assertTrue(m.find(), frame);
        assertTrue(g.run("block " + m.group(1) + " " + m.group(2) + " " + m.group(3)).contains("solrera:thin_spot"));
        g.run("hold solrera:lifeform_spawn_egg");
        g.run("use 3 63 0");
        // An egg used on the block at 3 63 0 spawns the mob at the centre of its top face.
        assertTrue(g.run("entities 8").contains("solrera:lifeform at 3.5 64.0 0.5"));
    }

    @Test
    void inTheOpenTheLifeformKeepsItsPreyInSightAndStrikesAfterItsStalk() throws Exception {
        start("", "");
        g.run("hold solrera:lifeform_spawn_egg");
        g.run("use 3 63 0");
        // 3100 covers the longest stalk of 3000 ticks with some slack; the returned output must
        // hold the attack sound.
        String strike = tickUntil(3100, () -> g.player.getHealth() < 20f); // 1200-3000 ticks of stalking
        assertTrue(strike.contains("solrera:lifeform.attack vol=1.4"), strike);
        // The wait ends on the first drop below 20, so a single strike takes 16 health.
        assertEquals(4f, g.player.getHealth(), 0.01f);
        assertTrue(g.player.hasEffect(MobEffects.WITHER));
    }
}
