// Stand-in for Minecraft's LocalPlayer (the game is not served here): the client's copy of the player, not ticked
// itself but brought to the server player's state each client tick, as the connection would.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private ServerPlayer serverPlayer;
    private int airSupply;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.blockPosition(), serverPlayer.getYRot(), serverPlayer.getGameProfile());
        mirror(serverPlayer);
    }

    /** Takes the server player's position, look, age, air and removal. */
    public void mirror(ServerPlayer sp) {
        serverPlayer = sp;
        setPos(sp.getX(), sp.getY(), sp.getZ());
        setYRot(sp.getYRot());
        setXRot(sp.getXRot());
        tickCount = sp.tickCount;
        airSupply = sp.getAirSupply();
        if (sp.isRemoved()) setRemoved(sp.getRemovalReason());
    }

    @Override public int getAirSupply() { return airSupply; }
    @Override public boolean isSpectator() { return serverPlayer.isSpectator(); }
    @Override public boolean isCreative() { return serverPlayer.isCreative(); }
}
