// Stand-in for Minecraft's Player (the game is not served here): only what Solrera calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * A player. Its movement comes from its client (here: from teleports and moveTo calls), so the server does
 * not walk or drop it; it still takes damage, effects and ages each tick.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED);
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    /** Creative and spectator players take only /kill and void damage. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || (isCreative() || isSpectator())
                && !source.is(DamageTypes.GENERIC_KILL) && !source.is(DamageTypes.FELL_OUT_OF_WORLD);
    }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override
    public int getDimensionChangingDelay() { return 10; }

    @Override
    protected void travel() {}

    /** Posts NeoForge's PlayerTickEvent.Pre and .Post around the tick, as the game does. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (!level().isClientSide && !isRemoved()) {
            // It stands where it was put: on ground over a block that stops it, touching the blocks there.
            setOnGround(level().getBlockState(BlockPos.containing(getX(), getY() - 0.2, getZ())).blocksMotion());
            touchBlocks();
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** How fast this player breaks the block with what it holds, after NeoForge's BreakSpeed event; -1 if cancelled. */
    public float getDestroySpeed(BlockState state, BlockPos pos) {
        PlayerEvent.BreakSpeed event = NeoForge.EVENT_BUS.post(
                new PlayerEvent.BreakSpeed(this, state, getMainHandItem().getItem().getDestroySpeed(getMainHandItem(), state), pos));
        return event.isCanceled() ? -1.0F : event.getNewSpeed();
    }

    /** Hits the entity with what it holds (hand: the attack damage attribute). */
    public void attack(Entity target) {
        swing(InteractionHand.MAIN_HAND);
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** A dead player stays until it respawns. */
    @Override
    protected void tickDeath() { deathTime++; }

    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println("[chat] " + (actionBar ? "(action bar) " : "") + gameProfile.getName() + " <- " + message.getString());
    }

    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }
}
