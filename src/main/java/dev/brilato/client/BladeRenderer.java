/*
 * Draws blade and spell visuals on the client and darkens the screen during two render stages. At
 * the translucent-blocks stage it takes the strongest darkness reported by several visual sources
 * and covers the screen with a tinted quad. At the particles stage it walks every active visual,
 * skips distant ones, places each relative to the camera and picks a shape builder by its numeric
 * kind. All builders append four-vertex quads to one shared buffer, which is uploaded once after
 * the loop; render state is changed before drawing and restored afterwards.
 */
package dev.brilato.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import dev.brilato.ArcaneConfig;
import dev.brilato.DurationMath;
import dev.brilato.FlameBarrageMath;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Subscribed for the client distribution only, so render runs for every level render stage event
 * on the client; the class keeps no state of its own.
 */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class BladeRenderer {
    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (Minecraft.m_91087_().f_91073_ == null) return;
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            // Sources are combined with max, not summed, so overlapping effects never darken past
            // the strongest one. These three take the adjusted partial tick from
            // TimeClient.partial, while SevenStarVisuals and SaintArrivalVisuals below take the
            // raw one.
            float darkness = Math.max(HierophantSky.darkness(event.getCamera().m_90583_()),
                    Math.max(SwordVisuals.darkness(event.getCamera().m_90583_(), TimeClient.partial(event.getPartialTick())),
                            Math.max(BladeVisuals.darkness(event.getCamera().m_90583_(), TimeClient.partial(event.getPartialTick())),
                                    ElectricVisuals.darkness(event.getCamera().m_90583_(), TimeClient.partial(event.getPartialTick())))));
            darkness = Math.max(LichVisuals.darkness(), Math.max(SwordPlainAtmosphere.darkness(event.getCamera().m_90583_()), Math.max(SevenStarVisuals.darkness(event.getCamera().m_90583_(), event.getPartialTick()), Math.max(SnowVisuals.darkness(event.getCamera().m_90583_()), Math.max(darkness, SaintArrivalVisuals.darkness(event.getCamera().m_90583_(), event.getPartialTick()))))));
            // The early return keeps the shape pass from running at this stage.
            dimWorld(darkness);
            return;
        }
        // Any other stage, or an empty visual map, leaves render state untouched.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || BladeVisuals.ACTIVE.isEmpty()) return;
        Vec3 cam = event.getCamera().m_90583_();
        RenderSystem.enableBlend();
        // Source-alpha with a factor of one is additive blending, so overlapping layers brighten
        // rather than cover each other.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.disableCull();
        // Culling is off so quads show from both sides whatever their winding; depth writes are
        // off so translucent layers do not hide one another.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        // The shader colour's alpha scales every vertex alpha written below.
        RenderSystem.setShaderColor(1, 1, 1, ArcaneVisuals.alpha());
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        // One buffer collects every visual in QUADS mode, so each helper must emit vertices in
        // groups of four.
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        PoseStack pose = event.getPoseStack();
        for (BladeVisuals.Visual v : BladeVisuals.ACTIVE.values()) {
            // Kind 6 is never drawn here. The limit is max(220, coverage + 96) and is squared for
            // the comparison: coverage 300 gives 396, compared against 156816; coverage 100 gives
            // 220.
            if (v.kind == 6 || v.pos.m_82557_(cam) > Math.pow(Math.max(220, v.coverage + 96), 2)) continue;
            pose.m_85836_();
            // Kinds 2, 8, 10 and 12 are placed from previous and pos with the partial tick, so
            // they move between ticks; every other kind stays at its fixed origin.
            Vec3 o = v.kind == 2 || v.kind == 8 || v.kind == 10 || v.kind == 12 ? v.previous.m_165921_(v.pos, TimeClient.partial(event.getPartialTick())) : v.origin;
            // Translating by the offset from the camera keeps vertex coordinates small, and every
            // builder then works around a local origin.
            pose.m_85837_(o.f_82479_ - cam.f_82479_, o.f_82480_ - cam.f_82480_, o.f_82481_ - cam.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            double t = v.age + TimeClient.partial(event.getPartialTick());
            // Any kind not matched below (other than the skipped 6) falls through to the expanding
            // burst at the end.
            if (v.kind == 0) waveRibbon(b, m, v, t);
            else if (v.kind == 7) batteryCircle(b, m, v, t);
            else if (v.kind == 8) fireSword(b, m, v);
            else if (v.kind == 1) {
                // The circle's base radius is 16, so scaling by coverage / 16 makes it span
                // coverage. Its lifetime is 200 growth ticks, then DurationMath.fireRain ticks,
                // then 120 fade ticks: if fireRain returned 100, the duration is 420 and at t =
                // 360 the opacity is 0.5.
                circle(b, new Matrix4f(m).scale((float) (v.coverage / 16.0)), t, 200 + DurationMath.fireRain(v.enchantLevel) + 120);
                // The sigil grows linearly to full coverage over 200 ticks and fades on the same
                // schedule as the circle.
                SkySigilRenderer.render(b, m, v.coverage * Math.min(1, t / 200), t, Math.max(0, Math.min(1, (200 + DurationMath.fireRain(v.enchantLevel) + 120 - t) / 120)), v.enchantLevel, 0);
                if (v.enchantLevel > 0) {
                    double scale = v.coverage * Math.min(1, t / 200), opacity = Math.max(0, Math.min(1, (200 + DurationMath.fireRain(v.enchantLevel) + 120 - t) / 120));
                    // Integer division gives one extra ring pair for levels 1 to 4, two for 5 to
                    // 8, and so on; level 0 is excluded by the check above.
                    for (int r = 0; r < (v.enchantLevel + 3) / 4; r++) {
                        // Each ring sits 0.11 of the scale further out, and neighbouring rings
                        // spin in opposite directions; ring 1 has radius 0.23 × scale.
                        double radius = scale * (0.12 + r * 0.11), rotation = t * 0.012 * (r % 2 == 0 ? 1 : -1);
                        MagicCircleRenderer.ring(b, m, radius, rotation, opacity);
                        MagicCircleRenderer.polygon(b, m, 8 + r * 2, 3, radius, -t * 0.013, opacity * 0.8);
                    }
                }
            }
            else if (v.kind == 12) giantFireball(b, m, v, t);
            else if (v.kind == 10) {
                // A faint outer shell around a brighter core.
                sphere(b, m, 0.6, 0.18, t);
                sphere(b, m, 0.35, 0.85, t);
            } else if (v.kind == 2) {
                // Three nested shells from faint and wide to opaque and small, followed by a
                // trail.
                sphere(b, m, 1.35, 0.11, t);
                sphere(b, m, 0.85, 0.75, t);
                sphere(b, m, 0.47, 1, t);
                trail(b, m, v, o, cam);
            } else {
                // The fallback burst fades to nothing at t = 25. Its rings grow 0.6 and 0.4 blocks
                // per tick up to 8, so at t = 10 the radii are 6 and 4 and the opacity is 0.6; the
                // sphere appears only for the first 8 ticks.
                double a = Math.max(0, 1 - t / 25);
                MagicCircleRenderer.ring(b, m, Math.min(8, t * 0.6), 0, a);
                MagicCircleRenderer.ring(b, m, Math.min(8, t * 0.4), 0, a * 0.6);
                if (t < 8) sphere(b, m, 0.6 + t * 0.35, (1 - t / 8) * 0.5, t);
            }
            pose.m_85849_();
        }
        // A single upload covers all visuals; the lines after it put back the state that was
        // changed before drawing.
        BufferUploader.m_231202_(b.m_231175_());
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    /**
     * The growth curve is p²(3 − 2p), which eases in and out over 80 ticks up to radius 16; at t =
     * 40, p = 0.5 and the radius is 8. Three shells at 1, 0.84 and 0.48 of the radius get more
     * opaque toward the core. Each shell is a 24 × 48 grid with a step of π/24, so 48 steps make a
     * full turn; that is 3456 quads before the bands.
     */
    private static void giantFireball(BufferBuilder b, Matrix4f m, BladeVisuals.Visual v, double t) {
        double p = Math.min(1, t / 80), growth = p * p * (3 - 2 * p), radius = 16 * growth;
        for (int shellIx = 0; shellIx < 3; shellIx++) {
            double shell = shellIx == 0 ? 1 : shellIx == 1 ? 0.84 : 0.48, opacity = shellIx == 0 ? 0.26 : shellIx == 1 ? 0.48 : 0.85;
            for (int yi = 0; yi < 24; yi++) for (int zi = 0; zi < 48; zi++) {
                double y0 = -Math.PI / 2 + yi * Math.PI / 24, y1 = y0 + Math.PI / 24, z0 = zi * Math.PI / 24, z1 = z0 + Math.PI / 24;
                fireSurface(b, m, radius * shell, y0, z0, t, opacity, shellIx);
                fireSurface(b, m, radius * shell, y1, z0, t, opacity, shellIx);
                fireSurface(b, m, radius * shell, y1, z1, t, opacity, shellIx);
                fireSurface(b, m, radius * shell, y0, z1, t, opacity, shellIx);
            }
        }
        int latitudes = 48, longitudes = 8;
        // Eight bands spaced π/4 apart span latitudes ±1.4 rad and stay clear of the poles. Their
        // longitude twists by 2.8 × latitude and turns 0.035 rad per tick. Drawn at 1.025 × the
        // radius, they sit just outside the outer shell, and their width scales with p so they
        // stay thin while the ball is small.
        for (int segment = 0; segment < longitudes; segment++) for (int yi = 0; yi < latitudes; yi++) {
            double y0 = -1.4 + yi * 2.8 / latitudes, y1 = y0 + 2.8 / latitudes, a0 = segment * Math.PI / 4 + t * 0.035 + y0 * 2.8, a1 = a0 + (y1 - y0) * 2.8;
            Vec3 from = new Vec3(Math.cos(y0) * Math.cos(a0), Math.sin(y0), Math.cos(y0) * Math.sin(a0)).m_82490_(radius * 1.025), to = new Vec3(Math.cos(y1) * Math.cos(a1), Math.sin(y1), Math.cos(y1) * Math.sin(a1)).m_82490_(radius * 1.025);
            arrowQuad(b, m, from, to, from.m_82541_(), (float) (0.09 * p), 0.65f, 0.71f, 0.12f);
        }
    }

    private static void fireSurface(BufferBuilder b, Matrix4f m, double radius, double y, double z, double t, double opacity, int shell) {
        // curl lies in [−1, 1] and moves the radius by up to ±2.5%; longitude drifts 0.013 rad per
        // tick.
        double curl = Math.sin(y * 11 + z * 7 - t * 0.12) * Math.sin(z * 9 + t * 0.07), surfaceRadius = radius * (1 + 0.025 * curl), a = z + t * 0.013;
        // Shell 2, the core, has a fixed pale tint. The outer shells get more green and blue as
        // curl rises: at curl = 1, green is 0.67 and blue is 0.13.
        b.m_252986_(m, (float) (surfaceRadius * Math.cos(y) * Math.cos(a)), (float) (surfaceRadius * Math.sin(y)), (float) (surfaceRadius * Math.cos(y) * Math.sin(a))).m_85950_(1, (float) (shell == 2 ? 0.94 : 0.45 + 0.22 * (curl + 1) / 2), (float) (shell == 2 ? 0.57 : 0.05 + 0.08 * (curl + 1) / 2), (float) opacity).m_5752_();
    }
    /**
     * The same circle, with a fixed 500-tick duration.
     */
    static void circle(BufferBuilder b, Matrix4f m, double t) { circle(b, m, t, 500); }
    private static void batteryCircle(BufferBuilder b, Matrix4f m, BladeVisuals.Visual v, double t) {
        // The radius reaches coverage after 0.8 × CHARGE ticks. Opacity stays at 1 until the last
        // 60 ticks of CHARGE + firingTicks + 60, then falls linearly to zero.
        double r = v.coverage * Math.min(1, t / (ArcaneConfig.CHARGE.get() * 0.8)), opacity = Math.min(1, (ArcaneConfig.CHARGE.get() + FlameBarrageMath.firingTicks(v.enchantLevel) + 60 - t) / 60);
        if (opacity <= 0) return;
        Vec3 right = v.forward.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        // When forward is close to vertical, right comes out near zero length and the X axis is
        // used instead.
        if (right.m_82556_() < 0.01) right = new Vec3(1, 0, 0);
        Vec3 up = right.m_82537_(v.forward).m_82541_();
        double a = t * 0.045 + v.roll;
        // Six concentric rings of 64 segments each turn together by a.
        for (double radius : new double[]{1, 0.96, 0.82, 0.75, 0.48, 0.23}) {
            int segments = 64;
            for (int segment = 0; segment < segments; segment++) {
                double a0 = a + segment * Math.PI * 2 / segments, a1 = a + (segment + 1) * Math.PI * 2 / segments;
                batteryLine(b, m, right, up, Math.cos(a0) * r * radius, Math.sin(a0) * r * radius, Math.cos(a1) * r * radius, Math.sin(a1) * r * radius, opacity);
            }
        }
        for (int spike = 0; spike < 12; spike++) {
            // Each chord spans 5π/6 on radius 0.76, so the twelve form a star; it counter-rotates
            // at 0.6 of the ring speed.
            double a0 = -a * 0.6 + spike * Math.PI / 6, a1 = a0 + Math.PI * 5 / 6;
            batteryLine(b, m, right, up, Math.cos(a0) * r * 0.76, Math.sin(a0) * r * 0.76, Math.cos(a1) * r * 0.76, Math.sin(a1) * r * 0.76, opacity * 0.85);
        }
        // Eight radial ticks run from 0.48 to 0.78 of the radius.
        for (int tick = 0; tick < 8; tick++) {
            double angle = a + tick * Math.PI / 4;
            batteryLine(b, m, right, up, Math.cos(angle) * r * 0.48, Math.sin(angle) * r * 0.48, Math.cos(angle) * r * 0.78, Math.sin(angle) * r * 0.78, opacity * 0.75);
        }
    }

    private static void batteryLine(BufferBuilder b, Matrix4f m, Vec3 right, Vec3 up, double x0, double y0, double x1, double y1, double opacity) {
        Vec3 a = right.m_82490_(x0).m_82549_(up.m_82490_(y0)), c = right.m_82490_(x1).m_82549_(up.m_82490_(y1));
        // The floor of 0.0001 stops a zero-length segment from dividing by zero.
        double len = Math.max(0.0001, Math.hypot(x1 - x0, y1 - y0)), width = 0.045;
        // The side offset is the segment direction turned by 90° within the right/up plane, 0.045
        // long. A segment along right (dx = 1, dy = 0) gets 0.045 × up.
        Vec3 side = right.m_82490_(-(y1 - y0) * width / len).m_82549_(up.m_82490_((x1 - x0) * width / len));
        for (Vec3 p : new Vec3[]{a.m_82549_(side), c.m_82549_(side), c.m_82546_(side), a.m_82546_(side)}) b.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_).m_85950_(1, 0.76f, 0.18f, (float) opacity).m_5752_();
    }

    private static void fireSword(BufferBuilder b, Matrix4f m, BladeVisuals.Visual v) {
        // When forward is near vertical (|y| > 0.95), X is used as the helper axis. Width and
        // height carry the configured sword width, so every offset along them scales with that
        // setting.
        Vec3 forward = v.forward, right = forward.m_82537_(Math.abs(forward.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_(), up = forward.m_82537_(right).m_82541_(), width = right.m_82490_(ArcaneConfig.SWORD_WIDTH.get()), height = up.m_82490_(ArcaneConfig.SWORD_WIDTH.get());
        // The sword is drawn in two crossed planes so it reads from any side.
        for (Vec3 axis : new Vec3[]{width, height}) {
            // From back to front: a wide faint glow, a bright core, a triangular tip out to 1.55,
            // then a crossguard at −1.95 and a grip back to −2.95.
            arrowQuad(b, m, forward.m_82490_(-3.6), forward.m_82490_(0.18), axis, 0.14f, 0.25f, 0.68f, 0.12f);
            arrowQuad(b, m, forward.m_82490_(-1.9), forward.m_82490_(0.30), axis, 0.075f, 0.95f, 0.98f, 0.60f);
            arrowHead(b, m, forward.m_82490_(0.22), forward.m_82490_(1.55), axis, 0.075f, 0.85f);
            // The crossguard runs across the axis by ±0.36 of its length and uses forward as its
            // thickness direction.
            arrowQuad(b, m, forward.m_82490_(-1.95).m_82546_(axis.m_82490_(0.36)), forward.m_82490_(-1.95).m_82549_(axis.m_82490_(0.36)), forward, 0.05f, 0.95f, 0.78f, 0.16f);
            arrowQuad(b, m, forward.m_82490_(-2.95), forward.m_82490_(-1.95), axis, 0.04f, 0.90f, 0.79f, 0.20f);
        }
    }

    /**
     * Both endpoints are moved by ±axis × width, so the final thickness also depends on the length
     * of axis.
     */
    private static void arrowQuad(BufferBuilder b, Matrix4f m, Vec3 a, Vec3 c, Vec3 axis, float width, float opacity, float green, float blue) {
        arrowVertex(b, m, a.m_82549_(axis.m_82490_(width)), green, blue, opacity);
        arrowVertex(b, m, c.m_82549_(axis.m_82490_(width)), green, blue, opacity);
        arrowVertex(b, m, c.m_82546_(axis.m_82490_(width)), green, blue, opacity);
        arrowVertex(b, m, a.m_82546_(axis.m_82490_(width)), green, blue, opacity);
    }

    private static void arrowHead(BufferBuilder b, Matrix4f m, Vec3 a, Vec3 tip, Vec3 axis, float width, float opacity) {
        // The tip is emitted twice, which collapses the quad into a triangle; the base is darker
        // than the tip.
        arrowVertex(b, m, a.m_82549_(axis.m_82490_(width)), 0.88f, 0.30f, opacity); arrowVertex(b, m, tip, 0.98f, 0.68f, opacity);
        arrowVertex(b, m, tip, 0.98f, 0.68f, opacity); arrowVertex(b, m, a.m_82546_(axis.m_82490_(width)), 0.88f, 0.30f, opacity);
    }

    private static void arrowVertex(BufferBuilder b, Matrix4f m, Vec3 pos, float green, float blue, float opacity) {
        b.m_252986_(m, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_).m_85950_(1, green, blue, opacity).m_5752_();
    }

    static void circle(BufferBuilder b, Matrix4f m, double t, int duration) {
        // The radius is clamped to at least 0.015 × 16, so a new circle is never empty; at t = 100
        // it is 8. Spin is 0.004 rad per tick, and opacity fades over the last 120 ticks before
        // duration.
        double r = 16 * Math.max(0.015, Math.min(1, t / 200)), spin = t * 0.004, a = Math.max(0, Math.min(1, (duration - t) / 120));
        // With a budget stride of 1 all ten rings are drawn; otherwise only four are.
        double[] rings = SkyRenderBudget.stride() == 1 ? new double[]{1, 0.985, 0.94, 0.86, 0.825, 0.69, 0.66, 0.45, 0.22, 0.18} : new double[]{1, 0.86, 0.66, 0.22};
        for (double ring : rings) MagicCircleRenderer.ring(b, m, r * ring, spin, a);
        MagicCircleRenderer.polygon(b, m, 12, 5, r * 0.655, spin, a);
        MagicCircleRenderer.polygon(b, m, 6, 2, r * 0.81, -spin * 0.7, a);
        MagicCircleRenderer.polygon(b, m, 8, 3, r * 0.43, -spin * 1.4, a);
        MagicCircleRenderer.polygon(b, m, 12, 1, r * 0.69, spin, a);
        // 72 rune slots spaced 5° apart. The loop steps by the stride, so a larger stride skips
        // slots, and the extra strokes at indices divisible by 2 or 3 vary the glyphs.
        for (int i = 0; i < 72; i += SkyRenderBudget.stride()) {
            double angle = -spin * 0.6 + i * Math.PI / 36, x = Math.cos(angle) * r * 0.90, y = Math.sin(angle) * r * 0.90, rune = r * 0.012;
            MagicCircleRenderer.runeStroke(b, m, x, y, angle, -rune, -rune, rune, rune, a);
            MagicCircleRenderer.runeStroke(b, m, x, y, angle, 0, -rune * 1.8, 0, rune * 1.8, a);
            MagicCircleRenderer.runeStroke(b, m, x, y, angle, -rune, rune, rune, -rune, a);
            if (i % 2 == 0) MagicCircleRenderer.runeStroke(b, m, x, y, angle, -rune, 0, rune, 0, a);
            if (i % 3 == 0) MagicCircleRenderer.runeStroke(b, m, x, y, angle, -rune, -rune, rune, -rune, a);
        }
        for (int i = 0; i < 24; i += SkyRenderBudget.stride()) {
            double angle = spin + i * Math.PI / 12;
            MagicCircleRenderer.line(b, m, Math.cos(angle) * r * 0.22, Math.sin(angle) * r * 0.22, Math.cos(angle) * r * 0.32, Math.sin(angle) * r * 0.32, a);
        }
        // Twelve small squares on radius 0.755; each side joins corners 90° apart around a point s
        // from the centre.
        for (int j = 0; j < 12; j++) {
            double angle = -spin + j * Math.PI / 6, x = Math.cos(angle) * r * 0.755, y = Math.sin(angle) * r * 0.755, s = r * 0.022;
            for (int side = 0; side < 4; side++) {
                double b0 = angle + side * Math.PI / 2, b1 = b0 + Math.PI / 2;
                MagicCircleRenderer.line(b, m, x + Math.cos(b0) * s, y + Math.sin(b0) * s, x + Math.cos(b1) * s, y + Math.sin(b1) * s, a);
            }
        }
    }

    private static void sphere(BufferBuilder b, Matrix4f m, double r, double opacity, double t) {
        // An 8 × 16 grid of latitude and longitude quads whose longitude turns 0.03 rad per tick.
        int lat = 8, lon = 16;
        for (int yi = 0; yi < lat; yi++) for (int zi = 0; zi < lon; zi++) {
            double y0 = -Math.PI / 2 + yi * Math.PI / lat, y1 = y0 + Math.PI / lat, z0 = t * 0.03 + zi * Math.PI * 2 / lon, z1 = z0 + Math.PI * 2 / lon;
            sphereVertex(b, m, r, y0, z0, opacity);
            sphereVertex(b, m, r, y1, z0, opacity);
            sphereVertex(b, m, r, y1, z1, opacity);
            sphereVertex(b, m, r, y0, z1, opacity);
        }
    }

    private static void sphereVertex(BufferBuilder b, Matrix4f m, double r, double y, double z, double opacity) {
        // Light is 1 at the equator and 0.7 at the poles; at the equator green is 0.94 and blue is
        // 0.70.
        double light = 0.7 + 0.3 * Math.cos(y);
        b.m_252986_(m, (float) (r * Math.cos(y) * Math.cos(z)), (float) (r * Math.sin(y)), (float) (r * Math.cos(y) * Math.sin(z))).m_85950_(1, (float) (0.74 + 0.2 * light), (float) (0.20 + 0.50 * light), (float) opacity).m_5752_();
    }

    private static void trail(BufferBuilder b, Matrix4f m, BladeVisuals.Visual v, Vec3 o, Vec3 cam) {
        // The quad reaches up to origin's height, capped at 40 blocks, and is skipped unless the
        // visual is below origin.
        double y = Math.min(40, Math.max(0, v.origin.f_82480_ - o.f_82480_));
        if (y < 0.01) return;
        // side is derived from world up and the direction toward the camera, with X as the
        // fallback when it comes out near zero.
        Vec3 side = new Vec3(0, 1, 0).m_82537_(cam.m_82546_(o)).m_82541_();
        if (side.m_82556_() < 0.001) side = new Vec3(1, 0, 0);
        Vec3 bottom = new Vec3(0, y, 0);
        // A wide faint layer and a narrow bright one; each narrows to 18% and fades to zero at its
        // upper end.
        for (int layer = 0; layer < 2; layer++) {
            double width = layer == 0 ? 0.70 : 0.12;
            float opacity = layer == 0 ? 0.42f : 0.95f;
            Vec3 a = side.m_82490_(width), c = side.m_82490_(width * 0.18);
            trailVertex(b, m, a, opacity);
            trailVertex(b, m, bottom.m_82549_(c), 0);
            trailVertex(b, m, bottom.m_82546_(c), 0);
            trailVertex(b, m, a.m_82490_(-1), opacity);
        }
    }

    private static void trailVertex(BufferBuilder b, Matrix4f m, Vec3 pos, float opacity) {
        b.m_252986_(m, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_).m_85950_(1, 0.73f, 0.13f, opacity).m_5752_();
    }

    private static void waveRibbon(BufferBuilder b, Matrix4f m, BladeVisuals.Visual v, double t) {
        // The arc grows 4 blocks per tick up to 64, reached at t = 16, and the band is 1.7 deep;
        // at t = 5 it runs from 18.3 to 20.
        double range = Math.min(64, Math.max(0, t * 4)), inner = Math.max(0, range - 1.7);
        // 120 segments of 1.5° each sweep a half turn around forward in the forward/side plane.
        for (int i = 0; i < 120; i++) {
            double a = -Math.PI / 2 + i * Math.PI / 120, n = a + Math.PI / 120;
            Vec3 first = v.forward.m_82490_(Math.cos(a)).m_82549_(v.side.m_82490_(Math.sin(a))), second = v.forward.m_82490_(Math.cos(n)).m_82549_(v.side.m_82490_(Math.sin(n)));
            // A segment is left out when either outer endpoint is reported blocked, which leaves
            // gaps in the arc.
            if (DefenseArrayRenderer.blocksSpell(v.origin.m_82549_(first.m_82490_(range)), v.origin) || DefenseArrayRenderer.blocksSpell(v.origin.m_82549_(second.m_82490_(range)), v.origin)) continue;
            trailVertex(b, m, first.m_82490_(range), 0.32f);
            trailVertex(b, m, second.m_82490_(range), 0.32f);
            trailVertex(b, m, second.m_82490_(inner), 0.08f);
            trailVertex(b, m, first.m_82490_(inner), 0.08f);
        }
    }

    /**
     * Returns immediately for zero or negative darkness.
     */
    private static void dimWorld(float value) {
        if (value <= 0) return;
        // The projection is copied so it can be put back after the identity projection is used for
        // the quad.
        Matrix4f oldProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        PoseStack modelView = RenderSystem.getModelViewStack();
        modelView.m_85836_();
        modelView.m_166856_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(new Matrix4f(), VertexSorting.f_276633_);
        // With depth testing off the quad covers everything, and the default blend darkens the
        // scene instead of adding to it.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1, 1, 1, ArcaneVisuals.alpha());
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // At most 60% cover: a darkness of 0.5 gives alpha 0.3.
        float a = value * 0.60f;
        // Full-screen quad in clip space with identity projection
        b.m_5483_(-1, -1, 0).m_85950_(0.005f, 0.006f, 0.016f, a).m_5752_();
        b.m_5483_(1, -1, 0).m_85950_(0.005f, 0.006f, 0.016f, a).m_5752_();
        b.m_5483_(1, 1, 0).m_85950_(0.005f, 0.006f, 0.016f, a).m_5752_();
        b.m_5483_(-1, 1, 0).m_85950_(0.005f, 0.006f, 0.016f, a).m_5752_();
        BufferUploader.m_231202_(b.m_231175_());
        // Projection and model view are restored before the remaining state, in reverse order of
        // setup.
        RenderSystem.setProjectionMatrix(oldProjection, VertexSorting.f_276450_);
        modelView.m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }
}
