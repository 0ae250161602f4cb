/*
 * Renders lifeform mobs with the model baked from LIFEFORM_LAYER, a shadow radius of 0.4 and the
 * vanilla deepslate block texture shared by every instance.
 */
package com.solrera.client.render;

import com.solrera.client.SolreraClient;
import com.solrera.entity.LifeformEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class LifeformRenderer extends MobRenderer<LifeformEntity, LifeformModel> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/block/deepslate.png");

    public LifeformRenderer(EntityRendererProvider.Context context) {
        super(context, new LifeformModel(context.bakeLayer(SolreraClient.LIFEFORM_LAYER)), 0.4f);
    }

    @Override
    public ResourceLocation getTextureLocation(LifeformEntity entity) {
        // This shared texture is darkened by the model's fixed tint when drawn.
        return TEXTURE;
    }
}
