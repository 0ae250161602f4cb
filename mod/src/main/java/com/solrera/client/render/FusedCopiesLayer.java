/*
 * Draws one or two extra translucent copies of the still-life model around the entity, each
 * shifted, turned and resized by amounts taken from a hash of the entity's UUID. frac depends only
 * on that seed and a key, so each entity keeps the same copies on every frame. The copies use the
 * entity's cached skin texture and the pose the parent model already holds.
 */
package com.solrera.client.render;

import com.solrera.entity.StillLifeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Слитые копии: вокруг статуи рисуются полупрозрачные, смещённые и
 * повёрнутые копии модели. Все параметры — от UUID сущности, вид не
 * дёргается между кадрами.
 */
public class FusedCopiesLayer extends RenderLayer<StillLifeEntity, StillLifeModel> {

    public FusedCopiesLayer(RenderLayerParent<StillLifeEntity, StillLifeModel> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int packedLight,
                       StillLifeEntity entity, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // XOR of the two UUID halves gives a per-entity seed that stays the same between frames.
        long s = entity.getUUID().getLeastSignificantBits() ^ entity.getUUID().getMostSignificantBits();
        // Key 100 lies outside the per-copy keys used below, so the count repeats no offset value;
        // a fraction below 0.5 gives one copy, from 0.5 up two.
        int copies = 1 + (int) (frac(s, 100) * 2.0f); // 1..2 копии
        ResourceLocation tex = StillLifeSkinCache.textureFor(entity.getSkinUUID());
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(tex));

        // Copy i reads keys i*7+1 to i*7+6, e.g. copy 0 uses 1..6 and copy 1 uses 8..13; the
        // push/pop pair keeps each copy's transform off the next copy and off the caller's pose.
        for (int i = 0; i < copies; i++) {
            pose.pushPose();
            pose.translate((frac(s, i * 7 + 1) - 0.5f) * 0.45f,
                           (frac(s, i * 7 + 2) - 0.5f) * 0.30f,
                           (frac(s, i * 7 + 3) - 0.5f) * 0.45f);
            pose.mulPose(Axis.YP.rotationDegrees((frac(s, i * 7 + 4) - 0.5f) * 40.0f));
            pose.mulPose(Axis.XP.rotationDegrees((frac(s, i * 7 + 5) - 0.5f) * 22.0f));
            // Scale runs from 0.85 to 1.25; the colour passed below has alpha 0xCC out of 0xFF.
            float sc = 0.85f + frac(s, i * 7 + 6) * 0.4f;
            pose.scale(sc, sc, sc);
            // ~80% непрозрачности
            getParentModel().renderToBuffer(pose, consumer, packedLight,
                    OverlayTexture.NO_OVERLAY, 0xCCFFFFFF);
            pose.popPose();
        }
    }

    /**
     * Mixes seed and key with multiplies and xor-shifts, then maps the top 53 bits of the result
     * to a fraction between 0 and 1.
     */
    private static float frac(long s, int k) {
        long h = s * 0x9E3779B97F4A7C15L + (k * 0xC2B2AE3D27D4EB4FL + 0x1234567L);
        h ^= h >>> 29;
        h *= 0x9E3779B97F4A7C15L;
        h ^= h >>> 32;
        return (float) ((h >>> 11) * 0x1.0p-53);
    }
}
