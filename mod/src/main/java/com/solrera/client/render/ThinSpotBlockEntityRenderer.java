/*
 * Block entity renderer for thin spots that draws the block state the block entity reports as its
 * mimic.
 */
package com.solrera.client.render;

import com.solrera.block.entity.ThinSpotBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

/** Рисует блок, под который маскируется тонкое место. */
public class ThinSpotBlockEntityRenderer implements BlockEntityRenderer<ThinSpotBlockEntity> {
    /**
     * Taken from the render context once and reused for every frame.
     */
    private final BlockRenderDispatcher blockRenderer;

    public ThinSpotBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(ThinSpotBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        BlockState mimic = blockEntity.getMimic();
        // A null or air mimic draws nothing here.
        if (mimic == null || mimic.isAir()) return;
        // The mimic is drawn with the light and overlay passed in, so it is lit like a block at
        // the spot's position.
        blockRenderer.renderSingleBlock(mimic, poseStack, buffers, packedLight, packedOverlay);
    }
}
