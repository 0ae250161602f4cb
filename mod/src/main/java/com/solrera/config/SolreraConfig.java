/*
 * Builds two NeoForge config specs, one for the server and one for the client, in a static
 * initializer. Builder.configure calls each holder's constructor with the builder and pairs the
 * holder with the finished spec. The specs are what get registered, while the holder fields are
 * the live value handles read at runtime. Inside each constructor, push and pop calls nest the
 * keys into sections, such as thinSpots.enabled or entities.lifeform.firstAppearanceGraceTicks, so
 * each push must be matched by a pop.
 */
package com.solrera.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Every number the mod lets a server operator (or client) turn.
 */
public final class SolreraConfig {

    /**
     * Loads the values into the handles held by SERVER; both are assigned once in the static block
     * below.
     */
    public static final ModConfigSpec SERVER_SPEC;
    public static final Server SERVER;

    public static final ModConfigSpec CLIENT_SPEC;
    public static final Client CLIENT;

    static {
        // configure runs Server::new on the builder, which defines every value, and only then
        // builds the spec, so the constructor must not read any value.
        Pair<Server, ModConfigSpec> server = new ModConfigSpec.Builder().configure(Server::new);
        SERVER = server.getLeft();
        SERVER_SPEC = server.getRight();

        Pair<Client, ModConfigSpec> client = new ModConfigSpec.Builder().configure(Client::new);
        CLIENT = client.getLeft();
        CLIENT_SPEC = client.getRight();
    }

    /**
     * Only the static fields are used, so the class is never instantiated.
     */
    private SolreraConfig() {}

    /**
     * Holds the handle for each server-side value; each is defined inside a pushed section and
     * read through get() once the config has loaded.
     */
    public static final class Server {

        // ---- Thin spots -------------------------------------------------------------

        public final ModConfigSpec.BooleanValue thinSpotsEnabled;
        public final ModConfigSpec.BooleanValue thinSpotsRequireBreach;
        public final ModConfigSpec.DoubleValue thinSpotSpreadChance;
        public final ModConfigSpec.IntValue thinSpotPatchMaxRadius;
        public final ModConfigSpec.DoubleValue thinSpotPatchHoleChance;
        public final ModConfigSpec.IntValue thinSpotSpreadBudgetPerTick;
        public final ModConfigSpec.IntValue breachScatterCount;
        public final ModConfigSpec.IntValue breachScatterRadius;

        // ---- Portals ----------------------------------------------------------------

        public final ModConfigSpec.BooleanValue portalsEnabled;
        public final ModConfigSpec.IntValue portalWarmupTicks;
        public final ModConfigSpec.BooleanValue firstPortalBreachesWorld;
        public final ModConfigSpec.BooleanValue wreckedReturnEnabled;

        // ---- Entities ---------------------------------------------------------------

        public final ModConfigSpec.BooleanValue lifeformEnabled;
        public final ModConfigSpec.IntValue lifeformGraceTicks;
        public final ModConfigSpec.BooleanValue stillLifeEnabled;
        public final ModConfigSpec.DoubleValue stillLifeWanderChance;
        public final ModConfigSpec.DoubleValue stillLifeRoomChance;

        // ---- Insanity ---------------------------------------------------------------

        public final ModConfigSpec.BooleanValue insanityEnabled;

