// Stand-in for Minecraft's ModelPart (the game is not served here): a real part tree with pose, scale and visibility.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public float xScale = 1.0F, yScale = 1.0F, zScale = 1.0F;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void loadPose(PartPose p) {
        x = p.x(); y = p.y(); z = p.z();
        xRot = p.xRot(); yRot = p.yRot(); zRot = p.zRot();
    }

    public void copyFrom(ModelPart o) {
        xScale = o.xScale; yScale = o.yScale; zScale = o.zScale;
        xRot = o.xRot; yRot = o.yRot; zRot = o.zRot;
        x = o.x; y = o.y; z = o.z;
    }

    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) pose.scale(xScale, yScale, zScale);
    }

    /** Emits the eight corners of each cube of this part and its children, when visible, in pose space. */
    public void render(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible) return;
        pose.pushPose();
        translateAndRotate(pose);
        Matrix4f m = pose.last().pose();
        for (Cube c : cubes) {
            for (int i = 0; i < 8; i++) {
                buffer.addVertex(m, ((i & 1) == 0 ? c.x0 : c.x1) / 16.0F, ((i & 2) == 0 ? c.y0 : c.y1) / 16.0F,
                        ((i & 4) == 0 ? c.z0 : c.z1) / 16.0F).setColor(color);
            }
        }
        for (ModelPart child : children.values()) child.render(pose, buffer, packedLight, packedOverlay, color);
        pose.popPose();
    }

    /** For the render printout: the children with cubes that are drawn, and the hidden ones (their own children left out). */
    public void listParts(List<String> shown, List<String> hidden) {
        children.forEach((name, part) -> {
            if (!part.visible) {
                hidden.add(name);
                return;
            }
            if (!part.cubes.isEmpty()) shown.add(name);
            part.listParts(shown, hidden);
        });
    }

    public record Cube(float x0, float y0, float z0, float x1, float y1, float z1) {}
}
