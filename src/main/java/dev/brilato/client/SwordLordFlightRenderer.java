/*
 * Draws a glowing sword under each flying SwordLord within 220 blocks of the camera, pointed along
 * its horizontal heading, in the after-particles stage. Headings are stored per entity id between
 * frames so the sword turns smoothly; the map is cleared once it grows past 256 entries. All
 * swords go into one additive quad buffer drawn once, and the finally block restores culling,
 * depth writes and blending.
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

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class SwordLordFlightRenderer {
    /**
     * Last drawn heading per entity id, used to smooth turns from frame to frame.
     */
    private static final Map<Integer, Vec3> HEADINGS = new HashMap<>();
    private SwordLordFlightRenderer() {}

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        ClientLevel world = Minecraft.m_91087_().f_91073_;
        if (world == null) return;
        PoseStack stack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        if (HEADINGS.size() > 256) HEADINGS.clear();
        // additive blending: SRC_ALPHA, ONE
        RenderSystem.enableBlend(); RenderSystem.blendFunc(770, 1);
        RenderSystem.disableCull(); RenderSystem.depthMask(false); RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder out = Tesselator.m_85913_().m_85915_();
        out.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        try {
            // 48400 is the squared distance, so lords more than 220 blocks from the camera are
            // skipped.
            for (Entity entity : world.m_104735_()) if (entity instanceof SwordLord lord && lord.flying() && lord.m_6084_() && lord.m_20238_(camera) < 48400) {
                // While unifying, the sword grows from 1 to 2 times its size over the first 20
                // ticks (age 10 gives 1.5), then shrinks to 0.42; length is 3.4 times that scale.
                double unite = lord.unifying() ? (lord.unionAge() < 20 ? 1 + lord.unionAge() / 20.0 : .42) : 1.0, length = 3.4 * unite;
                // Heading comes from horizontal movement since the last tick, then from velocity
                // if the lord barely moved, and finally from its yaw.
                Vec3 heading = new Vec3(lord.m_20185_() - lord.f_19790_, 0, lord.m_20189_() - lord.f_19792_);
                if (heading.m_165925_() < .000001) { Vec3 velocity = lord.m_20184_(); heading = new Vec3(velocity.f_82479_, 0, velocity.f_82481_); }
                heading = heading.m_165925_() > .000001 ? heading.m_82541_() : new Vec3(-Math.sin(Math.toRadians(lord.m_6080_())), 0, Math.cos(Math.toRadians(lord.m_6080_())));
                // smooth the heading against the previous frame unless it turned sharply
                Vec3 previous = HEADINGS.get(lord.m_19879_());
                // A turn of less than about 84 degrees (dot above 0.1) blends 55 percent old with
                // 45 percent new; a sharper turn snaps at once.
                if (previous != null && previous.m_82526_(heading) > .1) heading = previous.m_82490_(.55).m_82549_(heading.m_82490_(.45)).m_82541_();
                HEADINGS.put(lord.m_19879_(), heading);
                // The handle sits ahead of the lord by 0.53 of the blade length and is raised by
                // 0.04.
                Vec3 handle = lord.m_20318_(TimeClient.partial(event.getPartialTick())).m_82520_(0, .04, 0).m_82549_(heading.m_82490_(length * .53));
                // z points backwards, x is up crossed with z (the X axis if that vanishes) and y
                // is x crossed with z, giving a right-angled basis.
                Vec3 z = heading.m_82490_(-1), raw = new Vec3(0, 1, 0).m_82537_(z), x = raw.m_82556_() < .000001 ? new Vec3(1, 0, 0) : raw.m_82541_(), y = x.m_82537_(z).m_82541_();
                // x, z and y fill the matrix's first, second and third columns, so local Y maps
                // onto the backward direction and local Z onto y.
                Matrix4f axes = new Matrix4f(); axes.m00((float) x.f_82479_).m01((float) x.f_82480_).m02((float) x.f_82481_); axes.m10((float) z.f_82479_).m11((float) z.f_82480_).m12((float) z.f_82481_); axes.m20((float) y.f_82479_).m21((float) y.f_82480_).m22((float) y.f_82481_);
                stack.m_85836_(); stack.m_85837_(handle.f_82479_-camera.f_82479_, handle.f_82480_-camera.f_82480_, handle.f_82481_-camera.f_82481_); stack.m_252781_(new Quaternionf().setFromUnnormalized(axes));
                // Length and width both scale with unite, so the blade keeps its proportions while
                // it grows or shrinks.
                SwordRenderer.sword(out, stack.m_85850_().m_252922_(), length, .34*unite, .95, true, false, .6);
                stack.m_85849_();
            }
            BufferUploader.m_231202_(out.m_231175_());
        } finally { RenderSystem.depthMask(true); RenderSystem.enableCull(); RenderSystem.defaultBlendFunc(); RenderSystem.disableBlend(); }
    }
}
