// Stand-in for Minecraft's BlockEntityType (the game is not served here): only what Solrera calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity. Each EntityBlock makes its own here, so neither factory nor block list is kept. */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest");
    public static final BlockEntityType<BarrelBlockEntity> BARREL = register("barrel");

    private static <T extends BlockEntity> BlockEntityType<T> register(String id) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), new BlockEntityType<>());
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... blocks) { return new Builder<>(); }

        /** The data-fixer type is not used here. */
        public BlockEntityType<T> build(Object dataFixerType) { return new BlockEntityType<>(); }
    }
}
