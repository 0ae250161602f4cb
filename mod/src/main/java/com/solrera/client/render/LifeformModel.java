/*
 * Defines and animates a tall, thin humanoid model: a torso carrying a head and long
 * three-fingered arms, plus two legs, drawn in one fixed dark grey. createBodyLayer builds the
 * part tree, the constructor looks those parts up by name, setupAnim sets their rotations each
 * frame, and renderToBuffer draws the tree from root.
 */
package com.solrera.client.render;

import com.solrera.entity.LifeformEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public class LifeformModel extends HierarchicalModel<LifeformEntity> {
    // Тёмно-серый оттенок.
    private static final int TINT = 0xFF3C3C3C;

    /**
     * Head and arms are children of upper_body, so the torso's lean and roll carry them along; the
     * legs hang from root and stay upright.
     */
    private final ModelPart root;
    private final ModelPart upperBody;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * Each child name here must match one given in createBodyLayer.
     */
    public LifeformModel(ModelPart root) {
        this.root = root;
        this.upperBody = root.getChild("upper_body");
        this.head = upperBody.getChild("head");
        this.rightArm = upperBody.getChild("right_arm");
        this.leftArm = upperBody.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Торс крепится на y = 4 и тянется вверх до y = -16.
        // Наклон туловища задаётся в setupAnim, поэтому здесь он ноль.
        PartDefinition upper = root.addOrReplaceChild("upper_body",
                CubeListBuilder.create()
                        .addBox(-3.0f, -16.0f, -2.0f, 6.0f, 16.0f, 4.0f),
                PartPose.offset(0.0f, 4.0f, 0.0f));

        // Голова: основной блок и узкая полоска сверху.
        upper.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .addBox(-3.0f, -6.0f, -5.0f, 6.0f, 6.0f, 5.0f)
                        .addBox(-3.0f, -7.0f, -4.0f, 6.0f, 1.0f, 4.0f),
                PartPose.offset(0.0f, -16.0f, -1.0f));

        // Длинные руки с тремя пальцами на конце.
        CubeListBuilder arm = CubeListBuilder.create()
                .addBox(-1.5f, 0.0f, -1.5f, 3.0f, 22.0f, 3.0f)
                .addBox(-1.5f, 22.0f, -1.5f, 1.0f, 4.0f, 1.0f)
                .addBox(0.5f, 22.0f, -1.5f, 1.0f, 4.0f, 1.0f)
                .addBox(-0.5f, 22.0f, 0.5f, 1.0f, 4.0f, 1.0f);
        // One builder serves both arms, so the fingers have the same layout on each side; only the
        // shoulder offset of -4 or 4 differs.
        upper.addOrReplaceChild("right_arm", arm, PartPose.offset(-4.0f, -15.0f, 0.0f));
        upper.addOrReplaceChild("left_arm", arm, PartPose.offset(4.0f, -15.0f, 0.0f));

        // Legs pivot at y = 4 together with the torso and run 20 units down to y = 24.
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create().addBox(-1.5f, 0.0f, -1.5f, 3.0f, 20.0f, 3.0f),
                PartPose.offset(-2.0f, 4.0f, 0.0f));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create().addBox(-1.5f, 0.0f, -1.5f, 3.0f, 20.0f, 3.0f),
                PartPose.offset(2.0f, 4.0f, 0.0f));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(LifeformEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Torso leans forward about 0.4 rad with a ±0.03 sway that repeats about every 63 ticks
        // (2π/0.1); the roll below repeats about every 48 ticks.
        upperBody.xRot = 0.4f + Mth.sin(ageInTicks * 0.1f) * 0.03f;
        upperBody.zRot = Mth.sin(ageInTicks * 0.13f) * 0.04f;
        // Head follows only 40% of the look angles, on top of a 0.15 rad downward tilt; e.g.
        // headPitch 30° gives 0.15 + 0.524 * 0.4 ≈ 0.36 rad.
        head.xRot = 0.15f + headPitch * Mth.DEG_TO_RAD * 0.4f;
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD * 0.4f;

        // Arms swing at 0.7 of the stride in opposite phase, legs at the full stride, with the
        // right arm moving alongside the left leg; with limbSwingAmount 0 the arms rest at 0.1 rad
        // and the legs at 0.
        float swing = Mth.cos(limbSwing * 0.6f) * limbSwingAmount;
        rightArm.xRot = swing * 0.7f + 0.1f;
        leftArm.xRot = -swing * 0.7f + 0.1f;
        rightArm.zRot = 0.1f;
        leftArm.zRot = -0.1f;
        rightLeg.xRot = -swing * 1.0f;
        leftLeg.xRot = swing * 1.0f;
    }

    /**
     * TINT has alpha 0xFF, so the model draws opaque whatever colour the caller passes.
     */
    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int packedLight,
                               int packedOverlay, int color) {
        // Переданный цвет игнорируется: модель всегда тёмно-серая.
        super.renderToBuffer(pose, buffer, packedLight, packedOverlay, TINT);
    }

    /**
     * HierarchicalModel draws the whole part tree through this root.
     */
    public ModelPart root() { return root; }
}
