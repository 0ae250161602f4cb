// Stand-in for Minecraft's MultiBufferSource (the game is not served here): batches count the vertices drawn and
// their bounds instead of uploading them, and print one line each when ended.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Batch> batches = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return batches.computeIfAbsent(type, t -> new Batch());
        }

        public void endBatch() {
            batches.forEach((t, b) -> System.out.printf("[render] %s %s vertices=%d colour #%08X box (%.2f, %.2f, %.2f)..(%.2f, %.2f, %.2f)%n",
                    t.name(), t.texture(), b.count, b.color, b.min.x, b.min.y, b.min.z, b.max.x, b.max.y, b.max.z));
            batches.clear();
        }

        private static final class Batch implements VertexConsumer {
            int count;
            int color;
            final Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
            final Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);

            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
                min.min(v);
                max.max(v);
                count++;
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                color = argb;
                return this;
            }
        }
    }
}
