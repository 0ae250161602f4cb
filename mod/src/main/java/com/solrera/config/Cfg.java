package com.solrera.config;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

/**
 * The server options of {@link SolreraConfig} as plain static values, read on every tick without
 * touching the spec. Each starts at its spec's default, which holds until the server config first
 * loads, and is refreshed from {@link SolreraConfig#SERVER} whenever it loads or reloads.
 */
public final class Cfg {

    // ---- Thin spots -------------------------------------------------------------

    public static boolean thinSpotsEnabled = true;
    public static boolean thinSpotsRequireBreach = true;
    /** Chance that a processed chunk spawns a patch of thin spots. */
    public static float thinSpotSpreadChance = 0.08F;
    public static int thinSpotPatchMaxRadius = 4;
    public static float thinSpotPatchHoleChance = 0.30F;
    public static int thinSpotSpreadBudgetPerTick = 8;
    public static int breachScatterCount = 48;
    public static int breachScatterRadius = 320;

    // ---- Portals ----------------------------------------------------------------

    public static boolean portalsEnabled = true;
    public static int portalWarmupTicks = 0;
    public static boolean firstPortalBreachesWorld = true;
    public static boolean wreckedReturnEnabled = true;

    // ---- Entities ---------------------------------------------------------------

    public static boolean lifeformEnabled = true;
    public static int lifeformGraceTicks = 1800;
    public static boolean stillLifeEnabled = true;
    /** Slim chunk chance for one wandering still-life. */
    public static float stillLifeWanderChance = 0.05F;
    /** Per-room chance to put a figure in the room. */
    public static float stillLifeRoomChance = 0.30F;

    // ---- Insanity ---------------------------------------------------------------

    public static boolean insanityEnabled = true;

    private Cfg() {}

    public static void onLoad(final ModConfigEvent.Loading event) {
        refresh(event.getConfig());
    }

    public static void onReload(final ModConfigEvent.Reloading event) {
        refresh(event.getConfig());
    }

    /**
     * The client spec fires the same events; only the server spec's values are kept here. Chances
     * are stored as floats because the callers roll them against nextFloat.
     */
    private static void refresh(final ModConfig config) {
        if (config.getSpec() != SolreraConfig.SERVER_SPEC) return;
        SolreraConfig.Server s = SolreraConfig.SERVER;
        thinSpotsEnabled = s.thinSpotsEnabled.get();
        thinSpotsRequireBreach = s.thinSpotsRequireBreach.get();
        thinSpotSpreadChance = s.thinSpotSpreadChance.get().floatValue();
        thinSpotPatchMaxRadius = s.thinSpotPatchMaxRadius.get();
        thinSpotPatchHoleChance = s.thinSpotPatchHoleChance.get().floatValue();
        thinSpotSpreadBudgetPerTick = s.thinSpotSpreadBudgetPerTick.get();
        breachScatterCount = s.breachScatterCount.get();
        breachScatterRadius = s.breachScatterRadius.get();
        portalsEnabled = s.portalsEnabled.get();
        portalWarmupTicks = s.portalWarmupTicks.get();
        firstPortalBreachesWorld = s.firstPortalBreachesWorld.get();
        wreckedReturnEnabled = s.wreckedReturnEnabled.get();
        lifeformEnabled = s.lifeformEnabled.get();
        lifeformGraceTicks = s.lifeformGraceTicks.get();
        stillLifeEnabled = s.stillLifeEnabled.get();
        stillLifeWanderChance = s.stillLifeWanderChance.get().floatValue();
        stillLifeRoomChance = s.stillLifeRoomChance.get().floatValue();
        insanityEnabled = s.insanityEnabled.get();
    }
}
