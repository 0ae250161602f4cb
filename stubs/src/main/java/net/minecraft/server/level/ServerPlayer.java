// Stand-in for Minecraft's ServerPlayer (the game is not served here): only what Solrera calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** A player on the server; command feedback to it is chat. */
public class ServerPlayer extends net.minecraft.world.entity.player.Player implements CommandSource {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public ServerGamePacketListenerImpl connection;
    private boolean creative, spectator;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    /** Its commands run at its place, with level 4 if it is an operator, else 0. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), new Vec2(getXRot(), getYRot()), serverLevel(),
                server.getPlayerList().isOp(getGameProfile()) ? 4 : 0, getGameProfile().getName(), getName(), server, this);
    }

    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public boolean isCreative() { return creative; }

    @Override
    public boolean isSpectator() { return spectator; }

    /** Teleports within the level, or moves the player into another level. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        changeDimension(new DimensionTransition(level, new Vec3(x, y, z), Vec3.ZERO, yRot, xRot, DimensionTransition.DO_NOTHING));
    }

    /** The player itself moves: out of its level, into the transition's level at its place and motion. */
    @Override
    public Entity changeDimension(DimensionTransition transition) {
        ServerLevel from = serverLevel(), dest = transition.newLevel();
        if (dest != from) {
            from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
            unsetRemoved();
            setLevel(dest);
        }
        Vec3 p = transition.pos();
        moveTo(p.x, p.y, p.z, transition.yRot(), transition.xRot());
        setDeltaMovement(transition.speed());
        if (dest != from) dest.addDuringTeleport(this);
        transition.postDimensionTransition().onTransition(this);
        return this;
    }
}
