package com.solrera.block;

import com.solrera.block.entity.ThinSpotBlockEntity;
import com.solrera.entity.SolreraPortal;
import com.solrera.entity.SolreraTeleporter;
import com.solrera.registry.SolreraDimensions;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A thin spot: a patch of the overworld worn through to The Complex. It looks like the block it
 * replaced (kept in its {@link ThinSpotBlockEntity}) and pulls in a player who steps on it.
 */
public class ThinSpotBlock extends BaseEntityBlock {

    public static final MapCodec<ThinSpotBlock> CODEC = simpleCodec(ThinSpotBlock::new);

    public ThinSpotBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * The block itself renders nothing (the entity block default); the block entity renderer
     * draws the mimic.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ThinSpotBlockEntity(pos, state);
    }

    /**
     * A server player on a thin spot in the overworld is queued to drop into The Complex, over an
     * open cell of its top level near the same x and z. Queueing again while a drop is pending
     * does nothing.
     */
    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (level.dimension() == Level.OVERWORLD && entity instanceof ServerPlayer player) {
            MinecraftServer server = player.getServer();
            ServerLevel complex = server == null ? null : server.getLevel(SolreraDimensions.THE_COMPLEX);
            if (complex != null) {
                SolreraPortal.queueThinSpotDrop(player, complex,
                        SolreraTeleporter.findOpenSpot(complex.getSeed(), pos.getX(), pos.getZ()));
            }
        }
        super.stepOn(level, pos, state, entity);
    }
}
