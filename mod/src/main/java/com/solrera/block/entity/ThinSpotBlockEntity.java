package com.solrera.block.entity;

import com.solrera.registry.SolreraBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the block a thin spot replaced, so it can look like it and be healed back into it. The
 * mimic is saved with the chunk and sent to clients for {@code ThinSpotBlockEntityRenderer}.
 */
public class ThinSpotBlockEntity extends BlockEntity {

    private static final String MIMIC_TAG = "Mimic";

    /** Null until set; every reader treats null like air. */
    private BlockState mimic;

    public ThinSpotBlockEntity(BlockPos pos, BlockState state) {
        super(SolreraBlockEntities.THIN_SPOT.get(), pos, state);
    }

    public BlockState getMimic() {
        return mimic;
    }

    /**
     * Callers set the mimic right after placing the thin spot, so it travels with that block
     * change; setChanged marks the chunk for saving.
     */
    public void setMimic(BlockState mimic) {
        this.mimic = mimic;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (mimic != null) tag.put(MIMIC_TAG, NbtUtils.writeBlockState(mimic));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains(MIMIC_TAG)) {
            mimic = NbtUtils.readBlockState(registries.lookupOrThrow(Registries.BLOCK), tag.getCompound(MIMIC_TAG));
        }
    }

    /** The full data, mimic included, goes out with the chunk; the client loads it back in loadAdditional. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    /** Later changes go out as a data packet built from {@link #getUpdateTag}. */
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
