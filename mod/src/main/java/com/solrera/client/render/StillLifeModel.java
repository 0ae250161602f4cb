/*
 * Reshapes the vanilla player pose for still-life entities: after the base animation runs, limbs
 * named by a bit mask are hidden, and head, legs, arms and body get rotations and scales picked
 * from a hash of the entity's UUID. Each clothing overlay is copied from its limb after the limb
 * is set, so the two layers line up. Only the body sway and the leg twitch change over time.
 */
package com.solrera.client.render;

import com.solrera.entity.StillLifeEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Модель существа: ванильный игрок с потерянными конечностями и
 * искажёнными пропорциями, зависящими от UUID.
 */
public class StillLifeModel extends PlayerModel<StillLifeEntity> {

    /**
     * false selects the wide-arm player layout.
     */
    public StillLifeModel(ModelPart root) {
        super(root, false);
    }

    @Override
    public void setupAnim(StillLifeEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // Bits 0..4 stand for right arm, left arm, right leg, left leg and head; e.g. 0b10010
        // hides the left arm and the head, and higher bits are dropped.
        int gone = entity.getDismembered() & 0b11111;
        // Конечность скрывается вместе со слоем одежды поверх неё.
        setLimbVisible(gone, 0, rightArm, rightSleeve);
        setLimbVisible(gone, 1, leftArm, leftSleeve);
        setLimbVisible(gone, 2, rightLeg, rightPants);
        setLimbVisible(gone, 3, leftLeg, leftPants);
        setLimbVisible(gone, 4, head, hat);

        long s = entity.getUUID().getLeastSignificantBits() ^ entity.getUUID().getMostSignificantBits();

        // Искажение пропорций и осанки.
        float headScale = 0.6f + frac(s, 1) * 0.6f;
        head.yRot = 0.0f;       // голова не следует за взглядом
        head.xRot = (frac(s, 11) - 0.5f) * 0.8f;
        head.zRot = (frac(s, 0) - 0.5f) * 1.4f;
        // Сплющивание головы по осям.
        head.xScale = headScale * (0.85f + frac(s, 12) * 0.3f);
        head.yScale = headScale;
        head.zScale = headScale * (0.85f + frac(s, 13) * 0.3f);
        // The hat is copied only after every head value is set, so both layers get this frame's
        // values.
        hat.yRot = head.yRot;
        hat.xRot = head.xRot;
        hat.zRot = head.zRot;
        hat.xScale = head.xScale;
        hat.yScale = head.yScale;
        hat.zScale = head.zScale;

        // Те же пропорции для ног и штанин, чтобы слои совпадали.
        rightLeg.yScale = 0.3f + frac(s, 2) * 1.0f;
        // Width and depth share one value, so each leg keeps a square section; length runs from
        // 0.3 to 1.3.
        rightLeg.xScale = rightLeg.zScale = 0.6f + frac(s, 3) * 1.2f;
        leftLeg.yScale = 0.3f + frac(s, 4) * 1.0f;
        leftLeg.xScale = leftLeg.zScale = 0.6f + frac(s, 5) * 1.2f;
        copyScale(rightLeg, rightPants);
        copyScale(leftLeg, leftPants);

        // Руки висят как попало и разного размера. Базовый поворот ваниль
        // присваивает заново каждый кадр, поэтому тут — чистое «+=».
        rightArm.xRot += (frac(s, 6) - 0.5f) * 3.0f;
        // Offsets span ±1.5 rad in pitch and ±1 rad in roll; keys 7 and 8 are read again below for
        // the sleeve shifts, so those shifts follow this roll and the arm length.
        rightArm.zRot += (frac(s, 7) - 0.5f) * 2.0f;
        rightArm.yScale = 0.6f + frac(s, 8) * 1.3f;
        rightArm.xScale = rightArm.zScale = 0.6f + frac(s, 9) * 1.0f;
        leftArm.xRot += (frac(s, 16) - 0.5f) * 3.0f;
        leftArm.zRot += (frac(s, 17) - 0.5f) * 2.0f;
        leftArm.yScale = 0.6f + frac(s, 18) * 1.3f;
        leftArm.xScale = leftArm.zScale = 0.6f + frac(s, 19) * 1.0f;
        // Sleeves take the arm's pitch, roll and scale but keep their own position, which the next
        // lines shift by up to ±1.25 units.
        copyArm(rightArm, rightSleeve);
        copyArm(leftArm, leftSleeve);

        // Рукава дополнительно смещены относительно рук.
        leftSleeve.x += (frac(s, 7) - 0.5f) * 2.5f;
        rightSleeve.z += (frac(s, 8) - 0.5f) * 2.5f;

        // Туловище скручено и расширено, с лёгким покачиванием.
        body.yRot = (frac(s, 14) - 0.5f) * 0.9f;
        // Roll mixes a fixed offset of up to ±0.3 rad with a ±0.05 sway that repeats about every
        // 42 ticks.
        body.zRot = (frac(s, 15) - 0.5f) * 0.6f + Mth.sin(ageInTicks * 0.15f) * 0.05f;
        body.xScale = 0.7f + frac(s, 20) * 1.1f;

        // Более короткая нога подёргивается.
        float lurch = Mth.cos(ageInTicks * 0.3f) * (0.15f + frac(s, 10) * 0.25f);
        // Twitch amplitude runs from 0.15 to 0.4 rad; when both legs are the same length the left
        // leg twitches.
        if (rightLeg.yScale < leftLeg.yScale) rightLeg.xRot += lurch;
        else leftLeg.xRot += lurch;
    }

    /**
     * A limb shows when its bit is clear; e.g. gone 0b00101 with bit 2 gives 4, so that limb and
     * its overlay hide, and a bit cleared later shows them again.
     */
    private static void setLimbVisible(int gone, int bit, ModelPart base, ModelPart overlay) {
        boolean vis = (gone & (1 << bit)) == 0;
        base.visible = vis;
        overlay.visible = vis;
    }

    private static void copyScale(ModelPart from, ModelPart to) {
        to.xScale = from.xScale;
        to.yScale = from.yScale;
        to.zScale = from.zScale;
    }

    private static void copyArm(ModelPart from, ModelPart to) {
        to.xRot = from.xRot;
        to.zRot = from.zRot;
        to.xScale = from.xScale;
        to.yScale = from.yScale;
        to.zScale = from.zScale;
    }

    /**
     * Hashes seed and key with multiplies and xor-shifts and maps the top 53 bits to a fraction
     * between 0 and 1.
     */
    private static float frac(long s, int k) {
        long h = s * 0x9E3779B97F4A7C15L + (k * 0xC2B2AE3D27D4EB4FL + 0x1234567L);
        h ^= h >>> 29;
        h *= 0x9E3779B97F4A7C15L;
        h ^= h >>> 32;
        return (float) ((h >>> 11) * 0x1.0p-53);
    }
}
