/*
 * Draws each cached electric effect during the after-particles stage as glowing camera-facing
 * quads collected into one batch. render switches to additive blending with depth writes off,
 * walks ElectricVisuals.ACTIVE, and dispatches on each visual's kind to lay jagged bolts along
 * lines, arcs, rings or random clusters. bolt splits a line into jittered steps, segment turns
 * each step into a faint wide halo quad and a bright thin core quad, and vertex writes one
 * coloured vertex. The batch is uploaded once at the end, and the finally block restores render
 * state and the shared magic-circle tint even if drawing throws.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brilato.SpiritMath;
import dev.brilato.ThunderManager;

import java.util.Random;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/** Draws electric effects as additive beams. */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class ElectricRenderer {
    @SubscribeEvent public static void render(RenderLevelStageEvent event) {
        // Returning before any state change means nothing is touched on other stages or when the
        // cache is empty.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ElectricVisuals.ACTIVE.isEmpty()) return;
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        RenderSystem.enableBlend();
        // GL_SRC_ALPHA, GL_ONE: additive blending
        RenderSystem.blendFunc(770, 1);
        RenderSystem.disableCull();
        // Culling is off so quads show from both sides, and depth writes are off so overlapping
        // translucent bolts do not hide each other.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        // The shader colour's alpha multiplies every vertex alpha written below.
        RenderSystem.setShaderColor(1, 1, 1, ArcaneVisuals.alpha());
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Sets the shared tint blue for the helpers called below; the finally block puts back 1,
        // .76, .12.
        MagicCircleRenderer.color(.32f, .76f, 1f);
        try {
            for (ElectricVisuals.Visual visual : ElectricVisuals.ACTIVE.values()) {
                Vec3 center = visual.pos;
                // A kind 8 line runs from origin to vector; its cull point is the spot on that
                // segment nearest the camera, found by projecting camera minus origin onto delta
                // and clamping to 0..1, so a camera beside the midpoint gives progress 0.5; a
                // zero-length line falls back to origin.
                if (visual.kind == 8) {
                    Vec3 delta = visual.vector.m_82546_(visual.origin);
                    double progress = delta.m_82556_() > 0 ? Math.max(0, Math.min(1,
                            camera.m_82546_(visual.origin).m_82526_(delta) / delta.m_82556_())) : 0;
                    center = visual.origin.m_82549_(delta.m_82490_(progress));
                }
                // Effects whose reference point is over 360 blocks away are skipped, compared
                // squared to avoid a square root.
                if (center.m_82557_(camera) > 360.0 * 360.0) continue;
                double age = visual.age + TimeClient.partial(event.getPartialTick());
                // fade stays 1 until the last stretch of life, then falls linearly: kind 3 uses a
                // 120-tick tail, others min(40, end), so an effect with end 20 fades over its
                // whole life; past end it turns negative and bolt draws nothing.
                double fade = Math.min(1, (visual.end - age) /
                        (visual.kind == 3 ? 120 : Math.min(40, visual.end)));
                // Seeded from id and integer age / 2, so jitter holds for two ticks and differs
                // per effect, making bolts flicker at half the tick rate instead of every frame.
                Random random = new Random(visual.id * 341873128712L + (visual.age / 2) * 132897987541L);
                if (visual.kind == 3) {
                    // Kind 3 carries its blade count in vector.x, clamped to 0..5.
                    int blades = Math.max(0, Math.min(5, (int) visual.vector.f_82479_));
                    pose.m_85836_();
                    pose.m_85837_(visual.origin.f_82479_ - camera.f_82479_, visual.origin.f_82480_ - camera.f_82480_,
                            visual.origin.f_82481_ - camera.f_82481_);
                    // Each pushed pose is translated to origin relative to the camera so helpers
                    // can draw in local coordinates; this one is also scaled by scale / 16.
                    BladeRenderer.circle(buffer, new Matrix4f(pose.m_85850_().m_252922_())
                            .scale(visual.scale / 16f), age, visual.end);
                    pose.m_85849_();
                    // The sigil radius grows linearly to full scale over the first 200 ticks, so
                    // age 100 gives half.
                    double radius = visual.scale * Math.min(1, age / 200.0);
                    pose.m_85836_();
                    pose.m_85837_(visual.origin.f_82479_ - camera.f_82479_, visual.origin.f_82480_ - camera.f_82480_,
                            visual.origin.f_82481_ - camera.f_82481_);
                    SkySigilRenderer.render(buffer, pose.m_85850_().m_252922_(), radius, age, fade, blades, 1);
                    pose.m_85849_();
                    if (blades > 0) {
                        pose.m_85836_();
                        pose.m_85837_(visual.origin.f_82479_ - camera.f_82479_, visual.origin.f_82480_ - camera.f_82480_,
                                visual.origin.f_82481_ - camera.f_82481_);
                        var matrix = pose.m_85850_().m_252922_();
                        // SkyRenderBudget.stride may skip rings; each ring grows by .105 of the
                        // radius per index from .15, and neighbouring rings spin in opposite
                        // directions.
                        for (int i = 0; i < blades; i += SkyRenderBudget.stride()) {
                            double ring = radius * (.15 + i * .105);
                            MagicCircleRenderer.ring(buffer, matrix, ring,
                                    age * .02 * (i % 2 == 0 ? 1 : -1), fade * .8);
                            MagicCircleRenderer.polygon(buffer, matrix, 8 + i * 2, 3, ring,
                                    age * .016 * (i % 2 == 0 ? -1 : 1), fade * .65);
                        }
                        pose.m_85849_();
                    }
                    // Strikes are 12 plus 4 per blade, so 5 blades give 32 bolts spaced evenly
                    // around the rim, rotating slowly with age and each falling 2 blocks inward to
                    // 69% of the radius; bolt subtracts the camera itself, so the untranslated
                    // pose is used.
                    int strikes = 12 + blades * 4;
                    for (int i = 0; i < strikes; i += SkyRenderBudget.stride()) {
                        double angle = age * .018 + i * Math.PI * 2 / strikes;
                        bolt(buffer, pose.m_85850_().m_252922_(),
                                visual.origin.m_82520_(Math.cos(angle) * radius, 0, Math.sin(angle) * radius),
                                visual.origin.m_82520_(Math.cos(angle) * radius * .69, -2,
                                        Math.sin(angle) * radius * .69), camera, random, .8 * fade, 1);
                    }
                } else if (visual.kind == 0) {
                    // Kind 0 is a moving head: the tip is interpolated between the last and
                    // current tick positions, and the tail trails along vector with a length of
                    // age * 4 + 2 capped at 12, so age 1 gives 6.
                    Vec3 tip = visual.previous.m_165921_(visual.pos, TimeClient.partial(event.getPartialTick()));
                    Vec3 tail = tip.m_82546_(visual.vector.m_82541_().m_82490_(Math.min(12, age * 4 + 2)));
                    bolt(buffer, pose.m_85850_().m_252922_(), tail, tip, camera, random, 1, 1);
                    // The second, thinner bolt starts 0.2 to the side, perpendicular to travel in
                    // the horizontal plane.
                    Vec3 side = visual.vector.m_82537_(new Vec3(0, 1, 0)).m_82541_();
                    bolt(buffer, pose.m_85850_().m_252922_(), tail.m_82549_(side.m_82490_(.2)), tip, camera, random, .65, .7);
                } else if (visual.kind == 2) {
                    // Kind 2 is a half-circle front facing vector, growing 2 per tick up to 32
                    // blocks; 48 arcs each span pi / 48 from -90 to +90 degrees.
                    double radius = Math.min(32, age * 2);
                    Vec3 direction = visual.vector.m_82541_();
                    // side is direction turned 90 degrees around the vertical axis.
                    Vec3 side = new Vec3(direction.f_82481_, 0, -direction.f_82479_);
                    for (int i = 0; i < 48; i++) {
                        double start = -Math.PI / 2 + i * Math.PI / 48;
                        double end = start + 0.06544984694978735;
                        Vec3 first = visual.origin.m_82549_(direction.m_82490_(Math.cos(start) * radius))
                                .m_82549_(side.m_82490_(Math.sin(start) * radius));
                        Vec3 second = visual.origin.m_82549_(direction.m_82490_(Math.cos(end) * radius))
                                .m_82549_(side.m_82490_(Math.sin(end) * radius));
                        // An arc with either end blocked by DefenseArrayRenderer.blocksSpell is
                        // dropped, leaving a gap in the front.
                        if (DefenseArrayRenderer.blocksSpell(first, visual.origin)
                                || DefenseArrayRenderer.blocksSpell(second, visual.origin)) continue;
                        bolt(buffer, pose.m_85850_().m_252922_(), first, second, camera, random, .9, .8);
                        // Every fourth arc also trails a bolt 3 blocks back toward the origin.
                        if (i % 4 == 0) bolt(buffer, pose.m_85850_().m_252922_(), first,
                                first.m_82546_(direction.m_82490_(3)), camera, random, .6, .8);
                    }
                } else if (visual.kind == 8) {
                    // Kind 8 draws one thick main bolt, plus five branches at sixths along it,
                    // each dropping 8 blocks and spreading up to 7 either way horizontally.
                    bolt(buffer, pose.m_85850_().m_252922_(), visual.origin, visual.vector, camera, random, fade, 2.8);
                    for (int i = 1; i <= 5; i++) {
                        Vec3 point = visual.origin.m_165921_(visual.vector, i / 6.0);
                        bolt(buffer, pose.m_85850_().m_252922_(), point, point.m_82520_((random.nextDouble() - .5) * 14,
                                -8, (random.nextDouble() - .5) * 14), camera, random, fade * .5, .9);
                    }
                } else if (visual.kind == 5) {
                    bolt(buffer, pose.m_85850_().m_252922_(), visual.origin, visual.vector, camera, random, fade * .75, .7);
                    Vec3 branch = visual.origin.m_165921_(visual.vector, .5);
                    bolt(buffer, pose.m_85850_().m_252922_(), branch, branch.m_82520_(1.3, -2, .5), camera, random, fade * .6, .5);
                } else if (visual.kind == 6) {
                    // Kind 6 grows 4 blocks per tick up to scale; both edges are drawn in 2-block
                    // pieces whose widths come from ThunderManager.abyssWidth at each piece's two
                    // ends, so pieces join up.
                    double length = Math.min(visual.scale, age * 4);
                    Vec3 direction = visual.vector.m_82541_();
                    Vec3 side = new Vec3(direction.f_82481_, 0, -direction.f_82479_);
                    for (int i = 2; i <= length; i += 2) {
                        double base = SpiritMath.abyssWidth(Math.round(visual.scale));
                        double width = ThunderManager.abyssWidth(i, visual.scale, base);
                        double previous = ThunderManager.abyssWidth(i - 2, visual.scale, base);
                        for (int side_i : new int[]{-1, 1}) bolt(buffer, pose.m_85850_().m_252922_(),
                                visual.origin.m_82549_(direction.m_82490_(i - 2)).m_82549_(side.m_82490_(side_i * previous)),
                                visual.origin.m_82549_(direction.m_82490_(i)).m_82549_(side.m_82490_(side_i * width)),
                                camera, random, fade * .6, .7);
                    }
                } else if (visual.kind == 4 || visual.kind == 7) {
                    // Kinds 4 and 7 crackle around pos, which tick keeps on the tracked entity;
                    // kind 7 is larger, with 10 branches within 1.4 blocks against 5 within 0.55,
                    // and every end lies within .75 vertically.
                    int branches = visual.kind == 7 ? 10 : 5;
                    double radius = visual.kind == 7 ? 1.4 : 0.55;
                    for (int i = 0; i < branches; i++) {
                        Vec3 start = visual.pos.m_82520_((random.nextDouble() - .5) * radius * 2,
                                (random.nextDouble() - .5) * 1.5, (random.nextDouble() - .5) * radius * 2);
                        Vec3 end = visual.pos.m_82520_((random.nextDouble() - .5) * radius * 2,
                                (random.nextDouble() - .5) * 1.5, (random.nextDouble() - .5) * radius * 2);
                        bolt(buffer, pose.m_85850_().m_252922_(), start, end, camera, random, fade * .75, .6);
                    }
                } else if (visual.kind == 1) {
                    // Kind 1 throws 18 bolts from origin every 20 degrees out to scale, each end
                    // raised by a random 0..1.7.
                    for (int i = 0; i < 18; i++) {
                        double angle = i * Math.PI / 9;
                        Vec3 end = visual.origin.m_82520_(Math.cos(angle) * visual.scale,
                                random.nextDouble() * 1.7, Math.sin(angle) * visual.scale);
                        bolt(buffer, pose.m_85850_().m_252922_(), visual.origin, end, camera, random, fade, .8);
                    }
                }
            }
            // One upload covers every kind; it is skipped if drawing threw.
            BufferUploader.m_231202_(buffer.m_231175_());
        } finally {
            MagicCircleRenderer.color(1, .76f, .12f);
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    /**
     * Draws a jagged line in steps of length / 1.2 clamped to 3..48, so length 6 gives 5; inner
     * points move randomly along two axes perpendicular to the line by up to half of min(1.2,
     * length * .16) each, while the last point stays exact so branches meet their ends.
     */
    private static void bolt(BufferBuilder buffer, Matrix4f matrix, Vec3 start, Vec3 end, Vec3 camera,
                             Random random, double alpha, double thickness) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // Lines shorter than .01 and non-positive alpha, including expired fades, draw nothing.
        if (length < .01 || alpha <= 0) return;
        Vec3 direction = delta.m_82541_();
        // The reference axis switches to x for near-vertical lines so the cross product does not
        // vanish.
        Vec3 across = direction.m_82537_(Math.abs(direction.f_82480_) > .95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0))
                .m_82541_();
        Vec3 up = direction.m_82537_(across).m_82541_();
        int steps = Math.min(48, Math.max(3, (int) (length / 1.2)));
        Vec3 previous = start;
        for (int i = 1; i <= steps; i++) {
            Vec3 point = start.m_165921_(end, i / (double) steps);
            if (i < steps) point = point.m_82549_(across.m_82490_((random.nextDouble() - .5) * Math.min(1.2, length * .16)))
                    .m_82549_(up.m_82490_((random.nextDouble() - .5) * Math.min(1.2, length * .16)));
            segment(buffer, matrix, previous, point, camera, alpha, thickness);
            previous = point;
        }
    }

    private static void segment(BufferBuilder buffer, Matrix4f matrix, Vec3 start, Vec3 end, Vec3 camera,
                                double alpha, double thickness) {
        // side is perpendicular to both the segment and the ray to the camera, so the quad faces
        // the viewer; a degenerate case falls back to the x axis.
        Vec3 side = end.m_82546_(start).m_82537_(camera.m_82546_(start)).m_82541_();
        if (side.m_82556_() < 0.001) side = new Vec3(1, 0, 0);
        // Layer 0 is a halo .055 * thickness wide at .22 alpha, layer 1 a core .014 * thickness
        // wide at .95 alpha; positions are made camera-relative here.
        for (int layer = 0; layer < 2; layer++) {
            Vec3 offset = side.m_82490_((layer == 0 ? 0.055 : 0.014) * thickness);
            float layerAlpha = (float) (alpha * (layer == 0 ? 0.22 : 0.95));
            vertex(buffer, matrix, start.m_82549_(offset).m_82546_(camera), layerAlpha, layer);
            vertex(buffer, matrix, end.m_82549_(offset).m_82546_(camera), layerAlpha, layer);
            vertex(buffer, matrix, end.m_82546_(offset).m_82546_(camera), layerAlpha, layer);
            vertex(buffer, matrix, start.m_82546_(offset).m_82546_(camera), layerAlpha, layer);
        }
    }

    private static void vertex(BufferBuilder buffer, Matrix4f matrix, Vec3 position, float alpha, int layer) {
        // The halo is a deeper blue than the near-white core.
        buffer.m_252986_(matrix, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
                .m_85950_(layer == 0 ? .3f : .78f, layer == 0 ? .62f : .91f, 1f, alpha).m_5752_();
    }
}
