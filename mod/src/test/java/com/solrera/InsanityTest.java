package com.solrera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;
import com.solrera.effect.InsanityChangeEffect;
import com.solrera.network.InsanityPayload;
import com.solrera.network.SolreraNetwork;
import com.solrera.world.InsanityManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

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

/** Insanity: the payload that carries it to the HUD and the effects that move it. */
class InsanityTest {

    /** One float on the wire, read back as the same value. */
    @Test
    void payloadCrossesTheWire() {
        final ByteBuf buf = Unpooled.buffer();
        InsanityPayload.STREAM_CODEC.encode(buf, new InsanityPayload(0.625F));
        assertEquals(4, buf.readableBytes());
        assertEquals(new InsanityPayload(0.625F), InsanityPayload.STREAM_CODEC.decode(buf));
    }

    /** Each tick adds its rate per amplifier level; a negative rate drains it, never below zero. */
    @Test
    void effectsMoveAPlayersInsanity() {
        SolreraNetwork.onRegister(new RegisterPayloadHandlersEvent());
        final MinecraftServer server = new MinecraftServer(new WorldData(1L), new HashMap<>());
        final ServerPlayer player = new ServerPlayer(server,
                server.createLevel(Level.OVERWORLD, new DimensionType(-64, 384), new FlatLevelSource()),
                new GameProfile(UUID.randomUUID(), "Visitor"));
        new InsanityChangeEffect(MobEffectCategory.HARMFUL, 0, 0.05F).applyEffectTick(player, 2);
        assertEquals(0.15F, InsanityManager.get(player.getUUID()), 1e-6F);
        new InsanityChangeEffect(MobEffectCategory.BENEFICIAL, 0, -0.1F).applyEffectTick(player, 1);
        assertEquals(0F, InsanityManager.get(player.getUUID()));
    }
}
