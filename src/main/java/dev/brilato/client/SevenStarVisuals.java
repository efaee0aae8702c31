/*
 * Keeps a client-side table of active seven-star boss effects, each created from a network packet
 * and keyed by the packet id. Every client tick it spawns snow particles and plays sounds for each
 * effect, ages it, and drops it once its age reaches its end. Every frame it draws the effects
 * after particles in two batches: untextured quads for circles, pillars, rings, walls and swords,
 * then textured inscriptions. darkness reads the same table to let other code darken points near
 * an effect. The table is emptied whenever the client level object changes, so effects from an
 * earlier world never carry over.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brilato.SevenStarMath;
import dev.brilato.SpellNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class SevenStarVisuals {
    /**
     * Shared by add, tick, render, darkness and nearby; a later packet with the same id replaces
     * the earlier visual outright.
     */
    private static final Map<Integer, Visual> ACTIVE = new HashMap<>();
    /**
     * The level ACTIVE belongs to, compared by identity in add and tick; a mismatch clears every
     * visual before the new level is stored.
     */
    private static ClientLevel level;

    /**
     * Counts visuals within 360 blocks of the camera (129600 is 360 squared) without applying the
     * size scale, unlike the render cull, which uses 360 times that scale.
     */
    static int nearby(Vec3 camera) { int count = 0; for (Visual visual : ACTIVE.values()) if (visual.packet.origin().m_82557_(camera) < 129600.0) count++; return count; }
    /**
     * Scale factor for one effect: only when the direction's z is exactly 1.0 does its x act as
     * the scale, floored at 1/36. For example, x 0.5 with z 1.0 gives 0.5, x 0.01 with z 1.0 gives
     * about 0.0278, and any z other than 1.0 gives 1.0.
     */
    private static double size(SpellNetwork.BossEffect packet) { return packet.direction().f_82481_ == 1.0 ? Math.max(1.0 / 36.0, packet.direction().f_82479_) : 1.0; }

    /**
     * Mutable per-effect state; age starts at the packet's age, so a client that receives the
     * packet late joins the effect partway through, and end is the age at which tick removes it.
     */
    private static final class Visual {
        final SpellNetwork.BossEffect packet;
        int age;
        int end;
        Visual(SpellNetwork.BossEffect packet) { this.packet = packet; this.age = packet.age(); this.end = packet.duration(); }
    }

    /**
     * Rebinding the level first ensures a packet never lands in a table left over from another
     * world.
     */
    public static void add(SpellNetwork.BossEffect packet) {
        if (level != Minecraft.m_91087_().f_91073_) { ACTIVE.clear(); level = Minecraft.m_91087_().f_91073_; }
        // Kind 17 never creates a visual: it sets an existing one's end to 60 ticks past its
        // current age, matching the 60-tick fade-out, so the effect fades from full strength to
        // zero. For example, age 120 and end 600 becomes end 180. An unknown id is ignored.
        if (packet.kind() == 17) {
            Visual active = ACTIVE.get(packet.id());
            if (active != null) active.end = active.age + 60;
        } else ACTIVE.put(packet.id(), new Visual(packet));
    }
    /**
     * Forgetting the level as well makes the next add or tick rebind to whatever level is current.
     */
    public static void reset() { ACTIVE.clear(); level = null; }
    /**
     * Snapshots the current visuals; the returned Runnable later removes exactly those objects.
     * Visual keeps Object equality, so effects added after the capture survive, including one that
     * replaced a captured visual under the same id.
     */
    public static Runnable captureCancel() { var saved = new ArrayList<>(ACTIVE.values()); return () -> ACTIVE.values().removeAll(saved); }
    /**
     * Runs only in the END phase and skips work when there is no level, when mc.m_91104_() is
     * true, or when TimeClient.step() returns false. snow and audio see the age before it is
     * incremented, so age-0 sounds fire on the first processed tick.
     */
    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) { if (event.phase != TickEvent.Phase.END) return; Minecraft mc = Minecraft.m_91087_(); if (level != mc.f_91073_) { ACTIVE.clear(); level = mc.f_91073_; } if (level == null || mc.m_91104_() || !TimeClient.step()) return; ACTIVE.values().removeIf(visual -> { snow(visual); audio(visual); visual.age++; return visual.age >= visual.end; }); }

    /**
     * Takes the maximum over visuals of 1.45 times a radial factor, a 200-tick growth ramp and the
     * 60-tick fade-out. The radial factor is 1 within 200 times the scale and falls to 0 at 280
     * times the scale. For example, at scale 1 and distance 240 it is (280 - 240) / 80 = 0.5,
     * giving 0.725 at full growth. The result can exceed 1.
     */
    public static float darkness(Vec3 point, float partial) { float result = 0; for (Visual visual : ACTIVE.values()) { double age = visual.age + TimeClient.partial(partial); result = Math.max(result, (float)(1.45 * Math.max(0, Math.min(1, (280.0 * size(visual.packet) - visual.packet.origin().m_82554_(point)) / (80 * size(visual.packet)))) * Math.min(1, age / 200.0) * Math.min(1, (visual.end - age) / 60.0))); } return result; }

    /**
     * Draws nothing outside the AFTER_PARTICLES stage or when the table is empty.
     */
    @SubscribeEvent public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ACTIVE.isEmpty()) return;
        // Blend factors 770 and 1 (source alpha and one) make the quads additive. Depth writes are
        // off so overlapping translucent layers don't hide each other, and culling is off so
        // single-sided quads show from both sides. The finally block restores all of this even if
        // drawing throws.
        Vec3 cam = event.getCamera().m_90583_(); PoseStack pose = event.getPoseStack(); RenderSystem.enableBlend(); RenderSystem.blendFunc(770, 1); RenderSystem.disableCull(); RenderSystem.depthMask(false); RenderSystem.setShaderColor(1, 1, 1, ArcaneVisuals.alpha());
        // The first batch holds every untextured quad of all visuals and is uploaded once; the
        // textured inscriptions need a different shader and format, so they go in a second batch.
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_(); RenderSystem.setShader(GameRenderer::m_172811_); buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        try {
        for (Visual visual : ACTIVE.values()) {
            SpellNetwork.BossEffect packet = visual.packet;
            // Culls effects whose origin is farther than 360 times their scale from the camera,
            // comparing squared distances.
            double s = size(packet); Vec3 nearCam = event.getCamera().m_90583_(); if (packet.origin().m_82557_(nearCam) > Math.pow(360.0 * s, 2)) continue;
            // camera position expressed in the effect's scaled frame
            Vec3 drawCam = packet.origin().m_82549_(nearCam.m_82546_(packet.origin()).m_82490_(1 / s));
            // Geometry is built in unscaled effect units relative to drawCam, and this scale maps
            // it back to world offsets. For example, with scale 0.5, origin 0 and camera 10,
            // drawCam is 20, and an effect-unit point at 40 lands at (40 - 20) * 0.5 = 10 from the
            // camera, which is world position 20 = 40 * 0.5. This push is popped at the end of the
            // per-visual loop.
            pose.m_85836_(); pose.m_85841_((float)s, (float)s, (float)s);
            double age = visual.age + TimeClient.partial(event.getPartialTick());
            // Fades in over the first 30 ticks and out over the last 60; for example, age 15 with
            // end 600 gives 0.5. Growth separately reaches full size at 200 ticks.
            double fade = Math.min(1, age / 30.0) * Math.min(1, (visual.end - age) / 60.0);
            double growth = Math.min(1, age / 200.0);

            // The crown circle and sigil sit 145.6 units above the origin, with a radius that
            // grows to 208.
            pose.m_85836_(); pose.m_85837_(packet.origin().f_82479_ - drawCam.f_82479_, packet.origin().f_82480_ + 145.6 - drawCam.f_82480_, packet.origin().f_82481_ - drawCam.f_82481_);
            SwordRenderer.circle(buffer, pose.m_85850_().m_252922_(), 208.0 * growth, age, fade); SkySigilRenderer.render(buffer, pose.m_85850_().m_252922_(), 208.0 * growth, age, fade, 8, 2); pose.m_85849_();

            pose.m_85836_(); pose.m_85837_(packet.origin().f_82479_ - drawCam.f_82479_, packet.origin().f_82480_ + 41.6 - drawCam.f_82480_, packet.origin().f_82481_ - drawCam.f_82481_);
            // Joins the star points 0 through 6 in order as six ribbons, an open chain with no
            // edge from 6 back to 0. link draws at y 0 in this pose, which is already raised 41.6
            // units.
            MagicCircleRenderer.color(0.9f, 0.97f, 1f); for (int[] e : new int[][]{{0,1},{1,2},{2,3},{3,4},{4,5},{5,6}}) { Vec3 a = SevenStarMath.point(e[0]), b = SevenStarMath.point(e[1]); link(buffer, pose.m_85850_().m_252922_(), a, b, fade); } pose.m_85849_();

            for (int i = 0; i < 7; i++) {
                Vec3 local = packet.origin().m_82549_(SevenStarMath.point(i));
                double waveAge = age - SevenStarMath.waveStart(i); boolean awake = waveAge >= 0;
                // Colour runs from star 0 at (0.74, 0.90, 1.00) to star 6 at (1.00, 0.84, 0.38).
                double t = i / 6.0; float red = (float)(0.74 + 0.26 * t), green = (float)(0.9 - 0.06 * t), blue = (float)(1.0 - 0.62 * t);
                // flash is 1 at the moment a star awakens and decays to 0 over 46 ticks; sleeping
                // stars have no flash.
                double reveal = Math.min(1, age / 200.0); double flash = awake ? Math.max(0, 1.0 - waveAge / 46.0) : 0;
                double base = packet.origin().f_82480_ + 0.06, top = packet.origin().f_82480_ + 41.6;
                // girth grows from 0.55 to 1.6 with reveal and is multiplied by up to 3.1 during
                // the flash, reaching 4.96 at full reveal. Sleeping stars draw at 72% alpha.
                double girth = (0.55 + 1.05 * reveal) * (1 + 2.1 * flash), alpha = fade * (0.30 + 0.55 * reveal) * (awake ? 1.0 : 0.72);
                pillar(buffer, pose.m_85850_().m_252922_(), local, base, top, girth * 0.34, girth, drawCam, red, green, blue, alpha * 0.85);
                // The upper shaft runs from the pillar top to packet.targetId() + 40, capped at
                // 260 above the top, and tapers; pillar draws nothing when that height is not
                // above the top.
                pillar(buffer, pose.m_85850_().m_252922_(), local, top, Math.min(packet.targetId() + 40.0, top + 260.0), girth * 0.26, girth * 0.10, drawCam, red, green, blue, alpha * 0.35);
                // Up to two ground shockwave rings per awakening. The second starts 9 ticks later,
                // is 15% smaller and 62% as bright. Each reaches radius 208 at 60 ticks and fades
                // out by 88.
                if (awake && waveAge < 96) for (int r = 0; r < 2; r++) {
                    double age2 = waveAge - r * 9; if (age2 < 0 || age2 > 88) continue;
                    double radius = 208.0 * Math.min(1, age2 / 60.0) * (1 - 0.15 * r), alpha2 = fade * Math.max(0, 1.0 - age2 / 88.0) * (r == 0 ? 1 : 0.62);
                    groundRing(buffer, pose.m_85850_().m_252922_(), local, base, radius, r == 0 ? 3.4 : 1.8, drawCam, red, green, blue, alpha2 * 0.9, 80);
                    // A white inner rim inset by 4.5 or 2.6, kept at a radius of at least 0.1.
                    groundRing(buffer, pose.m_85850_().m_252922_(), local, base, Math.max(0.1, radius - (r == 0 ? 4.5 : 2.6)), 0.8, drawCam, 1, 1, 1, alpha2 * 0.55, 80);
                }
                groundRing(buffer, pose.m_85850_().m_252922_(), local, base, 10 + 16 * growth, 1.5 + 2.2 * growth, drawCam, red, green, blue, fade * 0.45 * (0.35 + 0.65 * growth), 72);
                groundRing(buffer, pose.m_85850_().m_252922_(), local, base + 0.05, 8 + 26 * growth, 0.9, drawCam, 1, 1, 1, fade * 0.30 * growth, 72);
                // Three small rotating circles stacked at 24%, 52% and 80% of the pillar height.
                // Even and odd layers spin in opposite directions, and they swell by up to 90%
                // during the flash.
                for (int f = 0; f < 3; f++) {
                    double elevation = base + (top - base) * (0.24 + f * 0.28);
                    double size = (1.9 + f * 0.85) * growth * (1 + flash * 0.9);
                    pose.m_85836_(); pose.m_85837_(local.f_82479_ - drawCam.f_82479_, elevation - drawCam.f_82480_, local.f_82481_ - drawCam.f_82481_);
                    MagicCircleRenderer.color(red, green, blue);
                    MagicCircleRenderer.ring(buffer, pose.m_85850_().m_252922_(), size, age * (f % 2 == 0 ? 0.034 : -0.027), fade * (0.4 + 0.6 * growth) * (0.62 - 0.10 * f));
                    MagicCircleRenderer.polygon(buffer, pose.m_85850_().m_252922_(), 6, 2, size * 0.78, -age * 0.021, fade * 0.45);
                    MagicCircleRenderer.polygon(buffer, pose.m_85850_().m_252922_(), 8, 3, size * 0.48, age * 0.027, fade * 0.38);
                    pose.m_85849_();
                }
                // For 54 ticks after awakening, twelve radial rune bars spaced 30 degrees apart
                // rotate around the pillar top. Their length shrinks from 19 to 9, scaled by
                // min(1, growth + 0.3), while their width and alpha fall linearly to zero.
                if (awake && waveAge < 54.0) {
                    double awakening = (9 + 10 * Math.max(0, 1.0 - waveAge / 54.0)) * Math.min(1, growth + 0.3);
                    for (int rune = 0; rune < 12; rune++) {
                        double angle = rune * Math.PI / 6 + age * 0.03;
                        double cos = Math.cos(angle), sin = Math.sin(angle), inner = 2.4, outer = inner + awakening, width = 0.55 * (1 - waveAge / 54.0);
                        Vec3 side = new Vec3(-sin * width, 0, cos * width);
                        Vec3 root = new Vec3(local.f_82479_, top, local.f_82481_);
                        quadWorld(buffer, pose.m_85850_().m_252922_(), root.m_82520_(cos * inner, 0, sin * inner).m_82549_(side),
                                root.m_82520_(cos * outer, 0, sin * outer).m_82549_(side),
                                root.m_82520_(cos * outer, 0, sin * outer).m_82546_(side),
                                root.m_82520_(cos * inner, 0, sin * inner).m_82546_(side), drawCam, 1f, 0.96f, 0.82f,
                                fade * (1 - waveAge / 54.0) * 0.8);
                    }
                }
                // Before awakening the band radius grows to 6.5 with growth. After awakening it
                // starts at 7 and shrinks, hitting the 0.8 floor at about 62 ticks.
                double ringRadius = awake ? Math.max(0.8, 7.0 * Math.max(0, 1.0 - waveAge / 70.0)) : 6.5 * growth;
                if (waveAge >= 0 && waveAge <= 56) {
                    // A 56-tick shockwave expands from radius 0 to 208. Its wall spans heights
                    // from packet.casterId() to packet.targetId() + 160, and the sword swarm
                    // follows the same radius.
                    double wallRadius = 208.0 * waveAge / 56.0, wall = fade * Math.max(0, 1 - waveAge / 70.0);
                    cylinderWall(buffer, pose.m_85850_().m_252922_(), local, packet.casterId(), packet.targetId() + 160, wallRadius, drawCam, red, green, blue, wall * 0.60, 64);
                    groundRing(buffer, pose.m_85850_().m_252922_(), local, packet.casterId(), wallRadius, 1.1, drawCam, 1, 1, 1, wall * 0.85, 64);
                    groundRing(buffer, pose.m_85850_().m_252922_(), local, packet.targetId() + 160, wallRadius, 1.1, drawCam, 1, 1, 1, wall * 0.55, 64);
                    swarm(buffer, pose, local, drawCam, age, wallRadius, waveAge, fade);
                }
                // A vertical band of 48 quads at ringRadius. point subtracts only the camera's x
                // and z, so the heights here are made camera-relative by hand, and the top edge is
                // drawn at 55% alpha.
                for (int segment = 0; segment < 48; segment++) {
                    double a1 = segment * Math.PI / 24, a2 = (segment + 1) * Math.PI / 24, ringAlpha = alpha * (awake ? 0.55 : 1);
                    point(buffer, pose.m_85850_().m_252922_(), local.f_82479_ + Math.cos(a1) * ringRadius, packet.casterId() - drawCam.f_82480_, local.f_82481_ + Math.sin(a1) * ringRadius, drawCam, ringAlpha);
                    point(buffer, pose.m_85850_().m_252922_(), local.f_82479_ + Math.cos(a2) * ringRadius, packet.casterId() - drawCam.f_82480_, local.f_82481_ + Math.sin(a2) * ringRadius, drawCam, ringAlpha);
                    point(buffer, pose.m_85850_().m_252922_(), local.f_82479_ + Math.cos(a2) * ringRadius, packet.targetId() + 160 - drawCam.f_82480_, local.f_82481_ + Math.sin(a2) * ringRadius, drawCam, ringAlpha * 0.55);
                    point(buffer, pose.m_85850_().m_252922_(), local.f_82479_ + Math.cos(a1) * ringRadius, packet.targetId() + 160 - drawCam.f_82480_, local.f_82481_ + Math.sin(a1) * ringRadius, drawCam, ringAlpha * 0.55);
                }
                // The top sigil's ring and hexagon enlarge during the flash and scale with growth.
                pose.m_85836_(); pose.m_85837_(local.f_82479_ - drawCam.f_82479_, top - drawCam.f_82480_, local.f_82481_ - drawCam.f_82481_);
                MagicCircleRenderer.color(red, green, blue); MagicCircleRenderer.ring(buffer, pose.m_85850_().m_252922_(), (5.4 + flash * 4.5) * growth, age * 0.05, fade); MagicCircleRenderer.polygon(buffer, pose.m_85850_().m_252922_(), 6, 2, (4.2 + flash * 3.2) * growth, -age * 0.04, fade * 0.8); pose.m_85849_();
            }
            pose.m_85849_();
        }

        // The first batch must be uploaded before the builder is restarted with the textured
        // format and the calligraphy texture.
        BufferUploader.m_231202_(buffer.m_231175_()); RenderSystem.setShader(GameRenderer::m_172820_); RenderSystem.setShaderTexture(0, new ResourceLocation("brilato", "textures/effect/sword_calligraphy.png"));
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // Repeats the same cull, camera remap, scale and timing as the first pass so the
        // inscriptions line up with the circles.
        for (Visual visual : ACTIVE.values()) {
            SpellNetwork.BossEffect packet = visual.packet;
            double s = size(packet); Vec3 nearCam = event.getCamera().m_90583_(); if (packet.origin().m_82557_(nearCam) > Math.pow(360.0 * s, 2)) continue;
            Vec3 drawCam = packet.origin().m_82549_(nearCam.m_82546_(packet.origin()).m_82490_(1 / s));
            pose.m_85836_(); pose.m_85841_((float)s, (float)s, (float)s);
            double age = visual.age + TimeClient.partial(event.getPartialTick());
            double fade = Math.min(1, age / 30.0) * Math.min(1, (visual.end - age) / 60.0);
            double growth = Math.min(1, age / 200.0);
            // Three inscription layers step down 8 units each from 145.6, shrink by 15.6 in radius
            // each, and alternate direction by negating the age.
            for (int layer = 0; layer < 3; layer++) {
                pose.m_85836_(); pose.m_85837_(packet.origin().f_82479_ - drawCam.f_82479_, packet.origin().f_82480_ + 145.6 - layer * 8 - drawCam.f_82480_, packet.origin().f_82481_ - drawCam.f_82481_);
                SwordRenderer.inscriptions(buffer, pose.m_85850_().m_252922_(), (208.0 - layer * 15.6) * growth, age * (layer % 2 == 0 ? 1 : -1), fade, 16, 10); pose.m_85849_();
            }
            pose.m_85849_();
        }

        BufferUploader.m_231202_(buffer.m_231175_());
        } finally { MagicCircleRenderer.color(1f, 0.80f, 0.25f); RenderSystem.depthMask(true); RenderSystem.enableCull(); RenderSystem.defaultBlendFunc(); RenderSystem.disableBlend(); RenderSystem.setShaderColor(1, 1, 1, 1); }
    }

    /**
     * Draws four crossed vertical planes 45 degrees apart, each a trapezoid whose half-width grows
     * from inner at the bottom to outer at the top. Two narrower white planes at 42% width,
     * rotated by 0.39 radians, form a core.
     */
    private static void pillar(BufferBuilder buffer, Matrix4f pose, Vec3 local, double bottom, double top, double inner, double outer, Vec3 camera, float red, float green, float blue, double alpha) {
        if (top <= bottom || alpha <= 0) return;
        for (int plane = 0; plane < 4; plane++) {
            double a = plane * Math.PI / 4, cos = Math.cos(a), sin = Math.sin(a);
            Vec3 nearA = new Vec3(local.f_82479_ + cos * inner, bottom, local.f_82481_ + sin * inner), nearB = new Vec3(local.f_82479_ - cos * inner, bottom, local.f_82481_ - sin * inner);
            quadWorld(buffer, pose, nearA, new Vec3(local.f_82479_ + cos * outer, top, local.f_82481_ + sin * outer),
                    new Vec3(local.f_82479_ - cos * outer, top, local.f_82481_ - sin * outer),
                    nearB, camera, red, green, blue, alpha * 0.55);
        }
        for (int plane = 0; plane < 2; plane++) {
            double a = plane * Math.PI / 2 + 0.39, cos = Math.cos(a), sin = Math.sin(a);
            Vec3 nearA = new Vec3(local.f_82479_ + cos * inner * 0.42, bottom, local.f_82481_ + sin * inner * 0.42), nearB = new Vec3(local.f_82479_ - cos * inner * 0.42, bottom, local.f_82481_ - sin * inner * 0.42);
            quadWorld(buffer, pose, nearA, new Vec3(local.f_82479_ + cos * outer * 0.42, top, local.f_82481_ + sin * outer * 0.42),
                    new Vec3(local.f_82479_ - cos * outer * 0.42, top, local.f_82481_ - sin * outer * 0.42),
                    nearB, camera, 1, 1, 1, alpha * 0.55);
        }
    }

    /**
     * A flat annulus at height y; the inner radius is clamped to 0, so a width larger than the
     * radius yields a filled disc.
     */
    private static void groundRing(BufferBuilder buffer, Matrix4f pose, Vec3 local, double y, double radius, double width, Vec3 camera, float red, float green, float blue, double alpha, int segments) {
        if (radius <= 0 || alpha <= 0) return;
        double inner = Math.max(0, radius - width);
        for (int s = 0; s < segments; s++) { double a0 = s * Math.PI * 2 / segments, a1 = a0 + Math.PI * 2 / segments;
            quadWorld(buffer, pose, new Vec3(local.f_82479_ + Math.cos(a0) * radius, y, local.f_82481_ + Math.sin(a0) * radius),
                    new Vec3(local.f_82479_ + Math.cos(a1) * radius, y, local.f_82481_ + Math.sin(a1) * radius),
                    new Vec3(local.f_82479_ + Math.cos(a1) * inner, y, local.f_82481_ + Math.sin(a1) * inner),
                    new Vec3(local.f_82479_ + Math.cos(a0) * inner, y, local.f_82481_ + Math.sin(a0) * inner), camera, red, green, blue, alpha); }
    }

    /**
     * A vertical band of segment quads around the centre between the heights from and to; it is
     * skipped for a non-positive radius, non-positive alpha, or an empty height range.
     */
    private static void cylinderWall(BufferBuilder buffer, Matrix4f pose, Vec3 local, double from, double to, double radius, Vec3 camera, float red, float green, float blue, double alpha, int segments) {
        if (radius <= 0 || alpha <= 0 || to <= from) return;
        for (int segment = 0; segment < segments; segment++) {
            double a0 = segment * Math.PI * 2 / segments, a1 = a0 + Math.PI * 2 / segments, cos0 = Math.cos(a0), sin0 = Math.sin(a0), cos1 = Math.cos(a1), sin1 = Math.sin(a1);
            quadWorld(buffer, pose, new Vec3(local.f_82479_ + cos0 * radius, from, local.f_82481_ + sin0 * radius), new Vec3(local.f_82479_ + cos1 * radius, from, local.f_82481_ + sin1 * radius),
                    new Vec3(local.f_82479_ + cos1 * radius, to, local.f_82481_ + sin1 * radius), new Vec3(local.f_82479_ + cos0 * radius, to, local.f_82481_ + sin0 * radius), camera, red, green, blue, alpha);
        }
    }

    /**
     * Vertices must be given around the quad's edge in order, not crosswise, for the QUADS mode to
     * form a proper quad.
     */
    private static void quadWorld(BufferBuilder buffer, Matrix4f pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d, Vec3 camera, float red, float green, float blue, double alpha) {
        vertex(buffer, pose, a, camera, red, green, blue, alpha); vertex(buffer, pose, b, camera, red, green, blue, alpha);
        vertex(buffer, pose, c, camera, red, green, blue, alpha); vertex(buffer, pose, d, camera, red, green, blue, alpha);
    }
    /**
     * Subtracts the camera from a world point so the pose only has to scale. Negative alpha is
     * clamped to 0, which point does not do.
     */
    private static void vertex(BufferBuilder buffer, Matrix4f pose, Vec3 point, Vec3 camera, float red, float green, float blue, double alpha) { buffer.m_252986_(pose, (float)(point.f_82479_ - camera.f_82479_), (float)(point.f_82480_ - camera.f_82480_), (float)(point.f_82481_ - camera.f_82481_)).m_85950_(red, green, blue, (float)Math.max(0, alpha)).m_5752_(); }
    /**
     * Runs only in the first 400 ticks and within 300 blocks of the player. It spawns 3 flakes per
     * tick for the first 200 ticks, then 5, in a disc 2 to 167 units wide, 4 to 56 (later 76)
     * units high, scaled by the effect size. Each flake gets slight sideways drift and falls at
     * 0.02 to 0.055 per tick.
     */
    private static void snow(Visual visual) { if (visual.age >= 400) return; LocalPlayer player = Minecraft.m_91087_().f_91074_; if (player == null || level == null) return; Vec3 origin = visual.packet.origin(); if (origin.m_82557_(player.m_20182_()) > 300.0 * 300.0) return; int amount = visual.age < 200 ? 3 : 5; RandomSource random = player.m_217043_(); for (int index = 0; index < amount; index++) { double angle = random.m_188500_() * Math.PI * 2, radius = (2 + random.m_188500_() * 165.0) * size(visual.packet), x = origin.f_82479_ + Math.cos(angle) * radius, z = origin.f_82481_ + Math.sin(angle) * radius, y = origin.f_82480_ + (4 + random.m_188500_() * (visual.age < 200 ? 52 : 72)) * size(visual.packet); level.m_7106_(ParticleTypes.f_175821_, x, y, z, (random.m_188500_() - 0.5) * 0.03, -0.02 - random.m_188500_() * 0.035, (random.m_188500_() - 0.5) * 0.03); } }
    /**
     * Sounds play at the player's own position, so their loudness doesn't depend on distance to
     * the effect. The hum repeats at ages 0, 40, 80, 120 and 160, with pitch rising from 0.5 to
     * 0.82. Each star's wave start adds three sounds, the first pitched 0.025 higher per star.
     * level is non-null here because tick returns earlier otherwise.
     */
    private static void audio(Visual visual) { Minecraft mc = Minecraft.m_91087_(); if (mc.f_91074_ == null || visual.packet.origin().m_82557_(mc.f_91074_.m_20182_()) > 300.0 * 300.0) return; Vec3 at = mc.f_91074_.m_20182_(); if (visual.age < 200 && visual.age % 40 == 0) level.m_7785_(at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_215762_, SoundSource.NEUTRAL, 0.55f, 0.5f + visual.age * 0.002f, false); for (int i = 0; i < 7; i++) if (visual.age == SevenStarMath.waveStart(i)) { level.m_7785_(at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_215771_, SoundSource.NEUTRAL, 1f, 0.5f + i * 0.025f, false); level.m_7785_(at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12563_, SoundSource.NEUTRAL, 0.22f, 0.55f, false); level.m_7785_(at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11913_, SoundSource.NEUTRAL, 0.8f, 0.55f, false); } }
    private static void swarm(BufferBuilder buffer, PoseStack pose, Vec3 local, Vec3 camera, double age, double radius, double waveAge, double fade) {
        // The envelope fades in over the first 5 ticks of the 56-tick wave and out over the last
        // 8.
        double envelope = fade * Math.min(1, waveAge / 5.0) * Math.min(1, (56.0 - waveAge) / 8.0);
        for (int sword = 0; sword < 96; sword++) {
            double angle = age * 0.9 + sword * 2.399; double orbit = Math.max(1, radius) + Math.sin(age * 0.30 + sword) * 1.5;
            // Each sword falls 3 units per tick from 180 above the star and wraps back after 260
            // units; the per-sword offset of 7.3 staggers them vertically.
            double y = local.f_82480_ + 180 - (waveAge * 3.0 + sword * 7.3) % 260;
            Vec3 point = new Vec3(local.f_82479_ + Math.cos(angle) * orbit, y, local.f_82481_ + Math.sin(angle) * orbit);
            Vec3 motion = new Vec3(-Math.sin(angle) * orbit * 0.9, -3, Math.cos(angle) * orbit * 0.9).m_82541_();
            pose.m_85836_(); pose.m_85837_(point.f_82479_ - camera.f_82479_, point.f_82480_ - camera.f_82480_, point.f_82481_ - camera.f_82481_);
            // Turns the sword's local up axis against its motion, which is a tangential and
            // downward direction, so each blade points the way it travels.
            pose.m_252781_(new Quaternionf().rotationTo(new Vector3f(0, 1, 0), new Vector3f((float)-motion.f_82479_, (float)-motion.f_82480_, (float)-motion.f_82481_)));
            SwordRenderer.sword(buffer, pose.m_85850_().m_252922_(), 1.6, 0.12, envelope * 0.85, true, false); pose.m_85849_();
            // Every other sword trails a glint reaching 3 units behind it along its motion.
            if (sword % 2 == 0) { Vec3 head = point.m_82546_(motion.m_82490_(3)); glint(buffer, pose.m_85850_().m_252922_(), head.m_82546_(camera), point.m_82546_(camera), 0.035, envelope * 0.65); }
        }
        // 120 thin sheets circle on the wall radius and fall at 4 units per tick, wrapping the
        // same way as the swords.
        for (int sheet = 0; sheet < 120; sheet++) {
            double angle = age * 0.65 + sheet * 2.399, y = local.f_82480_ + 180 - (waveAge * 4.0 + sheet * 5.3) % 260;
            Vec3 point = new Vec3(local.f_82479_ + Math.cos(angle) * radius, y, local.f_82481_ + Math.sin(angle) * radius).m_82546_(camera);
            glint(buffer, pose.m_85850_().m_252922_(), point, point.m_82520_(-Math.sin(angle) * 0.8, -0.5, Math.cos(angle) * 0.8), 0.06, envelope * 0.75);
        }
    }
    /**
     * Draws a ribbon from start to end, twice width across, with its side taken horizontally from
     * the cross product with up. The inputs are already camera-relative, so a zero camera is
     * passed.
     */
    private static void glint(BufferBuilder buffer, Matrix4f pose, Vec3 start, Vec3 end, double width, double alpha) { Vec3 side = end.m_82546_(start).m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(width); point(buffer, pose, start.f_82479_ + side.f_82479_, start.f_82480_, start.f_82481_ + side.f_82481_, Vec3.f_82478_, alpha); point(buffer, pose, end.f_82479_ + side.f_82479_, end.f_82480_, end.f_82481_ + side.f_82481_, Vec3.f_82478_, alpha); point(buffer, pose, end.f_82479_ - side.f_82479_, end.f_82480_, end.f_82481_ - side.f_82481_, Vec3.f_82478_, alpha); point(buffer, pose, start.f_82479_ - side.f_82479_, start.f_82480_, start.f_82481_ - side.f_82481_, Vec3.f_82478_, alpha); }
    /**
     * A flat ribbon 1.2 units wide at y 0 between two origin-relative points; the pose carries the
     * translation, so a zero camera is passed.
     */
    private static void link(BufferBuilder buffer, Matrix4f pose, Vec3 a, Vec3 b, double alpha) { Vec3 side = b.m_82546_(a).m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(0.6); point(buffer, pose, a.f_82479_ + side.f_82479_, 0, a.f_82481_ + side.f_82481_, Vec3.f_82478_, alpha); point(buffer, pose, b.f_82479_ + side.f_82479_, 0, b.f_82481_ + side.f_82481_, Vec3.f_82478_, alpha); point(buffer, pose, b.f_82479_ - side.f_82479_, 0, b.f_82481_ - side.f_82481_, Vec3.f_82478_, alpha); point(buffer, pose, a.f_82479_ - side.f_82479_, 0, a.f_82481_ - side.f_82481_, Vec3.f_82478_, alpha); }
    /**
     * Uses a fixed pale colour and subtracts only the camera's x and z; callers pass y already
     * relative to the camera or pose. Alpha is not clamped.
     */
    private static void point(BufferBuilder buffer, Matrix4f pose, double x, double y, double z, Vec3 camera, double alpha) { buffer.m_252986_(pose, (float)(x - camera.f_82479_), (float)y, (float)(z - camera.f_82481_)).m_85950_(0.9f, 0.97f, 1f, (float)alpha).m_5752_(); }
}
