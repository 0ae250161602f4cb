// Stand-in for Minecraft's HumanoidModel (the game is not served here): the biped parts and a plain walking pose.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private final ModelPart root;
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) {
        this.root = root;
        head = root.getChild("head");
        hat = root.getChild("hat");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static MeshDefinition createMesh(CubeDeformation def, float y) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();
        // No texture offsets are set on these cubes, unlike the game's mesh, which gives each part
        // its own texOffs.
        r.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -8, -4, 8, 8, 8, def), PartPose.offset(0, y, 0));
        r.addOrReplaceChild("hat", CubeListBuilder.create().addBox(-4, -8, -4, 8, 8, 8, def.extend(0.5F)), PartPose.offset(0, y, 0));
        r.addOrReplaceChild("body", CubeListBuilder.create().addBox(-4, 0, -2, 8, 12, 4, def), PartPose.offset(0, y, 0));
        r.addOrReplaceChild("right_arm", CubeListBuilder.create().addBox(-3, -2, -2, 4, 12, 4, def), PartPose.offset(-5, 2 + y, 0));
        r.addOrReplaceChild("left_arm", CubeListBuilder.create().addBox(-1, -2, -2, 4, 12, 4, def), PartPose.offset(5, 2 + y, 0));
        r.addOrReplaceChild("right_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, def), PartPose.offset(-1.9F, 12 + y, 0));
        r.addOrReplaceChild("left_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, def), PartPose.offset(1.9F, 12 + y, 0));
        return mesh;
    }

    /** The head follows the look, arms and legs swing with the walk, the arms idle-bob; all of it set anew each frame. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The entity is never read here, so no sneaking, riding, swimming, attacking or
        // item-holding pose is set; the game's HumanoidModel poses for those from the entity.
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        head.zRot = body.yRot = body.zRot = 0.0F;
        hat.copyFrom(head);
        rightArm.x = -5.0F;
        leftArm.x = 5.0F;
        rightArm.z = leftArm.z = 0.0F;
        float swing = Mth.cos(limbSwing * 0.6662F) * limbSwingAmount;
        float bob = Mth.sin(ageInTicks * 0.067F) * 0.05F;
        rightArm.xRot = -swing + bob;
        leftArm.xRot = swing - bob;
        rightArm.yRot = leftArm.yRot = 0.0F;
        rightArm.zRot = Mth.cos(ageInTicks * 0.09F) * 0.05F + 0.05F;
        leftArm.zRot = -rightArm.zRot;
        rightLeg.xRot = swing * 1.4F;
        leftLeg.xRot = -swing * 1.4F;
        rightLeg.yRot = leftLeg.yRot = rightLeg.zRot = leftLeg.zRot = 0.0F;
    }

    @Override
    public ModelPart root() { return root; }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        root.render(pose, buffer, packedLight, packedOverlay, color);
    }
}
