/*
 * Draws a glowing magic-circle effect around every SwordLord that is arriving, once per frame in
 * the after-particles stage. A first scan checks whether any arrival is under way, so render state
 * is only changed when something will be drawn. Circles, orbiting glyphs, a four-arm spiral and a
 * central column for all such lords then go into one shared quad buffer that is uploaded in a
 * single draw. The finally block restores culling, depth writes and blending, and sets the
 * MagicCircleRenderer colour back to a gold tint.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brilato.SwordLord;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class SwordLordArrivalRenderer {
    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The handler receives every render stage, so it leaves at once unless a level exists and
        // the stage is after particles.
        if (minecraft.f_91073_ == null || event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        boolean active = false;
        for (Entity entity : minecraft.f_91073_.m_104735_()) if (entity instanceof SwordLord lord && lord.arriving()) { active = true; break; }
        if (!active) return;
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack stack = event.getPoseStack();
        RenderSystem.enableBlend();
        // additive blending: SRC_ALPHA, ONE
        RenderSystem.blendFunc(770, 1);
        // Culling is off so the flat quads show from both sides, and depth writes are off so
        // overlapping translucent layers do not hide each other.
        RenderSystem.disableCull(); RenderSystem.depthMask(false); RenderSystem.setShader(GameRenderer::m_172811_); RenderSystem.setShaderColor(1, 1, 1, 1);
        BufferBuilder out = Tesselator.m_85913_().m_85915_();
        // Position-colour quads: every four vertices form one face, so each helper must emit
        // vertices in groups of four.
        out.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        try {
            for (Entity entity : minecraft.f_91073_.m_104735_()) if (entity instanceof SwordLord lord && lord.arriving()) {
                Vec3 pos = lord.m_20318_(TimeClient.partial(event.getPartialTick()));
                // Elapsed time rises as arrivalTicks falls: with a duration of 60, arrivalTicks of
                // 60 gives about the partial tick, and 30 gives 30 plus the partial tick.
                double time = lord.arrivalDuration() - lord.arrivalTicks() + TimeClient.partial(event.getPartialTick());
                // Fades in over the first 12 ticks and out over the last 12: time 6 with 40 ticks
                // left gives 0.5, and time 30 with 3 ticks left gives 0.25.
                double fade = Math.min(1.0, time / 12.0) * Math.min(1.0, lord.arrivalTicks() / 12.0);
                // The pose stack is camera-relative, so the lord is placed by its offset from the
                // camera; this push is matched by the pop after the central beam.
                stack.m_85836_(); stack.m_85837_(pos.f_82479_ - camera.f_82479_, pos.f_82480_ - camera.f_82480_, pos.f_82481_ - camera.f_82481_);
                for (int ring = 0; ring < 3; ring++) {
                    // The three rings sit at heights 3, 0.5 and -2 with radii 3, 4.5 and 6, so
                    // they widen as they descend.
                    stack.m_85836_(); stack.m_85837_(0, 3.0 - ring * 2.5, 0);
                    Matrix4f matrix = stack.m_85850_().m_252922_();
                    double radius = 3.0 + ring * 1.5;
                    // The middle ring has a lower red value than the outer two.
                    MagicCircleRenderer.color(ring == 1 ? .35F : .8F, .85F, 1F);
                    // Even rings turn one way and the odd middle ring the other, through the sign
                    // on time.
                    MagicCircleRenderer.ring(out, matrix, radius, time * .04 * (ring % 2 == 0 ? 1 : -1), fade);
                    MagicCircleRenderer.polygon(out, matrix, 6, 2, radius * .87, time * .03 * (ring % 2 == 0 ? 1 : -1), fade);
                    MagicCircleRenderer.ring(out, matrix, radius * .6, -time * .06, fade * .7);
                    // Six small glyphs are spaced 60 degrees apart on the ring's edge and orbit
                    // slowly; each one pushes and pops its own translation.
                    for (int glyph = 0; glyph < 6; glyph++) {
                        double a = glyph * Math.PI / 3.0 + time * .035;
                        stack.m_85836_(); stack.m_85837_(Math.cos(a) * radius, 0, Math.sin(a) * radius);
                        MagicCircleRenderer.ring(out, stack.m_85850_().m_252922_(), .48, time * .12, fade);
                        MagicCircleRenderer.polygon(out, stack.m_85850_().m_252922_(), 3, 1, .36, -time * .14, fade);
                        stack.m_85849_();
                    }
                    stack.m_85849_();
                }
                // Taken after the ring pops, so this matrix is centred on the lord again.
                Matrix4f matrix = stack.m_85850_().m_252922_();
                // Four helical arms 90 degrees apart at radius 1.7; each has 80 segments that turn
                // 0.16 rad and climb 0.17, so it runs from y -3 up to 10.6.
                for (int arm = 0; arm < 4; arm++) for (int segment = 0; segment < 80; segment++) {
                    double a = time * .1 + segment * .16 + arm * Math.PI / 2, b = a + .16, y = -3 + segment * .17;
                    beam(out, matrix, new Vec3(Math.cos(a) * 1.7, y, Math.sin(a) * 1.7), new Vec3(Math.cos(b) * 1.7, y + .17, Math.sin(b) * 1.7), .025, fade * .75);
                }
                // A wide, faint column through the centre, from 3 below to 14 above the lord.
                beam(out, matrix, new Vec3(0, -3, 0), new Vec3(0, 14, 0), .18, fade * .12);
                stack.m_85849_();
            }
            // All lords share this one upload; the earlier scan means at least one arrival was
            // found.
            BufferUploader.m_231202_(out.m_231175_());
        } finally { MagicCircleRenderer.color(1, .8F, .25F); RenderSystem.depthMask(true); RenderSystem.enableCull(); RenderSystem.defaultBlendFunc(); RenderSystem.disableBlend(); RenderSystem.setShaderColor(1, 1, 1, 1); }
    }

    /**
     * Builds a line segment as two crossed quads of half-width width along a to b, so it reads as
     * a beam from any angle.
     */
    private static void beam(BufferBuilder out, Matrix4f matrix, Vec3 a, Vec3 b, double width, double alpha) {
        // The first side is the direction crossed with up; a vertical segment such as the central
        // column gives a near-zero vector, so the X axis is used instead.
        Vec3 dir = b.m_82546_(a).m_82541_(); Vec3 side = dir.m_82537_(new Vec3(0, 1, 0)); if (side.m_82556_() < .01) side = new Vec3(1, 0, 0);
        side = side.m_82541_().m_82490_(width); quad(out, matrix, a.m_82549_(side), b.m_82549_(side), b.m_82546_(side), a.m_82546_(side), alpha);
        // The second quad lies across the first, using the direction crossed with the first side.
        side = dir.m_82537_(side).m_82541_().m_82490_(width); quad(out, matrix, a.m_82549_(side), b.m_82549_(side), b.m_82546_(side), a.m_82546_(side), alpha);
    }
    private static void quad(BufferBuilder out, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 c, Vec3 d, double alpha) { vertex(out, matrix, a, alpha); vertex(out, matrix, b, alpha); vertex(out, matrix, c, alpha); vertex(out, matrix, d, alpha); }
    /**
     * Colour is a fixed pale blue; only alpha varies, carrying the fade.
     */
    private static void vertex(BufferBuilder out, Matrix4f matrix, Vec3 point, double alpha) { out.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_).m_85950_(.7F, .9F, 1F, (float) alpha).m_5752_(); }
}
