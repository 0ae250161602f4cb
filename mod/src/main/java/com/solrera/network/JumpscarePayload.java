/*
 * Network payload that carries which jumpscare to show, identified as "solrera:jumpscare" and
 * encoded with a one-byte codec.
 */
package com.solrera.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record JumpscarePayload(int entityType) implements class_8710 {
    public static final class_8710.class_9154<JumpscarePayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("solrera", "jumpscare"));

    /**
     * The entity type is written as a single byte and read back with a signed readByte, so only
     * values 0 to 127 come back unchanged.
     */
    public static final class_9139<class_2540, JumpscarePayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> buf.method_52997(value.entityType()),
            buf -> new JumpscarePayload(buf.readByte())
        );

    /**
     * Returns the shared ID so the payload is matched to this codec.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
