// Stand-in for Minecraft's PlayerModel (the game is not served here): the biped with its outer layer.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart leftSleeve, rightSleeve, leftPants, rightPants, jacket;

    public PlayerModel(ModelPart root, boolean slim) {
        // slim is not kept here; the game's PlayerModel stores it to place a held item on the
        // narrower arm.
        super(root);
        leftSleeve = root.getChild("left_sleeve");
        rightSleeve = root.getChild("right_sleeve");
        leftPants = root.getChild("left_pants");
        rightPants = root.getChild("right_pants");
        jacket = root.getChild("jacket");
    }

    /** Slim arms are 3 wide instead of 4; the outer layer is 0.25 larger all round. */
    public static MeshDefinition createMesh(CubeDeformation def, boolean slim) {
        MeshDefinition mesh = HumanoidModel.createMesh(def, 0.0F);
        PartDefinition r = mesh.getRoot();
        float w = slim ? 3.0F : 4.0F;
        CubeDeformation out = def.extend(0.25F);
        // Slim arms and sleeves keep the 2 offset here, where the game's PlayerModel moves them to
        // 2.5, and its mesh also has ear and cloak parts.
        r.addOrReplaceChild("left_arm", CubeListBuilder.create().addBox(-1, -2, -2, w, 12, 4, def), PartPose.offset(5, 2, 0));
        r.addOrReplaceChild("right_arm", CubeListBuilder.create().addBox(1 - w, -2, -2, w, 12, 4, def), PartPose.offset(-5, 2, 0));
        r.addOrReplaceChild("left_sleeve", CubeListBuilder.create().addBox(-1, -2, -2, w, 12, 4, out), PartPose.offset(5, 2, 0));
        r.addOrReplaceChild("right_sleeve", CubeListBuilder.create().addBox(1 - w, -2, -2, w, 12, 4, out), PartPose.offset(-5, 2, 0));
        r.addOrReplaceChild("left_pants", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, out), PartPose.offset(1.9F, 12, 0));
        r.addOrReplaceChild("right_pants", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, out), PartPose.offset(-1.9F, 12, 0));
        r.addOrReplaceChild("jacket", CubeListBuilder.create().addBox(-4, 0, -2, 8, 12, 4, out), PartPose.ZERO);
        return mesh;
    }

    /** The outer layer takes the pose of the part beneath it. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        leftPants.copyFrom(leftLeg);
        rightPants.copyFrom(rightLeg);
        leftSleeve.copyFrom(leftArm);
        rightSleeve.copyFrom(rightArm);
        jacket.copyFrom(body);
    }
}
