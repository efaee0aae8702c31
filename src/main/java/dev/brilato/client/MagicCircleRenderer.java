/*
 * Draws glowing magic circles for the ClientEffects entries flagged rain, skipping any whose
 * origin gives a value over 16384 (128²) against the camera. Each circle is drawn flat at its
 * origin, relative to the camera. It is made of rotating rings, star polygons, 24 rune glyphs and
 * inner tick marks, all built from line strokes. Every stroke becomes two quads, a faint wide glow
 * and a bright narrow core, written into one buffer that is drawn once. The color is shared static
 * state set by color(), and the ring resolution comes from SkyRenderBudget.stride().
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class MagicCircleRenderer {
    /**
     * These defaults hold until color() replaces them, and the change applies to every circle
     * drawn afterward.
     */
    private static float red = 1.0F;
    private static float green = 0.76F;
    private static float blue = 0.12F;

    static void color(float r, float g, float b) { red = r; green = g; blue = b; }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || ClientEffects.ACTIVE.isEmpty()) return;
        if (Minecraft.m_91087_().f_91073_ == null) return;
        Vec3 camera = event.getCamera().m_90583_();
        RenderSystem.enableBlend(); RenderSystem.blendFunc(770, 1); RenderSystem.disableCull();
        RenderSystem.depthMask(false); RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1, 1, 1, ArcaneVisuals.alpha());

        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        PoseStack stack = event.getPoseStack();
        for (ClientEffects.Visual visual : ClientEffects.ACTIVE) {
            if (!visual.rain || visual.origin.m_82557_(camera) > 16384) continue;
            stack.m_85836_();
            stack.m_85837_(visual.origin.f_82479_ - camera.f_82479_, visual.origin.f_82480_ - camera.f_82480_, visual.origin.f_82481_ - camera.f_82481_);
            var matrix = stack.m_85850_().m_252922_();
            // Adds the interpolated part-tick so the motion is smooth between ticks.
            double age = visual.age + TimeClient.partial(event.getPartialTick());
            // Grows from 0.16 to full size over 80 ticks; at age 40 it is 0.58, so radius is 4.64.
            double expand = 0.16 + 0.84 * Math.min(1, age / 80.0);
            double radius = 8.0 * expand;
            // Capped at 1 but not floored, so a negative value is clamped later in vertex; with 6
            // ticks left it is 0.5.
            double fade = Math.min(1, (visual.duration - age) / 12.0);
            double spin = age * 0.013;

            // Ring pairs turn in opposite directions.
            ring(buffer, matrix, radius, spin, fade); ring(buffer, matrix, radius * 0.94, -spin, fade);
            ring(buffer, matrix, radius * 0.74, spin, fade); ring(buffer, matrix, radius * 0.67, -spin, fade);
            // Joining every second vertex of 6 gives a six-pointed star of two triangles, while
            // step 1 gives a plain hexagon.
            ring(buffer, matrix, radius * 0.22, spin, fade); polygon(buffer, matrix, 6, 2, radius * 0.65, spin, fade);
            polygon(buffer, matrix, 6, 1, radius * 0.65, spin, fade);
            // An eight-point star joining every third vertex, turning the other way 1.6 times as
            // fast.
            polygon(buffer, matrix, 8, 3, radius * 0.36, -spin * 1.6, fade);
            // 24 glyphs, 15° apart on radius 0.835, each rotated to face along its angle; the i%3
            // and i%2 strokes vary the glyph, with a pattern that repeats every 6.
            for (int i = 0; i < 24; i++) {
                double angle = -spin * 0.8 + i * Math.PI / 12.0;
                double cx = Math.cos(angle) * radius * 0.835, cy = Math.sin(angle) * radius * 0.835;
                double s = radius * 0.032;
                runeStroke(buffer, matrix, cx, cy, angle, -s, -s, s, s, fade);
                runeStroke(buffer, matrix, cx, cy, angle, -s, s, s, -s, fade);
                runeStroke(buffer, matrix, cx, cy, angle, 0, -s * 1.6, 0, s * 1.6, fade);
                if (i % 3 != 0) runeStroke(buffer, matrix, cx, cy, angle, -s, 0, s, 0, fade);
                if (i % 2 == 0) runeStroke(buffer, matrix, cx, cy, angle, -s, -s, s, -s, fade);
            }
            // 12 short radial ticks, 30° apart, between 0.22 and 0.29 of the radius.
            for (int i = 0; i < 12; i++) {
                double angle = spin + i * Math.PI / 6.0;
                line(buffer, matrix, Math.cos(angle)*radius*0.22, Math.sin(angle)*radius*0.22, Math.cos(angle)*radius*0.29, Math.sin(angle)*radius*0.29, fade);
            }
            stack.m_85849_();
        }
        BufferUploader.m_231202_(buffer.m_231175_());
        RenderSystem.depthMask(true); RenderSystem.enableCull(); RenderSystem.defaultBlendFunc(); RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    // Unit circle points at decreasing resolutions, picked by the sky render budget.
    private static final double[][] RING_POINTS = { circlePoints(128), circlePoints(96), circlePoints(80), circlePoints(64) };
    /**
     * Interleaves cos and sin in a 2×count array, with point k at angle 2πk/count.
     */
    private static double[] circlePoints(int count) {
        double[] points = new double[count * 2];
        for (int k = 0; k < count; k++) { double a = 2 * Math.PI * k / count; points[2*k] = Math.cos(a); points[2*k+1] = Math.sin(a); }
        return points;
    }
    /**
     * stride() picks a row of RING_POINTS, so it must be 1 to 4; each unit point is rotated by
     * angle and scaled by r.
     */
    static void ring(BufferBuilder buffer, org.joml.Matrix4f matrix, double r, double angle, double fade) {
        double[] c = RING_POINTS[SkyRenderBudget.stride() - 1];
        double rr = Math.cos(angle) * r, rs = Math.sin(angle) * r;
        int last = c.length - 2;
        // Starting from the last point closes the loop, so a ring has exactly count segments, for
        // example 128 at stride 1.
        double prevX = c[last] * rr - c[last + 1] * rs, prevY = c[last] * rs + c[last + 1] * rr;
        for (int k = 0; k < c.length; k += 2) {
            double x = c[k] * rr - c[k + 1] * rs, y = c[k] * rs + c[k + 1] * rr;
            line(buffer, matrix, prevX, prevY, x, y, fade);
            prevX = x; prevY = y;
        }
    }
    /**
     * step picks which later vertex each one joins, so a step above 1 traces a star rather than
     * the outline.
     */
    static void polygon(BufferBuilder buffer, org.joml.Matrix4f matrix, int sides, int step, double r, double angle, double fade) {
        for (int i = 0; i < sides; i++) {
            double a0 = angle + i * 2 * Math.PI / sides, a1 = angle + (i + step) * 2 * Math.PI / sides;
            line(buffer, matrix, Math.cos(a0) * r, Math.sin(a0) * r, Math.cos(a1) * r, Math.sin(a1) * r, fade);
        }
    }
    /**
     * Rotates the local offsets by angle, then moves them to (cx, cy).
     */
    static void runeStroke(BufferBuilder buffer, org.joml.Matrix4f matrix, double cx, double cy, double angle, double x0, double y0, double x1, double y1, double fade) {
        double cos = Math.cos(angle), sin = Math.sin(angle);
        line(buffer, matrix, cx + cos * x0 - sin * y0, cy + sin * x0 + cos * y0, cx + cos * x1 - sin * y1, cy + sin * x1 + cos * y1, fade);
    }
    /**
     * Lines shorter than 1e-4 are skipped because quad divides by the length.
     */
    static void line(BufferBuilder buffer, org.joml.Matrix4f matrix, double x0, double y0, double x1, double y1, double alpha) {
        double length = Math.hypot(x1 - x0, y1 - y0);
        if (length < 1e-4) return;
        // Glow pass first, then a narrow core drawn slightly higher at 0.006 so it stays on top.
        quad(buffer, matrix, x0, y0, x1, y1, length, 0.085, alpha * 0.16, 0.004);
        quad(buffer, matrix, x0, y0, x1, y1, length, 0.022, alpha * 0.9, 0.006);
    }
    /**
     * The 2D x and y become world x and z at fixed height y; the perpendicular offset makes the
     * quad 2×width across.
     */
    private static void quad(BufferBuilder buffer, org.joml.Matrix4f matrix, double x0, double y0, double x1, double y1, double length, double width, double alpha, double y) {
        double nx = -(y1 - y0) / length * width, ny = (x1 - x0) / length * width;
        vertex(buffer, matrix, x0 + nx, y, y0 + ny, alpha); vertex(buffer, matrix, x1 + nx, y, y1 + ny, alpha);
        vertex(buffer, matrix, x1 - nx, y, y1 - ny, alpha); vertex(buffer, matrix, x0 - nx, y, y0 - ny, alpha);
    }
    /**
     * Negative alpha from a fade past the end is clamped to 0.
     */
    private static void vertex(BufferBuilder buffer, org.joml.Matrix4f matrix, double x, double y, double z, double alpha) { buffer.m_252986_(matrix, (float) x, (float) y, (float) z).m_85950_(red, green, blue, (float) Math.max(0, alpha)).m_5752_(); }
    private MagicCircleRenderer() {}
}
