// Stand-in for Minecraft's TicketType (the game is not served here): only what Solrera calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

/** Why a chunk is kept loaded. Chunks are never unloaded here, so a ticket only loads them. */
public class TicketType<T> {
    public static final TicketType<BlockPos> PORTAL = new TicketType<>("portal");
    private final String name;

    private TicketType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
