/*
 * Checks that an insanity-changing effect with a negative rate cannot push a player's insanity
 * below zero. It registers the network payloads, builds a server and a player in a flat overworld,
 * then applies one tick of a draining effect. The test sets no insanity value of its own
 * beforehand.
 */
package com.solrera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;
import com.solrera.effect.InsanityChangeEffect;
import com.solrera.network.SolreraNetwork;
import com.solrera.world.InsanityManager;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.Test;

/** Insanity: an effect that drains it. */
class InsanityTest {

    /** A negative rate drains it, never below zero. */
    @Test
    void aDrainingEffectStopsAtZero() {
        SolreraNetwork.onRegister(new RegisterPayloadHandlersEvent());
        final MinecraftServer server = new MinecraftServer(new WorldData(1L), new HashMap<>());
        final ServerPlayer player = new ServerPlayer(server,
                server.createLevel(Level.OVERWORLD, new DimensionType(-64, 384), new FlatLevelSource()),
                new GameProfile(UUID.randomUUID(), "Visitor"));
        // Per the class comment, -0.1F is the per-tick rate. One tick at amplifier 1 drains from
        // the player's starting value. The exact 0F expected below means the result is held at
        // zero rather than left negative.
        new InsanityChangeEffect(MobEffectCategory.BENEFICIAL, 0, -0.1F).applyEffectTick(player, 1);
        assertEquals(0F, InsanityManager.get(player.getUUID()));
    }
}
