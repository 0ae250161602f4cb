package com.solrera.registry;

import com.solrera.block.MemoryAnchorBlock;
import com.solrera.block.SolreraPortalBlock;
import com.solrera.block.ThinSpotBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every block of the mod. The memarium blocks and the memory anchor get their items in
 * {@link SolreraItems}; the portal and the thin spot have none.
 */
public final class SolreraBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("solrera");

    /**
     * The gateway surface. Walk-through, so {@code entityInside} reaches the player standing in
     * it; mined, it drops nothing and puts its portal out.
     */
    public static final DeferredBlock<SolreraPortalBlock> PORTAL = BLOCKS.register("portal",
            () -> new SolreraPortalBlock(BlockBehaviour.Properties.of()
                    .noCollission().strength(0.5F).lightLevel(state -> 11)
                    .sound(SoundType.GLASS).noLootTable()));

    /**
     * Drawn only by its block entity as the block it replaced, so it hides no neighbouring faces.
     */
    public static final DeferredBlock<ThinSpotBlock> THIN_SPOT = BLOCKS.register("thin_spot",
            () -> new ThinSpotBlock(BlockBehaviour.Properties.of()
                    .strength(0.5F).noOcclusion().noLootTable()));

    public static final DeferredBlock<MemoryAnchorBlock> MEMORY_ANCHOR = BLOCKS.register("memory_anchor",
            () -> new MemoryAnchorBlock(BlockBehaviour.Properties.of()
                    .strength(3.0F).lightLevel(state -> 7).sound(SoundType.AMETHYST)));

    // ---- Memarium material line ----
    public static final DeferredBlock<Block> MEMARIUM_ORE = BLOCKS.registerSimpleBlock(
            "memarium_ore", BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_ORE));
    public static final DeferredBlock<Block> DEEPSLATE_MEMARIUM_ORE = BLOCKS.registerSimpleBlock(
            "deepslate_memarium_ore", BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_IRON_ORE));
    public static final DeferredBlock<Block> MEMARIUM_BLOCK = BLOCKS.registerSimpleBlock(
            "memarium_block", BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK));

    private SolreraBlocks() {}
}
