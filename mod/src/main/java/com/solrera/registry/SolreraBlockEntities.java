/*
 * Registers the thin_spot block entity type under the solrera namespace, tied to the THIN_SPOT
 * block so that block's entities are ThinSpotBlockEntity instances. The block is read inside the
 * supplier, so it resolves when the register fires, not at class load.
 */
package com.solrera.registry;

import com.solrera.block.entity.ThinSpotBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SolreraBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "solrera");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ThinSpotBlockEntity>> THIN_SPOT =
            BLOCK_ENTITIES.register("thin_spot", () -> BlockEntityType.Builder
                    .of(ThinSpotBlockEntity::new, (Block) SolreraBlocks.THIN_SPOT.get()).build(null));

    private SolreraBlockEntities() {}
}
