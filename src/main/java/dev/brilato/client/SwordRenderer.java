/*
 * Draws every active sword visual in world space after particles, and shakes the camera during
 * heavy impacts. The render handler makes two passes over SwordVisuals.ACTIVE. The first pass adds
 * untextured colored quads with additive blending and picks a drawing branch by each visual's
 * kind. The second pass draws textured glyph rings for sky visuals only. The sword and facet
 * helpers share three static fields (materialization, swordLength, pureSilver), which a caller
 * sets before calling sword and resets afterwards. The quake handler sums no state across frames:
 * it rebuilds a shake strength from the same visuals each time the camera angles are computed.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import dev.brilato.ArtifactConfig;
import dev.brilato.DurationMath;
import dev.brilato.EnchantmentSpellMath;
import dev.brilato.SwordMotion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Registers its static handlers on the client side only, so none of this code runs on a dedicated
 * server.
 */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class SwordRenderer {
    /**
     * Builds the whole frame through one BufferBuilder. It flushes the buffer whenever the blend
     * mode, depth writes, shader or vertex format must change, because GL state applies at draw
     * time and not when vertices are added.
     */
    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The early return happens before any GL state is touched, so a stage with no visuals
        // needs no cleanup.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || SwordVisuals.ACTIVE.isEmpty()) {
            return;
        }
        // Every vertex below is built relative to this camera position, by subtracting it or by
        // translating the pose by its negation, so float coordinates stay small even far from the
        // world origin.
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        RenderSystem.enableBlend();
        // additive blending (SRC_ALPHA, ONE)
        RenderSystem.blendFunc(770, 1);
        // Culling is off so that flat quads show from both sides whatever their winding. Depth
        // writes are off so that overlapping additive layers do not hide one another.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        // This alpha scales every vertex alpha in both passes and is reset to 1 in the finally
        // block.
        RenderSystem.setShaderColor(1, 1, 1, ArcaneVisuals.alpha());
        // Helpers append vertices to this QUADS batch four at a time. point emits one vertex, so
        // its callers always call it in groups of four to keep the quad count whole.
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // The finally block restores blend, depth, cull and shader color even if a helper throws
        // mid-batch.
        try {
            for (SwordVisuals.Visual visual : SwordVisuals.ACTIVE.values()) {
                // Comparing against the squared distance, 90000, avoids a square root: a visual
                // whose center is 301 blocks away is skipped.
                if (visual.center.m_82557_(camera) > 300 * 300) {
                    continue;
                }
                // The partial tick makes motion interpolate smoothly between whole ticks.
                double age = visual.age + TimeClient.partial(event.getPartialTick());
                // Sky visuals use their own fade curve. Every other kind fades linearly over its
                // last 20 ticks: with end 100 and age 90 the fade is 10/20 = 0.5, and from age 100
                // on it clamps to 0.
                double fade = visual.kind == 1 ? visual.skyFade(TimeClient.partial(event.getPartialTick())) : Math.max(0, Math.min(1, (visual.end - age) / 20));
                if (visual.kind == 4) {
                    for (int index = 0; index < visual.ghostCount(age); index++) {
                        SwordMotion.Ghost ghost = visual.ghost(index, TimeClient.partial(event.getPartialTick()));
                        Vec3 position = ghost.position();
                        Vec3 tangent = ghost.tangent();
                        // A near-zero tangent would give rotationTo no direction, so the reversed
                        // visual vector stands in.
                        if (tangent.m_82556_() < .001) {
                            tangent = visual.vector.m_82490_(-1);
                        }
                        poseStack.m_85836_();
                        poseStack.m_85837_(position.f_82479_ - camera.f_82479_, position.f_82480_ - camera.f_82480_, position.f_82481_ - camera.f_82481_);
                        // sword builds its point at the local origin and its hilt up +Y. Mapping
                        // +Y onto the negated tangent therefore puts the point at the ghost
                        // position and trails the hilt back along the path.
                        poseStack.m_252781_(new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
                                new Vector3f((float) -tangent.f_82479_, (float) -tangent.f_82480_, (float) -tangent.f_82481_)));
                        // pureSilver makes facet color every quad silver. The finally resets it so
                        // that no later sword inherits the override, even if sword throws.
                        pureSilver = true;
                        try {
                            sword(builder, poseStack.m_85850_().m_252922_(), 1.65, 0.115, fade * .95, true, false);
                        } finally {
                            pureSilver = false;
                        }
                        poseStack.m_85849_();
                        // The trail is drawn after the pop, in the base pose, because shortTrail
                        // takes camera-relative world positions rather than local ones. Only every
                        // third ghost gets one.
                        if (index % 3 == 0) {
                            shortTrail(builder, poseStack.m_85850_().m_252922_(), position, tangent, camera, age, index, fade, true);
                        }
                    }
                    continue;
                }
                // The sky branch draws the circle at origin plus the vector's height. Then, during
                // the window from age 200 to 200 + fall, it draws companion rings, spiral beams
                // and the giant descending blade.
                if (visual.kind == 1) {
                    poseStack.m_85836_();
                    poseStack.m_85837_(visual.origin.f_82479_ - camera.f_82479_, visual.origin.f_82480_ + visual.vector.f_82480_ - camera.f_82480_, visual.origin.f_82481_ - camera.f_82481_);
                    // The circle radius is coverage times skyGrowth, recomputed for each call from
                    // the same partial tick.
                    circle(builder, poseStack.m_85850_().m_252922_(), visual.coverage * visual.skyGrowth(TimeClient.partial(event.getPartialTick())), age, fade);
                    SkySigilRenderer.render(builder, poseStack.m_85850_().m_252922_(), visual.coverage * visual.skyGrowth(TimeClient.partial(event.getPartialTick())), age, fade, visual.enchantLevel, 2);
                    if (visual.enchantLevel > 0) {
                        enhancedCircle(builder, poseStack.m_85850_().m_252922_(), visual.coverage * visual.skyGrowth(TimeClient.partial(event.getPartialTick())), age, fade, visual.enchantLevel);
                    }
                    poseStack.m_85849_();
                    // The tip height anchors the companion rings, the spiral beams and the blade,
                    // so all three move down together.
                    double tip = SwordMotion.swordTip(age, visual.vector.f_82480_, visual.enchantLevel, visual.visualSize);
                    if (age >= 200 && age < 200 + DurationMath.fall(visual.enchantLevel)) {
                        // Companion rings are stacked along the blade. Even-indexed rings spin at
                        // twice age and odd-indexed ones spin backwards.
                        for (int index = 0; index < companionCount(visual.enchantLevel); index++) {
                            poseStack.m_85836_();
                            poseStack.m_85837_(visual.origin.f_82479_ - camera.f_82479_,
                                    visual.origin.f_82480_ + tip + companionHeight(index, visual.enchantLevel) * visual.visualSize - camera.f_82480_,
                                    visual.origin.f_82481_ - camera.f_82481_);
                            circle(builder, poseStack.m_85850_().m_252922_(), companionRadius(index, visual.enchantLevel) * visual.visualSize,
                                    age * (index % 2 == 0 ? 2 : -2),
                                    fade * Math.max(0, Math.min(1, (200 + DurationMath.fall(visual.enchantLevel) - age) / (DurationMath.fall(visual.enchantLevel) * .6))) * .95);
                            poseStack.m_85849_();
                        }
                        // 6 + 2×level arms are spaced evenly around the blade. Each arm is 96 beam
                        // segments that climb from just above the tip over 88% of the blade length
                        // and twist 0.17 rad per segment. At level 2 that is 10 × 96 = 960 quads.
                        for (int arm = 0; arm < 6 + visual.enchantLevel * 2; arm++) {
                            for (int index = 0; index < 96; index++) {
                                double segment = SwordMotion.length(visual.enchantLevel) * visual.visualSize * .88 / 96;
                                double start = age * .16 + arm * Math.PI * 2 / (6 + visual.enchantLevel * 2) + index * .17;
                                double next = start + .17;
                                double height = tip + SwordMotion.length(visual.enchantLevel) * visual.visualSize * .08 + index * segment;
                                beam(builder, poseStack.m_85850_().m_252922_(),
                                        new Vec3(visual.origin.f_82479_ + Math.cos(start) * (SwordMotion.width(visual.enchantLevel) * visual.visualSize) * .8, visual.origin.f_82480_ + height,
                                                visual.origin.f_82481_ + Math.sin(start) * (SwordMotion.width(visual.enchantLevel) * visual.visualSize) * .8).m_82546_(camera),
                                        new Vec3(visual.origin.f_82479_ + Math.cos(next) * (SwordMotion.width(visual.enchantLevel) * visual.visualSize) * .8, visual.origin.f_82480_ + height + segment,
                                                visual.origin.f_82481_ + Math.sin(next) * (SwordMotion.width(visual.enchantLevel) * visual.visualSize) * .8).m_82546_(camera),
                                        .17, fade * Math.max(0, Math.min(1, (200 + DurationMath.fall(visual.enchantLevel) - age) / (DurationMath.fall(visual.enchantLevel) * .6))) * .95, arm % 2 == 0);
                            }
                        }
                    }
                    // The additive batch is flushed here so that the blade can use ordinary alpha
                    // blending with depth writes. The builder must then be begun again before any
                    // vertex is added.
                    BufferUploader.m_231202_(builder.m_231175_());
                    // the falling blade is drawn with normal alpha blending and depth writes
                    RenderSystem.blendFunc(770, 771);
                    RenderSystem.depthMask(true);
                    builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
                    poseStack.m_85836_();
                    poseStack.m_85837_(visual.origin.f_82479_ - camera.f_82479_, visual.origin.f_82480_ + tip - camera.f_82480_, visual.origin.f_82481_ - camera.f_82481_);
                    // The blade spins about a fixed axis by age × 0.12, so it turns steadily while
                    // it falls.
                    poseStack.m_252781_(Axis.f_252436_.m_252977_((float) (age * .12)));
                    // Materialization goes from 0 at age 0 to its cap of 1.2 at age 264; at age
                    // 110 it is 0.5. facet reads it to decide how solid each vertex is.
                    materialization = Math.max(0, Math.min(1.2, age / 220.0));
                    double bladeFade = fade * Math.max(0, Math.min(1, (200 + DurationMath.fall(visual.enchantLevel) - age) / (DurationMath.fall(visual.enchantLevel) * .6)));
                    if (bladeFade > 0) {
                        sword(builder, poseStack.m_85850_().m_252922_(), SwordMotion.length(visual.enchantLevel) * visual.visualSize,
                                SwordMotion.width(visual.enchantLevel) * visual.visualSize, bladeFade, true, true);
                    }
                    // Resetting to -1 switches materialization off, so every sword drawn later is
                    // fully solid.
                    materialization = -1;
                    poseStack.m_85849_();
                    // The blade is flushed, then additive blending and no depth writes are
                    // restored and a fresh batch is begun, matching the state the remaining
                    // visuals expect.
                    BufferUploader.m_231202_(builder.m_231175_());
                    RenderSystem.depthMask(false);
                    RenderSystem.blendFunc(770, 1);
                    builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
                } else if (visual.kind == 2) {
                    for (int index = 0; index < visual.ghostCount(age); index++) {
                        SwordMotion.Ghost ghost = visual.ghost(index, TimeClient.partial(event.getPartialTick()));
                        Vec3 position = ghost.position().m_82549_(ghost.tangent().m_82490_(ghost.size() * 1.5));
                        if (DefenseArrayRenderer.blocksSpell(position, visual.origin)) {
                            continue;
                        }
                        poseStack.m_85836_();
                        poseStack.m_85837_(position.f_82479_ - camera.f_82479_, position.f_82480_ - camera.f_82480_, position.f_82481_ - camera.f_82481_);
                        poseStack.m_252781_(new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
                                new Vector3f((float) -ghost.tangent().f_82479_, (float) -ghost.tangent().f_82480_, (float) -ghost.tangent().f_82481_)));
                        sword(builder, poseStack.m_85850_().m_252922_(), ghost.size() * 3.0, ghost.size() * .3,
                                Math.min(1, fade * EnchantmentSpellMath.opacity(visual.enchantLevel) * 1.15), ghost.silver(), false);
                        poseStack.m_85849_();
                        // Only every fourth ghost gets a trail, and its color follows the ghost's
                        // own silver flag.
                        if (index % 4 == 0) {
                            shortTrail(builder, poseStack.m_85850_().m_252922_(), position, ghost.tangent(), camera, age, index, fade, ghost.silver());
                        }
                    }
                } else if (visual.kind == 0) {
                    Vec3 origin = visual.origin;
                    Vec3 vector = visual.vector;
                    Vec3 side = SwordMotion.waveSide(vector, visual.roll);
                    double range = Math.min(visual.range, age * visual.range / 16);
                    // Each blocked flag covers four slices, and the min clamps the flag index. For
                    // example, five flags give rings = 4, which makes 16 slices of π/16 each, and
                    // slices 12–15 read flag 3.
                    int rings = visual.blocked.length - 1;
                    for (int index = 0; index < rings * 4; index++) {
                        if (visual.blocked[Math.min(visual.blocked.length - 1, index / 4)]) {
                            continue;
                        }
                        double start = -Math.PI / 2 + Math.PI * index / (rings * 4);
                        double end = start + Math.PI / (rings * 4);
                        // cos·vector + sin·side sweeps a unit direction across the half-disc,
                        // assuming vector and side are unit and perpendicular.
                        Vec3 startVector = vector.m_82490_(Math.cos(start)).m_82549_(side.m_82490_(Math.sin(start)));
                        Vec3 endVector = vector.m_82490_(Math.cos(end)).m_82549_(side.m_82490_(Math.sin(end)));
                        // A slice is dropped if either of its outer endpoints is blocked, so a
                        // wave can be cut off at a wall.
                        if (DefenseArrayRenderer.blocksSpell(origin.m_82549_(startVector.m_82490_(range)), origin)
                                || DefenseArrayRenderer.blocksSpell(origin.m_82549_(endVector.m_82490_(range)), origin)) {
                            continue;
                        }
                        // The outer band, 0.8 thick, is gold. A silver core runs from 0.8 to 1.7
                        // inside it. The max(0) calls keep both inner radii from going negative
                        // while the wave is still small.
                        arcBand(builder, poseStack.m_85850_().m_252922_(), origin, startVector, endVector, range, Math.max(0, range - .8), camera, false, .95);
                        arcBand(builder, poseStack.m_85850_().m_252922_(), origin, startVector, endVector, Math.max(0, range - .8), Math.max(0, range - 1.7), camera, true, 1);
                    }
                } else if (visual.kind == 3 || visual.kind == 5) {
                    poseStack.m_85836_();
                    poseStack.m_85837_(visual.origin.f_82479_ - camera.f_82479_, visual.origin.f_82480_ - camera.f_82480_, visual.origin.f_82481_ - camera.f_82481_);
                    MagicCircleRenderer.color(.9f, .92f, 1);
                    MagicCircleRenderer.ring(builder, poseStack.m_85850_().m_252922_(), age * (visual.kind == 3 ? visual.scale / 30.0f : .3), 0, fade);
                    MagicCircleRenderer.color(1, .84f, .35f);
                    MagicCircleRenderer.ring(builder, poseStack.m_85850_().m_252922_(), age * (visual.kind == 3 ? 1 : .22), 0, fade * .75);
                    poseStack.m_85849_();
                }
            }
            // The colored pass is flushed before switching to the textured shader, the calligraphy
            // texture and a vertex format that carries UVs.
            BufferUploader.m_231202_(builder.m_231175_());
            RenderSystem.setShader(GameRenderer::m_172820_);
            RenderSystem.setShaderTexture(0, new ResourceLocation("brilato", "textures/effect/sword_calligraphy.png"));
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            for (SwordVisuals.Visual visual : SwordVisuals.ACTIVE.values()) {
                // Inscriptions appear only for sky visuals and only when the config option is on.
                // This pass measures distance from origin with >=, while the colored pass measures
                // from center with >.
                if (!ArtifactConfig.INSCRIPTIONS.get() || visual.kind != 1 || visual.origin.m_82557_(camera) >= 300 * 300) {
                    continue;
                }
                double age = visual.age + TimeClient.partial(event.getPartialTick());
                double fade = visual.skyFade(TimeClient.partial(event.getPartialTick()));
                poseStack.m_85836_();
                // The +0.08 lift keeps the glyphs off the plane of the circle quads drawn at the
                // same height.
                poseStack.m_85837_(visual.origin.f_82479_ - camera.f_82479_, visual.origin.f_82480_ + visual.vector.f_82480_ + .08 - camera.f_82480_, visual.origin.f_82481_ - camera.f_82481_);
                inscriptions(builder, poseStack.m_85850_().m_252922_(), visual.coverage * visual.skyGrowth(TimeClient.partial(event.getPartialTick())), age, fade, 8, visual.enchantLevel);
                poseStack.m_85849_();
                int layers = SkySigilRenderer.layers(visual.enchantLevel);
                // Layer 0 was drawn just above with the larger ring set, so this loop starts at 1.
                // The budget stride can skip layers to save vertices.
                for (int index = 1; index < layers; index += SkyRenderBudget.stride()) {
                    poseStack.m_85836_();
                    poseStack.m_85837_(visual.origin.f_82479_ - camera.f_82479_, visual.origin.f_82480_ + visual.vector.f_82480_ + SkySigilRenderer.drop(index, layers) + .08 - camera.f_82480_, visual.origin.f_82481_ - camera.f_82481_);
                    inscriptions(builder, poseStack.m_85850_().m_252922_(), visual.coverage * visual.skyGrowth(TimeClient.partial(event.getPartialTick())) * SkySigilRenderer.radiusScale(index, layers), age * (index % 2 == 0 ? 1 : -1), fade * .85, 4, visual.enchantLevel);
                    poseStack.m_85849_();
                }
                // This block repeats the colored pass's companion placement and fade, so each
                // glyph ring lines up with its colored ring.
                if (age >= 200 && age < 200 + DurationMath.fall(visual.enchantLevel)) {
                    for (int index = 0; index < companionCount(visual.enchantLevel); index++) {
                        poseStack.m_85836_();
                        poseStack.m_85837_(visual.origin.f_82479_ - camera.f_82479_,
                                visual.origin.f_82480_ + SwordMotion.swordTip(age, visual.vector.f_82480_, visual.enchantLevel, visual.visualSize) + companionHeight(index, visual.enchantLevel) * visual.visualSize + .08 - camera.f_82480_,
                                visual.origin.f_82481_ - camera.f_82481_);
                        inscriptions(builder, poseStack.m_85850_().m_252922_(), companionRadius(index, visual.enchantLevel) * visual.visualSize,
                                age * (index % 2 == 0 ? 2 : -2),
                                fade * Math.max(0, Math.min(1, (200 + DurationMath.fall(visual.enchantLevel) - age) / (DurationMath.fall(visual.enchantLevel) * .6))) * .95, 4, visual.enchantLevel);
                        poseStack.m_85849_();
                    }
                }
            }
            BufferUploader.m_231202_(builder.m_231175_());
        } finally {
            // The material override and the MagicCircleRenderer color are shared statics, so they
            // are reset here for other renderers.
            materialization = -1;
            MagicCircleRenderer.color(1, .76f, .12f);
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    /**
     * Strength is the largest contribution of any visual and falls off linearly to 0 at 128
     * blocks. This handler reads the whole-tick age, without the partial tick.
     */
    @SubscribeEvent
    public static void quake(ViewportEvent.ComputeCameraAngles event) {
        double strength = 0;
        Vec3 position = event.getCamera().m_90583_();
        for (SwordVisuals.Visual visual : SwordVisuals.ACTIVE.values()) {
            double distance = Math.max(0, 1 - visual.origin.m_82554_(position) / 128);
            if (visual.kind == 1 && visual.age >= 200 && visual.age < 200 + DurationMath.fall(visual.enchantLevel)) {
                // During a fall, strength rises from 0.3 to 0.8. At 64 blocks away and halfway
                // through the fall it is 0.5 × (0.3 + 0.25) = 0.275.
                strength = Math.max(strength, distance * (.3 + .5 * Math.min(1, (double) (visual.age - 200) / DurationMath.fall(visual.enchantLevel))));
            }
            if (visual.kind == 3) {
                // Kind 3 shakes hardest at spawn and dies out after 30 ticks.
                strength = Math.max(strength, distance * Math.max(0, 1 - visual.age / 30.0));
            }
        }
        if (strength > 0) {
            // Pitch and yaw use different frequencies so the shake does not trace a simple
            // diagonal. Pitch amplitude is 1.3 × strength and yaw amplitude is 0.6 × strength.
            double time = Minecraft.m_91087_().f_91073_.m_46467_() + TimeClient.partial(event.getPartialTick());
            event.setPitch(event.getPitch() + (float) (Math.sin(time * 1.9) * strength * 1.3));
            event.setYaw(event.getYaw() + (float) (Math.cos(time * 2.4) * strength * .6));
        }
    }

    private static int companionCount(int level) {
        return 7 + EnchantmentSpellMath.sharp(level);
    }

    /**
     * Fractions run evenly from 0.08 to 0.96. With 7 companions, index 3 gives 0.08 + 0.88×3/6 =
     * 0.52.
     */
    private static double companionFraction(int index, int level) {
        return .08 + .88 * index / (companionCount(level) - 1.0);
    }

    private static double companionHeight(int index, int level) {
        return SwordMotion.length(level) * companionFraction(index, level);
    }

    /**
     * Fractions strictly between 0.7 and 0.84 get a wide 2.1× ring. The rest follow 0.7 +
     * 0.12·sin(πf), which peaks at 0.82 midway. With 7 companions only index 5 (f ≈ 0.813) is
     * wide.
     */
    private static double companionRadius(int index, int level) {
        double fraction = companionFraction(index, level);
        return SwordMotion.width(level) * (fraction > .7 && fraction < .84 ? 2.1 : .7 + .12 * Math.sin(fraction * Math.PI));
    }

    /**
     * Layers gold and silver rings, polygons, a star, rune crosses and kite quads into one magic
     * circle. Each element turns at its own rate and direction from the same age.
     */
    static void circle(BufferBuilder builder, Matrix4f pose, double radius, double age, double fade) {
        MagicCircleRenderer.color(1, .92f, .52f);
        MagicCircleRenderer.ring(builder, pose, radius, age * .013, fade);
        MagicCircleRenderer.ring(builder, pose, radius * .9, -age * .01, fade);
        MagicCircleRenderer.polygon(builder, pose, 8, 3, radius * .78, age * .009, fade * .75);
        MagicCircleRenderer.color(.96f, .98f, 1);
        MagicCircleRenderer.ring(builder, pose, radius * .28, -age * .011, fade);
        MagicCircleRenderer.ring(builder, pose, radius * .34, age * .02, fade);
        // Separators above 0.7 of the radius turn forwards and the smaller ones turn backwards.
        for (double separator : new double[]{.96, .83, .72, .65, .19}) {
            MagicCircleRenderer.ring(builder, pose, radius * separator, age * .007 * (separator > .7 ? 1 : -1), fade * .85);
        }
        for (double innerRadius : new double[]{1, .96, .72, .34}) {
            // Each ring here sits just 0.006 of the radius inside a listed radius, which doubles
            // the line at those sizes.
            MagicCircleRenderer.ring(builder, pose, radius * (innerRadius - .006), age * .007, fade * .8);
        }
        doubleStar(builder, pose, 12, 5, radius * .68, -age * .01, radius * .006, fade * .8);
        MagicCircleRenderer.polygon(builder, pose, 6, 2, radius * .82, age * .009, fade * .8);
        for (int index = 0; index < 24; index++) {
            double angle = age * .012 + index * Math.PI / 12;
            double x = Math.cos(angle) * radius * .865;
            double z = Math.sin(angle) * radius * .865;
            double size = radius * .016;
            // Two diagonal strokes per slot form an X. There are 24 of them, 15° apart, at 0.865
            // of the radius.
            MagicCircleRenderer.runeStroke(builder, pose, x, z, angle, -size, -size, size, size, fade);
            MagicCircleRenderer.runeStroke(builder, pose, x, z, angle, -size, size, size, -size, fade);
        }
        for (int index = 0; index < 8; index++) {
            double angle = -age * .008 + index * Math.PI / 4;
            Vec3 inner = new Vec3(Math.cos(angle) * radius * .12, 0, Math.sin(angle) * radius * .12);
            Vec3 outer = new Vec3(Math.cos(angle) * radius * .86, 0, Math.sin(angle) * radius * .86);
            Vec3 left = new Vec3(Math.cos(angle - .2) * radius * .55, 0, Math.sin(angle - .2) * radius * .55);
            Vec3 right = new Vec3(Math.cos(angle + .2) * radius * .55, 0, Math.sin(angle + .2) * radius * .55);
            // These four single vertices form one kite quad per spoke. Alpha is brightest at the
            // two side points (0.17) and nearly zero at the inner and outer tips.
            point(builder, pose, inner, fade * .04, index % 2 == 0);
            point(builder, pose, left, fade * .17, index % 2 == 0);
            point(builder, pose, outer, fade * .01, index % 2 == 0);
            point(builder, pose, right, fade * .17, index % 2 == 0);
        }
    }

    /**
     * Draws one extra band per enchant level at 0.11 + 0.13·i of the radius; level 3 gives 0.11,
     * 0.24 and 0.37. Silver and gold alternate, as does the spin direction, and each band has a
     * star with 8 + 2i points.
     */
    private static void enhancedCircle(BufferBuilder builder, Matrix4f pose, double radius, double age, double fade, int level) {
        for (int index = 0; index < level; index++) {
            double band = radius * (.11 + index * .13);
            MagicCircleRenderer.color((index % 2 == 0 ? .88f : 1), (index % 2 == 0 ? .95f : .82f), (index % 2 == 0 ? 1 : .35f));
            MagicCircleRenderer.ring(builder, pose, band, age * .012 * (index % 2 == 0 ? 1 : -1), fade * .85);
            doubleStar(builder, pose, 8 + index * 2, 3, band, -age * .01, radius * .004, fade * .65);
        }
    }

    /**
     * firstGlyph selects the ring set: 16 gives six rings, 8 gives five, and any other value gives
     * three. Each level adds 3 glyphs per ring for 8, otherwise 2. offset carries across rings, so
     * glyph indices keep counting and wrap at 100 cells of the atlas.
     */
    static void inscriptions(BufferBuilder builder, Matrix4f pose, double radius, double age, double fade, int firstGlyph, int level) {
        int[] counts = firstGlyph == 16 ? new int[]{24, 32, 40, 48, 56, 64} : firstGlyph == 8 ? new int[]{12, 16, 20, 24, 28} : new int[]{8, 12, 16};
        int offset = 0;
        for (int ring = 0; ring < counts.length; ring++) {
            int glyphs = counts[ring] + (firstGlyph == 8 ? 3 : 2) * level;
            int base = glyphs;
            if (firstGlyph == 16) {
                // Only the 16 set thins its glyphs to 70%. base keeps the full count so that glyph
                // size is unaffected.
                glyphs = (int) Math.round(glyphs * .7);
            }
            for (int index = 0; index < glyphs; index += SkyRenderBudget.stride()) {
                int glyph = (offset + index) % 100;
                // Rings spread outwards. In the five-ring set, ring 0 sits at 0.9/6 = 0.15 of the
                // radius and ring 4 at 4.9/6 ≈ 0.817.
                double ringFraction = (ring + .9) / (counts.length + 1);
                double jitter = .025 * Math.sin(index * 2.399 + ring);
                // Even rings turn at 0.01 per tick and odd rings at -0.014, and each ring starts
                // 0.43 rad further round.
                double angle = age * (ring % 2 == 0 ? .01 : -.014) + index * Math.PI * 2 / glyphs + ring * .43;
                double cos = Math.cos(angle);
                double sin = Math.sin(angle);
                double placementRadius = radius * (ringFraction + jitter);
                double centerX = cos * placementRadius;
                double centerZ = sin * placementRadius;
                // Size is 70% of one glyph's share of the ring circumference, capped at 0.105 of
                // the radius. Ring 0 of the five-ring set at level 0 gives 2π·0.15/12·0.7 ≈ 0.055
                // of the radius.
                double size = radius * Math.min(.105, Math.PI * 2 * ringFraction / base * .7) * (firstGlyph == 16 ? 1.8 : 1);
                double[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
                // glyph atlas is 16 columns by 8 rows
                float u0 = glyph % 16 / 16f;
                float u1 = u0 + 1 / 16f;
                // For example, glyph 37 maps to column 5 and row 2, so u0 = 5/16 and v0 = 2/8.
                float v0 = glyph / 16 / 8f;
                float v1 = v0 + 1 / 8f;
                for (int corner = 0; corner < 4; corner++) {
                    double localX = corners[corner][0] * size / 2;
                    double localZ = corners[corner][1] * size / 2;
                    int tone = (index + ring) % 2 == 0 ? 1 : 0;
                    // Rotating the corners by the placement angle lines each glyph up with the
                    // tangent of its ring. Corners 0 and 3 take u0, and corners 0 and 1 take v0.
                    builder.m_252986_(pose, (float) (centerX + cos * localX - sin * localZ), 0, (float) (centerZ + sin * localX + cos * localZ))
                            .m_7421_(corner == 0 || corner == 3 ? u0 : u1, corner < 2 ? v0 : v1)
                            .m_85950_(tone != 0 ? .96f : 1, tone != 0 ? .99f : .94f, tone != 0 ? 1 : .58f, (float) fade).m_5752_();
                }
            }
            // The reduced count is added, so the next ring continues straight on from the last
            // glyph actually placed.
            offset += glyphs;
        }
    }

    /**
     * Joins each of the evenly spaced points to the point skip places ahead, forming a star
     * polygon, for example 12 points with skip 5. Each edge becomes two lines offset ±width/2
     * along its perpendicular, so each edge is drawn as a double line.
     */
    private static void doubleStar(BufferBuilder builder, Matrix4f pose, int points, int skip, double radius, double angleOffset, double width, double fade) {
        for (int index = 0; index < points; index++) {
            double a0 = angleOffset + index * Math.PI * 2 / points;
            double a1 = angleOffset + (index + skip) * Math.PI * 2 / points;
            double x0 = Math.cos(a0) * radius;
            double z0 = Math.sin(a0) * radius;
            double x1 = Math.cos(a1) * radius;
            double z1 = Math.sin(a1) * radius;
            double length = Math.hypot(x1 - x0, z1 - z0);
            double px = -(z1 - z0) / length * width / 2;
            double pz = (x1 - x0) / length * width / 2;
            for (int sign : new int[]{-1, 1}) {
                MagicCircleRenderer.line(builder, pose, x0 + px * sign, z0 + pz * sign, x1 + px * sign, z1 + pz * sign, fade);
            }
        }
    }

    /**
     * Emits one quad whose outer corners are at full fade and whose inner corners are at 0.3, so
     * the band dims inward. Vertex order runs outer-left, outer-right, inner-right, inner-left.
     */
    private static void arcBand(BufferBuilder builder, Matrix4f pose, Vec3 origin, Vec3 left, Vec3 right, double outer, double inner, Vec3 camera, boolean core, double fade) {
        point(builder, pose, origin.m_82549_(left.m_82490_(outer)).m_82546_(camera), fade, core);
        point(builder, pose, origin.m_82549_(right.m_82490_(outer)).m_82546_(camera), fade, core);
        point(builder, pose, origin.m_82549_(right.m_82490_(inner)).m_82546_(camera), fade * .3, core);
        point(builder, pose, origin.m_82549_(left.m_82490_(inner)).m_82546_(camera), fade * .3, core);
    }

    /**
     * Uses a guard scale of 1.
     */
    static void sword(BufferBuilder builder, Matrix4f pose, double length, double width, double fade, boolean heavenly, boolean ascended) {
        sword(builder, pose, length, width, fade, heavenly, ascended, 1);
    }

    /**
     * Builds the point at the local origin and the hilt up +Y. Over the four side/face quadrants,
     * each quadrant adds a degenerate quad for the tip, made by repeating root, and a body quad up
     * to the shoulder, giving a diamond cross-section. The shade per quadrant fakes lighting. Then
     * come the cap, the guard, the grip and the pommel boxes.
     */
    static void sword(BufferBuilder builder, Matrix4f pose, double length, double width, double fade, boolean heavenly, boolean ascended, double scale) {
        // facet reads this value to measure each vertex's height as a fraction of the blade.
        swordLength = length;
        double thickness = width * .22;
        double shoulder = ascended ? .76 : .82;
        double guard = ascended ? .8 : .85;
        for (int side : new int[]{-1, 1}) {
            for (int faceSign : new int[]{-1, 1}) {
                Vec3 root = Vec3.f_82478_;
                Vec3 waistLeft = new Vec3(side * width / 2, length * .16, 0);
                Vec3 waistFront = new Vec3(0, length * .16, faceSign * thickness);
                Vec3 shoulderLeft = new Vec3(side * width / 2, length * shoulder, 0);
                Vec3 shoulderFront = new Vec3(0, length * shoulder, faceSign * thickness);
                boolean cold = heavenly || ascended && side > 0;
                float shade = faceSign > 0 ? side > 0 ? 1 : .88f : side > 0 ? .68f : .76f;
                facet(builder, pose, root, waistLeft, waistFront, root, fade, cold, shade);
                facet(builder, pose, waistLeft, shoulderLeft, shoulderFront, waistFront, fade, cold, shade);
            }
        }
        facet(builder, pose, new Vec3(0, length * shoulder, thickness), new Vec3(-width / 2, length * shoulder, 0), new Vec3(0, length * shoulder, -thickness), new Vec3(width / 2, length * shoulder, 0), fade, heavenly, .9f);
        // The guard and pommel are silver unless the sword is heavenly and not ascended. The grip
        // is silver only when heavenly. pureSilver still overrides both.
        box(builder, pose, -width * 1.9 * scale, width * 1.9 * scale, length * (shoulder - .02), length * guard, thickness * .9, fade, ascended && heavenly || !heavenly);
        box(builder, pose, -width * .16, width * .16, length * guard, length * .97, thickness * .7, fade, heavenly);
        box(builder, pose, -width * .3, width * .3, length * .97, length, thickness, fade, ascended && heavenly || !heavenly);
    }

    /**
     * Emits the six faces of an axis-aligned box at fixed shades from 0.65 to 1, so each face
     * reads differently without lighting.
     */
    private static void box(BufferBuilder builder, Matrix4f pose, double minX, double maxX, double minY, double maxY, double z, double fade, boolean heavenly) {
        Vec3 a0 = new Vec3(minX, minY, -z);
        Vec3 a1 = new Vec3(maxX, minY, -z);
        Vec3 a2 = new Vec3(maxX, maxY, -z);
        Vec3 a3 = new Vec3(minX, maxY, -z);
        Vec3 b0 = new Vec3(minX, minY, z);
        Vec3 b1 = new Vec3(maxX, minY, z);
        Vec3 b2 = new Vec3(maxX, maxY, z);
        Vec3 b3 = new Vec3(minX, maxY, z);
        facet(builder, pose, b0, b1, b2, b3, fade, heavenly, 1);
        facet(builder, pose, a1, a0, a3, a2, fade, heavenly, .7f);
        facet(builder, pose, a0, b0, b3, a3, fade, heavenly, .8f);
        facet(builder, pose, b1, a1, a2, b2, fade, heavenly, .86f);
        facet(builder, pose, a3, b3, b2, a2, fade, heavenly, .95f);
        facet(builder, pose, a0, a1, b1, b0, fade, heavenly, .65f);
    }

    static void whiteSword(BufferBuilder builder, Matrix4f pose, double length, double width, double fade) {
        // Saves all three shared statics and restores them in finally, so this can run in the
        // middle of another sword draw without disturbing it. It needs to restore swordLength
        // because sword overwrites it.
        boolean forced = pureSilver;
        double material = materialization;
        double oldLength = swordLength;
        try {
            pureSilver = true;
            materialization = -1;
            sword(builder, pose, length, width, fade, true, false);
        } finally {
            pureSilver = forced;
            materialization = material;
            swordLength = oldLength;
        }
    }

    /**
     * Color is silver (0.96, 0.99, 1) or gold (1, 0.94, 0.58), scaled by 0.5 + 0.5·shade, so shade
     * 0.68 gives 84% brightness.
     */
    private static void facet(BufferBuilder builder, Matrix4f pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d, double fade, boolean silver, float shade) {
        if (pureSilver) {
            silver = true;
        }
        for (Vec3 point : new Vec3[]{a, b, c, d}) {
            // while materializing, the blade fills in from the tip towards the hilt
            double solid = materialization < 0 ? 1 : .05 + .95 * Math.max(0, Math.min(1, (materialization - (1 - point.f_82480_ / swordLength)) / .2));
            builder.m_252986_(pose, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                    .m_85950_((silver ? .96f : 1) * (.5f + .5f * shade), (silver ? .99f : .94f) * (.5f + .5f * shade), (silver ? 1 : .58f) * (.5f + .5f * shade), (float) (fade * solid))
                    .m_5752_();
        }
    }

    /**
     * A negative value switches materialization off, and facet then draws every vertex fully
     * solid.
     */
    private static double materialization = -1;
    /**
     * Holds the length of the sword being built and serves as facet's height denominator.
     */
    private static double swordLength = 1;
    /**
     * When true, facet colors every quad silver whatever it is passed.
     */
    private static boolean pureSilver;

    /**
     * Draws two ribbons behind the position. A near one, 0.9 back and swaying sideways with age,
     * is thicker and brighter. A far one, from 2.2 back to the near end, is thin and always
     * silver.
     */
    private static void shortTrail(BufferBuilder builder, Matrix4f pose, Vec3 position, Vec3 tangent, Vec3 camera,
                                   double age, int index, double fade, boolean silver) {
        if (tangent.m_82556_() < 1.0e-5) {
            return;
        }
        Vec3 direction = tangent.m_82541_();
        // Crossing with up gives a horizontal perpendicular for the sway. A vertical tangent has
        // none, so the x axis stands in.
        Vec3 side = direction.m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < .001) {
            side = new Vec3(1, 0, 0);
        } else {
            side = side.m_82541_();
        }
        Vec3 core = position.m_82546_(camera);
        Vec3 near = core.m_82546_(direction.m_82490_(.9)).m_82549_(side.m_82490_(Math.sin(age * .22 + index) * .045));
        Vec3 far = core.m_82546_(direction.m_82490_(2.2));
        beam(builder, pose, near, core, .016, fade * .38, silver);
        beam(builder, pose, far, near, .007, fade * .14, true);
    }

    private static void beam(BufferBuilder builder, Matrix4f pose, Vec3 start, Vec3 end,
                             double radius, double fade, boolean silver) {
        // The ribbon's width runs horizontally across the segment, with the x axis used for
        // vertical segments. The total width is twice the radius.
        Vec3 side = end.m_82546_(start).m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < 1.0e-6) {
            side = new Vec3(1, 0, 0);
        }
        side = side.m_82541_().m_82490_(radius);
        point(builder, pose, start.m_82549_(side), fade, silver);
        point(builder, pose, end.m_82549_(side), fade, silver);
        point(builder, pose, end.m_82546_(side), fade, silver);
        point(builder, pose, start.m_82546_(side), fade, silver);
    }

    /**
     * Emits exactly one vertex in the same gold or silver palette as facet, without shading.
     * Callers must supply four in a row for each quad.
     */
    private static void point(BufferBuilder builder, Matrix4f pose, Vec3 position, double fade, boolean silver) {
        builder.m_252986_(pose, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_).m_85950_(silver ? .96f : 1, silver ? .99f : .94f, silver ? 1 : .58f, (float) fade).m_5752_();
    }
}