        Server(ModConfigSpec.Builder b) {
            // This comment is attached to the thinSpots section that push opens; pop closes it.
            b.comment("Thin spots: the noclip patches that drop you into The Complex.",
                    "",
                    "If your players find themselves in the Solrera too often, this is the section to",
                    "change. For a rare, special event rather than a regular hazard, try:",
                    "    spreadChancePerChunk = 0.005", "    patchMaxRadius = 1", "    breachScatterCount = 6",
                    "Set enabled = false to switch thin spots off entirely; portals still work.")
                    .push("thinSpots");
            thinSpotsEnabled = b.comment("Master switch. false = thin spots never spawn or spread. Portals still work.")
                    .define("enabled", true);
            thinSpotsRequireBreach = b.comment("Thin spots only appear once someone has lit their first portal.",
                    "false lets them seep in from world creation.")
                    .define("requireBreach", true);
            // With the default 0.08, about 8 overworld chunks in 100 grow a patch once the world
            // is breached; 0.0 means none and 1.0 means all.
            thinSpotSpreadChance = b.comment("Chance an overworld chunk grows a thin-spot patch once the world is breached.",
                    "Deterministic per chunk+seed. THIS IS THE MAIN FREQUENCY DIAL.")
                    .defineInRange("spreadChancePerChunk", 0.08, 0.0, 1.0);
            // The range is 0 to 8 with a default of 4, so a patch spans at most 9 blocks across at
            // the default and 17 at the cap.
            thinSpotPatchMaxRadius = b.comment("Largest patch radius in blocks. 0 = single blocks only. Rolled 0..this.")
                    .defineInRange("patchMaxRadius", 4, 0, 8);
            // Capped at 0.95, so a patch always keeps some of its cells.
            thinSpotPatchHoleChance = b.comment("Fraction of cells skipped inside a patch, giving it a ragged edge.",
                    "Higher = sparser patches.")
                    .defineInRange("patchHoleChance", 0.30, 0.0, 0.95);
            // The minimum of 1 means at least one queued chunk is processed each tick.
            thinSpotSpreadBudgetPerTick = b.comment("Max queued chunks processed per tick. Lower this if you see tick lag;",
                    "it changes pacing only, never the final result.")
                    .defineInRange("spreadBudgetPerTick", 8, 1, 64);
            // Setting this to 0 scatters no patches at breach time; the cap is 512.
            breachScatterCount = b.comment("Patches scattered around the first portal the moment the world is breached.")
                    .defineInRange("breachScatterCount", 48, 0, 512);
            breachScatterRadius = b.comment("Radius in blocks of that first scatter. Note that patches landing in chunks",
                    "which are not loaded yet are skipped, so very large values do little.")
                    .defineInRange("breachScatterRadius", 320, 16, 2048);
            b.pop();

            // The keys under this section are portals.enabled, portals.warmupTicks and so on.
            b.comment("The iron-frame gateways between the overworld and The Complex.").push("portals");
            portalsEnabled = b.comment("Allow lighting portals at all.").define("enabled", true);
            // The cap of 600 ticks is 30 seconds at the game's normal 20 ticks per second.
            portalWarmupTicks = b.comment("Ticks you must stand in the gateway before it carries you across.",
                    "0 = instant, which is the default: a gateway you built and powered",
                    "should not make you stand in it.")
                    .defineInRange("warmupTicks", 0, 0, 600);
            firstPortalBreachesWorld = b.comment("Lighting the first portal marks the world breached, unlocking thin-spot spread.",
                    "false keeps thin spots off forever while portals still work.")
                    .define("firstPortalBreachesWorld", true);
            wreckedReturnEnabled = b.comment("Crossing into The Complex can build your return gateway blown apart.")
                    .define("wreckedReturnEnabled", true);
            b.pop();

            b.comment("The Complex's inhabitants.").push("entities");
            // Nests a lifeform section inside entities; the two pops below close stillLife and
            // then entities.
            b.push("lifeform");
            lifeformEnabled = b.comment("Spawn and maintain the single Lifeform hunter. The spawn egg still works.")
                    .define("enabled", true);
            // The default of 1800 ticks is 90 seconds at 20 ticks per second, and the cap of 72000
            // is one hour.
            lifeformGraceTicks = b.comment("Ticks after The Complex has a player before the hunter first appears.")
                    .defineInRange("firstAppearanceGraceTicks", 1800, 0, 72000);
            b.pop();
            b.push("stillLife");
            stillLifeEnabled = b.comment("Spawn Still Lifes at chunk generation. Spawn eggs still work.")
                    .define("enabled", true);
            stillLifeWanderChance = b.comment("Chance a freshly generated chunk gets a wandering Still Life.")
                    .defineInRange("wanderingChancePerChunk", 0.05, 0.0, 1.0);
            // Rolled once for each furnished room, whereas the wandering chance is rolled once per
            // chunk.
            stillLifeRoomChance = b.comment("Chance each furnished room in a new chunk has one standing in it.")
                    .defineInRange("roomChance", 0.30, 0.0, 1.0);
            b.pop();
            // This second pop closes entities, so insanity sits at the top level.
            b.pop();

            b.comment("The insanity effect that builds while you are inside The Complex.").push("insanity");
            insanityEnabled = b.comment("false disables insanity buildup entirely.").define("enabled", true);
            b.pop();
        }

    }

    /**
     * Holds the client-side handles, registered through CLIENT_SPEC under the visuals and sound
     * sections.
     */
    public static final class Client {

        public final ModConfigSpec.BooleanValue veinsOverlay;
        public final ModConfigSpec.BooleanValue insanityBubbles;
        public final ModConfigSpec.BooleanValue ambientSounds;
        public final ModConfigSpec.DoubleValue ambientVolume;

        Client(ModConfigSpec.Builder b) {
            b.comment("Presentation only. These never affect gameplay and are never dictated by a server.").push("visuals");
            veinsOverlay = b.comment("Draw the creeping vein overlay at high insanity.").define("veinsOverlay", true);
            insanityBubbles = b.comment("Draw the insanity meter on the HUD.").define("insanityBubbles", true);
            b.pop();

            b.push("sound");
            ambientSounds = b.comment("Play The Complex's ambient hum and water loops.").define("ambientSounds", true);
            // The range is 0.0 to 2.0: 1.0 leaves the loops unchanged, 0.0 silences them and 2.0
            // doubles them.
            ambientVolume = b.comment("Multiplier applied to this mod's ambient loops.")
                    .defineInRange("ambientVolume", 1.0, 0.0, 2.0);
            b.pop();
        }

    }

}
