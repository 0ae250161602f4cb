package com.solrera.client.render;

import com.solrera.client.SolreraClient;
import com.solrera.entity.StillLifeEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Рендерер «Still Life»: модель игрока со скином из кэша и слоем слитых копий.
 */
public class StillLifeRenderer extends HumanoidMobRenderer<StillLifeEntity, StillLifeModel> {

    public StillLifeRenderer(EntityRendererProvider.Context context) {
        super(context, new StillLifeModel(context.bakeLayer(SolreraClient.STILL_LIFE_LAYER)), 0.5f);
        // The copies layer draws with the same cached skin as the base model.
        addLayer(new FusedCopiesLayer(this));
    }

    @Override
    public ResourceLocation getTextureLocation(StillLifeEntity entity) {
        return StillLifeSkinCache.textureFor(entity.getSkinUUID());
    }

    /**
     * Чем меньше осталось конечностей, тем меньше модель:
     * до ×0.55, когда не осталось ни одной.
     */
    @Override
    protected void scale(StillLifeEntity entity, PoseStack pose, float partialTick) {
        // limbsRemaining of 5 gives ×1.0, 3 gives 0.55 + 0.45·0.6 = ×0.82, and 0 gives ×0.55.
        float t = entity.limbsRemaining() / 5.0f;
        float k = 0.55f + 0.45f * t;
        // Applied before super.scale, so the vanilla scaling multiplies on top of this one.
        pose.scale(k, k, k);
        super.scale(entity, pose, partialTick);
    }
}
