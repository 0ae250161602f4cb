package com.solrera.client.render;

import com.solrera.entity.LifeformEntity;
import com.solrera.entity.StillLifeEntity;
import com.solrera.registry.SolreraDimensions;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

/**
 * Мобы без ИИ в измерении THE_COMPLEX («статуи») рисуются искажёнными:
 * разный масштаб по осям, крен и наклон вычислены из сида на основе UUID,
 * поэтому каждый экземпляр странный по-своему, но стабилен между кадрами.
 * Вокруг статуи дополнительно рисуются одна-две смещённые искажённые копии.
 */
public final class SolreraStatueDistorter {

    /**
     * Set while the copies render. renderer.render fires this event again, and without the flag
     * each copy would start copies of its own.
     */
    private static final ThreadLocal<Boolean> RENDERING_COPY = ThreadLocal.withInitial(() -> false);

    private SolreraStatueDistorter() {}

    public static void onRenderPre(RenderLivingEvent.Pre event) {
        if (RENDERING_COPY.get()) return;
        LivingEntity e = event.getEntity();
        if (!(e instanceof Mob m) || !m.isNoAi()) return;
        if (e instanceof StillLifeEntity || e instanceof LifeformEntity) return;
        if (e.level().dimension() != SolreraDimensions.THE_COMPLEX) return;

        // Сид из UUID: искажение у каждого экземпляра своё, но постоянное.
        long s = e.getUUID().getLeastSignificantBits() ^ e.getUUID().getMostSignificantBits();

        PoseStack ps = event.getPoseStack();
        LivingEntityRenderer renderer = event.getRenderer();
        MultiBufferSource buffers = event.getMultiBufferSource();
        int light = event.getPackedLight();
        float pt = event.getPartialTick();
        float bodyRot = Mth.rotLerp(pt, e.yRotO, e.getYRot());

        // Чуть больше чем у половины статуй — две копии, у остальных одна.
        int copies = (frac(s, 30) < 0.55f) ? 2 : 1;

        RENDERING_COPY.set(true);
        try {
            for (int i = 1; i <= copies; i++) {
                // Каждая копия со своим производным сидом.
                long cs = s ^ ((long) i * 0x9E3779B1L);
                ps.pushPose();
                distort(ps, cs);
                // The offset is at most ±0.4 across and ±0.25 up. It is applied after distort, so
                // the distortion scales it too.
                ps.translate((frac(cs, 1) - 0.5f) * 0.8f,
                        (frac(cs, 2) - 0.5f) * 0.5f,
                        (frac(cs, 3) - 0.5f) * 0.8f);
                renderer.render(e, bodyRot, pt, ps, buffers, light);
                // Each copy is pushed and popped, so the stack is back as it was before the
                // original's distortion below.
                ps.popPose();
            }
        } catch (Exception ex) {
            // сбой отрисовки копии игнорируется, оригинал всё равно отрисуется
        } finally {
            // Cleared in finally so that a failed copy cannot leave every later statue on this
            // thread skipped.
            RENDERING_COPY.set(false);
        }

        // Not pushed: the distortion stays on the stack for the original model that is drawn after
        // this handler.
        distort(ps, s);
    }

    private static void distort(PoseStack ps, long s) {
        // Roll is within ±0.35 rad and pitch within ±0.25 rad. Scale runs 0.45..1.95 on X and Z
        // and 0.45..2.15 on Y.
        ps.mulPose(Axis.ZP.rotation((frac(s, 5) - 0.5f) * 0.7f));
        ps.mulPose(Axis.XP.rotation((frac(s, 6) - 0.5f) * 0.5f));
        ps.scale(0.45f + frac(s, 1) * 1.5f, 0.45f + frac(s, 2) * 1.7f, 0.45f + frac(s, 3) * 1.5f);
    }

    /**
     * The seed and channel k are hashed into [0, 1) from the top 53 bits. The same (s, k) always
     * gives the same value, so the pose holds from frame to frame.
     */
    private static float frac(long s, int k) {
        long h = s * 0x9E3779B97F4A7C15L + (k * 0xC2B2AE3D27D4EB4FL + 0x1234567L);
        h ^= h >>> 29;
        h *= 0x9E3779B97F4A7C15L;
        h ^= h >>> 32;
        return (float) ((h >>> 11) * 0x1.0p-53);
    }
}
