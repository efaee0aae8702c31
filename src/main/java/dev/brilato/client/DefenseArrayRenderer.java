/*
 * Draws the translucent effects of defense array cores. The block entity renderer draws nothing
 * itself; it only records each rendered core in the weak VISIBLE set. WorldEffects later draws
 * every recorded core in the current level within 256 blocks, at the after-particles stage, into
 * its own buffer, which it flushes once per frame. Each core gets three pulsing cubes, growing or
 * shrinking spheres while animation is nonzero, a shell flash while flashUntil is ahead, and rings
 * spreading from recent impacts. blocksSpell reuses VISIBLE to test whether a segment leaves an
 * active core's shell.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.brilato.DefenseArray;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Defense array core: pulsing core waves, expansion spheres, flashes and impact ripples on the shell. */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class DefenseArrayRenderer implements BlockEntityRenderer<DefenseArray.Core> {
    @SubscribeEvent public static void register(EntityRenderersEvent.RegisterRenderers e) {
        e.registerBlockEntityRenderer(DefenseArray.CORE.get(), c -> new DefenseArrayRenderer());
    }
    @Override public boolean m_5932_(DefenseArray.Core c) { return true; }
    public int m_142163_() { return 256; }
    /**
     * Weak keys let a core drop out once nothing else references it; entries are added on render
     * and pruned in WorldEffects.
     */
    private static final Map<DefenseArray.Core, Boolean> VISIBLE = new WeakHashMap<>();

    /**
     * Returns true only for an outward crossing: start inside and end outside a core that is in
     * the current level, is active, has positive energy and for which m_58901_ is false. An inward
     * segment, or one fully inside, returns false.
     */
    static boolean blocksSpell(Vec3 start, Vec3 end) {
        var level = Minecraft.m_91087_().f_91073_;
        for (var core : VISIBLE.keySet()) {
            if (core.m_58904_() == level && !core.m_58901_() && core.active && core.energy > 0
                    && core.inside(start) && !core.inside(end)) return true;
        }
        return false;
    }

    @Override public void m_6922_(DefenseArray.Core core, float partialTick, PoseStack poseStack,
                                  MultiBufferSource source, int packedLight, int packedOverlay) {
        // Records the core only; WorldEffects emits the geometry later and supplies the pose.
        VISIBLE.put(core, Boolean.TRUE);
    }

    private static void draw(DefenseArray.Core core, float partialTick,
                             PoseStack poseStack, MultiBufferSource source) {
        // Level time plus partial tick gives a smooth tick time, which every effect below uses.
        double time = core.m_58904_().m_46467_() + partialTick;
        // The flash falls linearly to zero over its last 14 ticks. For example, 7 ticks before
        // flashUntil it is 0.5, which gives a shell alpha of 0.115.
        double extra = Math.max(0, (core.flashUntil - time) / 14.0);
        // An impact stays live for 42 ticks after its Time value.
        boolean impact = core.impacts.stream().anyMatch(b -> time - b.m_128454_("Time") < 42);
        VertexConsumer c = source.m_6299_(RenderType.m_110502_());

        coreWaves(c, poseStack, time);

        // When none of these apply, only the core waves are drawn.
        if (core.animation != 0 || extra > 0 || impact) {
            if (core.animation != 0) {
                // Positive animation runs an expansion over 50 ticks and negative runs a collapse
                // over 40. For example, 25 gives progress 0.5 and -10 gives 0.75.
                double progress = core.animation > 0 ? 1.0 - core.animation / 50.0 : 1.0 + core.animation / 40.0;
                for (int wave = 0; wave < 3; wave++) {
                    // Each later wave lags by 0.09 of progress and grows 1.4 times faster, clamped
                    // to 0.02..1. At progress 0.5, wave 1 reaches 0.574 of the radius. Spheres
                    // under 2 blocks are skipped.
                    double delayed = Math.max(0.02, Math.min(1.0, (progress - wave * 0.09) * 1.4));
                    // An expansion stays at full strength until halfway and then fades out; a
                    // collapse fades as progress rises.
                    double fade = core.animation > 0 ? Math.min(1.0, (1.0 - progress) * 2.0) : 1.0 - progress;
                    double r = core.radius * delayed;
                    if (r < 2.0) continue;
                    sphere(c, poseStack, r, fade * (wave == 0 ? 0.22 : 0.08));
                }
            }

            if (extra > 0) sphere(c, poseStack, core.radius, extra * 0.23);

            for (CompoundTag b : core.impacts) {
                double age = time - b.m_128454_("Time");
                if (age < 0 || age >= 42) continue;
                // The fade eases from 1 to 0 over the 42-tick life.
                double fade = Math.pow(1.0 - age / 42.0, 1.4);
                double yaw = b.m_128459_("Angle");
                double pitch = b.m_128459_("Latitude");
                // The axis points at the impact from yaw Angle and pitch Latitude. The tangent is
                // horizontal and perpendicular to the yaw, and the binormal completes the frame
                // that the rings are drawn in.
                Vec3 impactAxis = new Vec3(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch));
                Vec3 tangent = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
                Vec3 binormal = impactAxis.m_82537_(tangent).m_82541_();
                for (int wave = 0; wave < 3; wave++) {
                    // The three rings start 4 ticks apart and spread 0.24 blocks of surface arc
                    // per tick. For example, at age 10, wave 1 sits at arc 1.44.
                    double birth = (age - wave * 4) * 0.24;
                    if (birth < 0.05) continue;
                    final int segments = 64;
                    for (int i = 0; i < segments; i++) {
                        double from = i * Math.PI / (segments / 2.0);
                        double to = (i + 1) * Math.PI / (segments / 2.0);
                        double thickness = 0.14;
                        // Each of the 64 segments is a band 0.14 to either side of the ring's arc,
                        // clipped at the impact point.
                        quad(c, poseStack,
                                point(impactAxis, tangent, binormal, core.radius, from, Math.max(0, birth - thickness)),
                                point(impactAxis, tangent, binormal, core.radius, to, Math.max(0, birth - thickness)),
                                point(impactAxis, tangent, binormal, core.radius, to, birth + thickness),
                                point(impactAxis, tangent, binormal, core.radius, from, birth + thickness), fade * 0.8);
                    }
                }
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
    public static final class WorldEffects {
        /**
         * This separate buffer source is flushed by this handler alone, via m_109911_ after all
         * cores are drawn.
         */
        private static final MultiBufferSource.BufferSource EFFECTS = MultiBufferSource.m_109898_(new BufferBuilder(256 * 1024));
        @SubscribeEvent public static void render(RenderLevelStageEvent event) {
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
            var minecraft = Minecraft.m_91087_();
            // With no level loaded, all recorded cores are dropped.
            if (minecraft.f_91073_ == null) { VISIBLE.clear(); return; }
            var poseStack = event.getPoseStack(); var camera = event.getCamera().m_90583_();
            // Before drawing, prunes cores for which m_58901_ holds and cores that belong to
            // another level.
            VISIBLE.keySet().removeIf(core -> core.m_58901_() || core.m_58904_() != minecraft.f_91073_);
            for (var core : List.copyOf(VISIBLE.keySet())) {
                // The distance is squared against the centre, so cores more than 256 blocks from
                // the camera are skipped.
                if (core.center().m_82557_(camera) > 256 * 256) continue;
                poseStack.m_85836_();
                // Geometry is built in block-local coordinates, so the pose is shifted to the
                // block corner relative to the camera. The finally keeps push and pop balanced if
                // drawing throws.
                try {
                    poseStack.m_85837_(core.m_58899_().m_123341_() - camera.f_82479_,
                            core.m_58899_().m_123342_() - camera.f_82480_,
                            core.m_58899_().m_123343_() - camera.f_82481_);
                    DefenseArrayRenderer.draw(core, event.getPartialTick(), poseStack, EFFECTS);
                } finally { poseStack.m_85849_(); }
            }
            EFFECTS.m_109911_();
        }
    }

    /**
     * Returns the point on a sphere of radius r that lies at surface distance arc from the axis
     * point, in direction angle around it. arc/r is the polar angle, so arc 0 gives the impact
     * point itself; the 0.5 offset centres the result on the block.
     */
    private static Vec3 point(Vec3 axis, Vec3 tangent, Vec3 binormal, double r, double angle, double arc) {
        double c = Math.cos(arc / r), s = Math.sin(arc / r);
        return axis.m_82490_(c * r).m_82549_(tangent.m_82490_(Math.cos(angle) * s * r)).m_82549_(binormal.m_82490_(Math.sin(angle) * s * r)).m_82520_(0.5, 0.5, 0.5);
    }
    /**
     * Converts spherical to Cartesian coordinates about the block centre; latitude runs from -π/2
     * at the bottom pole.
     */
    private static Vec3 at(double r, double longitude, double latitude) {
        return new Vec3(0.5 + r * Math.cos(longitude) * Math.cos(latitude), 0.5 + r * Math.sin(latitude), 0.5 + r * Math.sin(longitude) * Math.cos(latitude));
    }
    private static void coreWaves(VertexConsumer c, PoseStack poseStack, double time) {
        for (int i = 0; i < 3; i++) {
            // Three cubes are phased 24 ticks apart in a 72-tick cycle. The half-size grows from
            // 0.26 to 0.64 and alpha peaks at 0.11 mid-cycle; for example, t 0.5 gives a half-size
            // of 0.45. The centre sits 0.03 above the block middle.
            double t = ((time + i * 24) % 72.0) / 72.0;
            double s = 0.26 + t * 0.38;
            double alpha = Math.sin(t * Math.PI) * 0.11;

            Vec3 nblb = new Vec3(0.5 - s, 0.53 - s, 0.5 - s);
            Vec3 nbrb = new Vec3(0.5 + s, 0.53 - s, 0.5 - s);
            Vec3 nbrt = new Vec3(0.5 + s, 0.53 + s, 0.5 - s);
            Vec3 nblt = new Vec3(0.5 - s, 0.53 + s, 0.5 - s);
            Vec3 nflb = new Vec3(0.5 - s, 0.53 - s, 0.5 + s);
            Vec3 nfrb = new Vec3(0.5 + s, 0.53 - s, 0.5 + s);
            Vec3 nfrt = new Vec3(0.5 + s, 0.53 + s, 0.5 + s);
            Vec3 nflt = new Vec3(0.5 - s, 0.53 + s, 0.5 + s);

            quad(c, poseStack, nblb, nbrb, nbrt, nblt, alpha); // -z
            quad(c, poseStack, nflb, nfrb, nfrt, nflt, alpha); // +z
            quad(c, poseStack, nblb, nflb, nflt, nblt, alpha); // -x
            quad(c, poseStack, nbrb, nfrb, nfrt, nbrt, alpha); // +x
            quad(c, poseStack, nblt, nbrt, nfrt, nflt, alpha); // +y
            quad(c, poseStack, nblb, nbrb, nfrb, nflb, alpha); // -y
        }
    }

    private static void sphere(VertexConsumer c, PoseStack poseStack, double r, double alpha) {
        // 24 latitude bands by 96 longitude steps give 2304 quads per sphere.
        final int rows = 24, cols = 96;
        for (int row = 0; row < rows; row++) {
            double latitude = -Math.PI / 2 + row * Math.PI / rows, nextLatitude = latitude + Math.PI / rows;
            for (int col = 0; col < cols; col++) {
                double longitude = col * Math.PI * 2 / cols, nextLongitude = longitude + Math.PI * 2 / cols;
                quad(c, poseStack, at(r, longitude, latitude), at(r, nextLongitude, latitude),
                        at(r, nextLongitude, nextLatitude), at(r, longitude, nextLatitude), alpha);
            }
        }
    }
	/**
	 * Emits the quad twice with opposite winding, so it shows from both sides.
	 */
	private static void quad(VertexConsumer c, PoseStack poseStack, Vec3 v0,
	                              Vec3 v1,   Vec3 v2,    Vec3 v3, double alpha) {
	    vertex(c, poseStack, v0, alpha);
 	    vertex(c, poseStack, v1, alpha);
 	    vertex(c, poseStack, v2, alpha);
 	    vertex(c, poseStack, v3, alpha);
 	    vertex(c, poseStack, v3, alpha);
	    vertex(c, poseStack, v2, alpha);
 	    vertex(c, poseStack, v1, alpha);
 	    vertex(c, poseStack, v0, alpha);
	}

    private static void vertex(VertexConsumer c, PoseStack poseStack, Vec3 v, double alpha) {
        // The colour is a fixed pale blue, and alpha is clamped to 0..1 so strong inputs such as a
        // large flash stay in range.
        c.m_252986_(poseStack.m_85850_().m_252922_(), (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_)
                .m_85950_(0.62F, 0.82F, 1.0F, (float) Math.max(0.0, Math.min(1.0, alpha))).m_5752_();
    }
}
