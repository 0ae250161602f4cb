/*
 * Carries a single float, the player's insanity value, as a custom packet. TYPE identifies it by
 * its id and STREAM_CODEC writes and reads that one float, so both sides need this same codec to
 * decode it.
 */
package com.solrera.network;

import com.solrera.Solrera;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Sent server -> client carrying the player's current insanity value for HUD feedback. */
public record InsanityPayload(float value) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<InsanityPayload> TYPE =
            new CustomPacketPayload.Type<>(Solrera.id("insanity"));

    /**
     * The wire format is just the float; a new field means a new composite entry.
     */
    public static final StreamCodec<ByteBuf, InsanityPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.FLOAT, InsanityPayload::value, InsanityPayload::new);

    @Override
    public CustomPacketPayload.Type<InsanityPayload> type() {
        return TYPE;
    }
}
