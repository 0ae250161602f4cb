// Stand-in for Minecraft's BlockRenderDispatcher (the game is not served here): prints the block asked for and where.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper = new BlockModelShaper();

    public BlockModelShaper getBlockModelShaper() { return blockModelShaper; }

    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        Vector3f at = pose.last().pose().getTranslation(new Vector3f());
        System.out.printf("[render] block %s at %.2f %.2f %.2f%n", BuiltInRegistries.BLOCK.getKey(state.getBlock()), at.x, at.y, at.z);
    }
}
