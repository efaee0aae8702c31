/*
 * Tracks and draws boss-spell visuals on the client from SpellNetwork.BossEffect records. add
 * hands some effect kinds to other visual classes, plays music or starts silver rain for others,
 * and keeps the rest as Visual entries keyed by effect id in the shared ACTIVE map. tick ages each
 * entry once per counted client tick, spawns dust for kind 3, and drops entries whose age reaches
 * their duration. render redraws every live entry after particles in one additive QUADS batch,
 * moving some centres to follow entities first. add and tick both empty ACTIVE when the client
 * level differs from lastLevel.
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

import dev.brilato.SaintFlightPath;
import dev.brilato.SkyEnvelope;
import dev.brilato.SpellNetwork;
import dev.brilato.SwordLordTechniqueMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.entity.Entity;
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
public final class SwordLordTechniqueRenderer {
    /**
     * Live visuals keyed by effect id. A later effect with the same id replaces the stored one,
     * and a kind 9 effect with that id removes it.
     */
    private static final Map<Integer, Visual> ACTIVE = new HashMap<>();
    /**
     * The client level that ACTIVE's contents belong to. add and tick compare it by reference and
     * clear ACTIVE on any change, including to or from null.
     */
    private static ClientLevel lastLevel;

    /**
     * Setting lastLevel to null makes the next add or tick adopt the current level afresh. That
     * clears ACTIVE again, which is harmless because it is already empty.
     */
    public static void reset() {
        SevenStarVisuals.reset();
        ACTIVE.clear();
        lastLevel = null;
        SaintArrivalVisuals.reset();
    }

    /**
     * The values are copied now, so the returned Runnable removes only the Visual objects present
     * at capture time. Visual does not override equals, so removeAll matches by identity. An entry
     * added later, even under an id that was present, survives the cancel.
     */
    public static Runnable captureCancel() {
        final var actives = new ArrayList<>(ACTIVE.values());
        final var seven = SevenStarVisuals.captureCancel();
        final var saintArrival = SaintArrivalVisuals.captureCancel();
        return () -> {
            ACTIVE.values().removeAll(actives);
            saintArrival.run();
            seven.run();
        };
    }

    /**
     * Kinds 30, 31, 16, 17, 12, 14 and 15 are delegated before the level check, so they are passed
     * on even when no level is loaded. Every other kind needs a level and acts on ACTIVE or on the
     * music and rain helpers.
     */
    public static void add(SpellNetwork.BossEffect effect) {
        if (effect.kind() == 30 || effect.kind() == 31) {
            HierophantSky.add(effect);
            return;
        }
        if (effect.kind() == 16 || effect.kind() == 17) {
            SevenStarVisuals.add(effect);
            return;
        }
        if (effect.kind() == 12 || effect.kind() == 14 || effect.kind() == 15) {
            SaintArrivalVisuals.add(effect);
            return;
        }
        final var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        // This runs before the kind 10 and 11 branches as well, so the first such effect in a new
        // level still clears stale visuals.
        if (lastLevel != minecraft.f_91073_) {
            ACTIVE.clear();
            lastLevel = minecraft.f_91073_;
        }
        if (effect.kind() == 10) {
            // The id is mapped to -id - 1. For example, id -1 gives 0 and id -4 gives 3.
            SwordLordDeathMusic.play(-effect.id() - 1, effect.origin());
            return;
        }
        if (effect.kind() == 11) {
            SilverRain.begin(effect.duration());
            return;
        }
        // Kind 9 is a removal message and is never stored. Any other kind stores a fresh Visual,
        // discarding the age of any earlier entry under the same id.
        if (effect.kind() == 9) {
            ACTIVE.remove(effect.id());
        } else {
            ACTIVE.put(effect.id(), new Visual(effect));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Nothing ages in a tick unless it is the END phase and TimeClient.step() returns true.
        // Visuals therefore advance only on the ticks TimeClient counts.
        if (event.phase != TickEvent.Phase.END || !TimeClient.step()) {
            return;
        }
        final var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != lastLevel) {
            ACTIVE.clear();
            lastLevel = minecraft.f_91073_;
        }
        // Ageing is skipped entirely while there is no level or while m_91104_() returns true.
        // Entries keep their age and stay in the map meanwhile.
        if (minecraft.f_91073_ != null && !minecraft.m_91104_()) {
            ACTIVE.values().removeIf(visual -> {
                // Dust is spawned on even ages while age is below 70% of duration. With duration
                // 100 that is ages 0, 2, … 68. The spawn radius is up to 0.35 before 24% of
                // duration and up to 1.1 after, so the spray widens partway through.
                if (visual.kind == 3 && visual.age % 2 == 0 && visual.age < visual.duration * 0.7) {
                    for (int n = 0; n < 3; n++) {
                        final var ringAngle = minecraft.f_91073_.f_46441_.m_188500_() * Math.PI * 2;
                        final var radius = minecraft.f_91073_.f_46441_.m_188500_()
                                * (visual.age < visual.duration * 0.24 ? 0.35 : 1.1);
                        // Even-numbered particles of each burst of three take the paler colour and
                        // odd ones the bluer colour. Each gets a small upward velocity of 0.045.
                        final var color = n % 2 == 0 ? new Vector3f(0.9F, 0.95F, 1F) : new Vector3f(0.6F, 0.82F, 1F);
                        minecraft.f_91073_.m_7106_(new DustParticleOptions(color, 0.2F),
                                visual.center.f_82479_ + Math.cos(ringAngle) * radius,
                                visual.center.f_82480_ + 0.1 + minecraft.f_91073_.f_46441_.m_188500_() * 1.8,
                                visual.center.f_82481_ + Math.sin(ringAngle) * radius,
                                0, 0.045, 0);
                    }
                }
                // Age is incremented before the comparison. An entry with duration 40 starting at
                // age 0 is removed on its 40th counted tick, and one created with age already at
                // or past duration is removed on its first.
                return ++visual.age >= visual.duration;
            });
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Only the AFTER_PARTICLES stage draws anything, and nothing is set up when ACTIVE is
        // empty.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ACTIVE.isEmpty()) {
            return;
        }
        final PoseStack pose = event.getPoseStack();
        final var camera = event.getCamera().m_90583_();
        RenderSystem.enableBlend();
        // Additive blending: GL_SRC_ALPHA, GL_ONE.
        RenderSystem.blendFunc(770, 1);
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        // The shader colour alpha multiplies every vertex alpha below, so ArcaneVisuals.alpha()
        // dims all of these visuals together.
        RenderSystem.setShaderColor(1, 1, 1, ArcaneVisuals.alpha());
        // One builder collects the quads of every visual. Each helper appends exactly four
        // position-and-colour vertices per quad, keeping the QUADS mode aligned.
        final BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        try {
            for (var visual : ACTIVE.values()) {
                final var level = Minecraft.m_91087_().f_91073_;
                // Kinds 2 and 5 follow the caster whenever it is present in the level. Otherwise,
                // kinds 0 and 1 re-aim at the target during the wind-up only. After the wind-up
                // the centre stays at the last value computed here.
                if (level == null
                        || (visual.kind != 2 && visual.kind != 5)
                        || level.m_6815_(visual.casterId) == null) {
                    // During the wind-up, preview circles lead the target by its current velocity.
                    if (level != null
                            && (visual.kind == 0 || visual.kind == 1)
                            && visual.age < SwordLordTechniqueMath.windup(visual.kind)
                            && level.m_6815_(visual.targetId) != null) {
                        final Entity tracked = level.m_6815_(visual.targetId);
                        // The lead is four times the target's current velocity. A target moving
                        // 0.25 blocks per tick along X puts the centre one block ahead of it.
                        visual.center = tracked.m_20318_(TimeClient.partial(event.getPartialTick()))
                                .m_82549_(tracked.m_20184_().m_82490_(4));
                    }
                } else {
                    final Entity caster = level.m_6815_(visual.casterId);
                    // Blades and their circle follow the caster.
                    visual.center = caster.m_20318_(TimeClient.partial(event.getPartialTick()));
                }
                // The comparison is against 220 squared, so visuals more than 220 blocks from the
                // camera are skipped without emitting vertices.
                if (visual.center.m_82557_(camera) > 220 * 220) {
                    continue;
                }
                // The partial tick from TimeClient is added so that motion interpolates smoothly
                // between counted ticks.
                final double age = visual.age + TimeClient.partial(event.getPartialTick());
                // Alpha stays at full until the last 10 ticks, then falls linearly. With duration
                // 60, age 55 gives 0.5.
                final double alpha = Math.min(1, (visual.duration - age) / 10);
                // Outer radius of the ground circle and of the polygon derived from it. Kind 0
                // uses 10 when phase is set and 8 otherwise, kind 1 uses 17 or 12, kind 5 uses
                // 3.5, kinds 6 and 8 use 13 or 10, and any other kind uses 10.
                final double outer = visual.kind == 0 ? (visual.phase ? 10 : 8)
                        : visual.kind == 1 ? (visual.phase ? 17 : 12)
                        : visual.kind == 5 ? 3.5
                        : (visual.kind == 6 || visual.kind == 8) ? (visual.phase ? 13 : 10) : 10;
                if (visual.kind == 13) {
                    Entity caster = level == null ? null : level.m_6815_(visual.casterId);
                    // The caster's position is taken afresh each frame when the caster exists,
                    // falling back to the stored centre otherwise.
                    Vec3 origin = caster == null ? visual.center : caster.m_20318_(event.getPartialTick());
                    // rise grows to full over the first 18 ticks and scales the ring sizes. fall
                    // fades everything over the last 25 ticks.
                    double rise = Math.min(1, age / 18);
                    double fall = Math.min(1, (visual.duration - age) / 25);
                    // Five stacked rings around the caster, alternating spin direction.
                    for (int ring = 0; ring < 5; ring++) {
                        pose.m_85836_();
                        pose.m_85837_(origin.f_82479_ - camera.f_82479_,
                                origin.f_82480_ + 0.12 + ring * 0.5 - camera.f_82480_,
                                origin.f_82481_ - camera.f_82481_);
                        MagicCircleRenderer.color(0.9F, 0.95F, 1F);
                        MagicCircleRenderer.ring(builder, pose.m_85850_().m_252922_(),
                                (1.8 + ring * 0.5) * rise,
                                age * 0.035 * (ring % 2 == 0 ? 1 : -1), fall * 0.8);
                        MagicCircleRenderer.polygon(builder, pose.m_85850_().m_252922_(), 8, 3,
                                (1.4 + ring * 0.35) * rise,
                                -age * 0.03, fall * 0.65);
                        pose.m_85849_();
                    }
                    // There are 24 streaks spaced 15 degrees apart, rotating 0.04 radians per
                    // tick. Their orbit radius swings between 1 and 3.
                    for (int swarm = 0; swarm < 24; swarm++) {
                        double angle = swarm * Math.PI / 12 + age * 0.04;
                        double radius = 2 + Math.sin(age * 0.04);
                        Vec3 blade = origin.m_82520_(Math.cos(angle) * radius,
                                (age * 0.055 + swarm * 0.19) % 5.0,
                                Math.sin(angle) * radius);
                        beam(builder, pose.m_85850_().m_252922_(), blade.m_82546_(camera),
                                blade.m_82520_(0, 0.4, 0).m_82546_(camera), 0.025, fall * 0.8);
                    }
                    // Each special kind ends with continue, so it never reaches the generic circle
                    // and blade drawing below.
                    continue;
                }
                if (visual.kind == 7 || visual.kind == 12) {
                    // For kind 7 the fade falls linearly from 1 at age 0 to 0 at duration.
                    double fade = visual.kind == 12
                            ? Math.min(1.0, age / 4) * Math.min(1.0, (visual.duration - age) / 4)
                            : Math.max(0, 1 - age / visual.duration);
                    // For kind 7 the line runs from the stored centre to centre plus direction.
                    Vec3 head = visual.kind == 12
                            ? SaintFlightPath.position(visual.center, visual.direction,
                            age / visual.duration, visual.phase)
                            : visual.center.m_82549_(visual.direction);
                    Vec3 tail = visual.kind == 12
                            ? SaintFlightPath.position(visual.center, visual.direction,
                            Math.max(0, age - 4) / visual.duration, visual.phase)
                            : visual.center;
                    // Endpoints are converted to camera-relative coordinates because the pose
                    // matrix holds only the view rotation.
                    Vec3 low = tail.m_82546_(camera), high = head.m_82546_(camera);
                    Vec3 lineDirection = head.m_82546_(tail);
                    // Horizontal axis perpendicular to the line; falls back to X when the line is vertical.
                    Vec3 side = lineDirection.m_82537_(new Vec3(0, 1, 0));
                    if (side.m_82556_() < 0.001) {
                        side = new Vec3(1, 0, 0);
                    }
                    side = side.m_82541_();
                    // The core beam's width also shrinks with fade, starting at 0.11 half-width.
                    beam(builder, pose.m_85850_().m_252922_(), low, high, 0.11 * fade, fade * 0.9);
                    if (visual.kind == 12 && lineDirection.m_82556_() > 0.0001) {
                        pose.m_85836_();
                        pose.m_85837_(high.f_82479_, high.f_82480_, high.f_82481_);
                        Vec3 dir = lineDirection.m_82541_();
                        pose.m_252781_(new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
                                new Vector3f((float) -dir.f_82479_, (float) -dir.f_82480_, (float) -dir.f_82481_)));
                        SwordRenderer.sword(builder, pose.m_85850_().m_252922_(), 1.45, 0.14, fade, true, false);
                        pose.m_85849_();
                    }
                    // Three phase-shifted helices wind around the line.
                    for (int spiral = 0; spiral < 3; spiral++) {
                        Vec3 previous = low;
                        // Each helix has 18 segments covering 2.5 turns, with the three helices
                        // 120 degrees apart. The spread follows sin(tπ), so it is zero at both
                        // ends and peaks at 0.25 × fade mid-line. Each helix therefore starts
                        // exactly at low and ends exactly at high.
                        for (int step = 1; step <= 18; step++) {
                            double t = step / 18.0;
                            double theta = t * Math.PI * 5 + spiral * (Math.PI * 2 / 3) + age * 0.08;
                            double spread = Math.sin(t * Math.PI) * 0.25 * fade;
                            Vec3 point = low.m_165921_(high, t)
                                    .m_82549_(side.m_82490_(Math.cos(theta) * spread))
                                    .m_82520_(0, Math.sin(theta) * spread, 0);
                            beam(builder, pose.m_85850_().m_252922_(), previous, point, 0.025, fade * 0.7);
                            previous = point;
                        }
                    }
                    continue;
                }
                if (visual.kind == 4) {
                    // Three stacked rings widen over the duration while twelve blades orbit the centre.
                    double progress = Math.min(1, age / visual.duration);
                    double intensity = 0.55 + 0.25 * Math.sin(age * 0.4);
                    double openScale = 1 + progress * 2.0;
                    for (int loop = 0; loop < 3; loop++) {
                        pose.m_85836_();
                        pose.m_85837_(visual.center.f_82479_ - camera.f_82479_,
                                visual.center.f_82480_ + 0.08 + loop * 0.8 - camera.f_82480_,
                                visual.center.f_82481_ - camera.f_82481_);
                        MagicCircleRenderer.color(0.55F, 0.85F, 1F);
                        // Each higher ring is 18% smaller. At full progress the radii are 3, 2.46
                        // and 1.92, and neighbouring rings spin in opposite directions.
                        MagicCircleRenderer.ring(builder, pose.m_85850_().m_252922_(),
                                openScale * (1 - loop * 0.18),
                                age * (loop % 2 == 0 ? 0.06 : -0.06), alpha * intensity);
                        MagicCircleRenderer.polygon(builder, pose.m_85850_().m_252922_(), 8, 3,
                                openScale * 0.65,
                                age * (loop % 2 == 0 ? -0.045 : 0.045), alpha * 0.75);
                        pose.m_85849_();
                    }
                    // Blades sit 30 degrees apart, and their orbit radius swells from 1.05 to 1.45
                    // at mid-duration and back. Heights cycle through 0.8, 1.25 and 1.7 for every
                    // third blade.
                    for (int portal = 0; portal < 12; portal++) {
                        double theta = age * 0.095 + portal * Math.PI / 6;
                        double radius = 1.05 + 0.4 * Math.sin(progress * Math.PI);
                        double y = 0.8 + (portal % 3) * 0.45;
                        Vec3 blade = visual.center.m_82520_(Math.cos(theta) * radius, y,
                                Math.sin(theta) * radius);
                        pose.m_85836_();
                        pose.m_85837_(blade.f_82479_ - camera.f_82479_, blade.f_82480_ - camera.f_82480_,
                                blade.f_82481_ - camera.f_82481_);
                        // Each sword is rotated by the negated orbit angle, so it turns with its
                        // position around the centre, then tilted by a fixed 15 degrees.
                        pose.m_252781_(Axis.f_252436_.m_252961_((float) -theta));
                        pose.m_252781_(Axis.f_252403_.m_252977_(15.0F));
                        SwordRenderer.sword(builder, pose.m_85850_().m_252922_(), 0.8 + progress * 0.6, 0.12,
                                alpha * 0.9, true, false);
                        pose.m_85849_();
                        // The beam is drawn after the pop, so it uses the unrotated matrix. Its
                        // endpoints are already camera-relative. It stretches downward and upward
                        // as progress grows.
                        beam(builder, pose.m_85850_().m_252922_(),
                                blade.m_82520_(0, -0.5 - progress * 2, 0).m_82546_(camera),
                                blade.m_82520_(0, 2.0 + progress * 2, 0).m_82546_(camera),
                                0.012, alpha * 0.3);
                    }
                    continue;
                }
                if (visual.kind == 3) {
                    // Shards rise from the centre in staggered waves and fade as they climb.
                    for (int shard = 0; shard < 180; shard++) {
                        // Each shard's start is delayed by (shard × 73 mod 181) / 180 of 55% of
                        // the duration, and it lives for 44% of the duration. With duration 100,
                        // shard 1 starts near age 22.3 and ends near 66.3. The largest delay plus
                        // lifetime is 99% of the duration, so every shard finishes first.
                        double shardAge = age - ((shard * 73) % 181) / 180.0 * visual.duration * 0.55;
                        if (shardAge < 0 || shardAge >= visual.duration * 0.44) {
                            continue;
                        }
                        double progress = shardAge / (visual.duration * 0.44);
                        // The modular products scatter shards within ±0.425 on X and ±0.24 on Z.
                        // Their base height lies between 0.05 and 2.0.
                        double offsetX = (((shard * 47) % 179) / 178.0 - 0.5) * 0.85;
                        double offsetZ = (((shard * 61) % 173) / 172.0 - 0.5) * 0.48;
                        double altitude = 0.05 + ((shard * 97) % 167) / 166.0 * 1.95
                                + progress * 4.0 + progress * progress * 6.0;
                        Vec3 block = visual.center.m_82520_(offsetX, altitude, offsetZ).m_82546_(camera);
                        double size = (0.035 + (shard % 5) * 0.009) * (1.0 - progress * 0.5);
                        double angle = age * 0.025 + shard * 1.3;
                        Vec3 horizontal = new Vec3(Math.cos(angle), 0, Math.sin(angle)).m_82490_(size);
                        Vec3 vertical = new Vec3(0, size * (1.5 + (shard % 3) * 0.25), 0);
                        // Each shard fades in over its first 8 ticks, fades out as (1 −
                        // progress)^0.7, and flickers between 0.44 and 1.0 of that.
                        float shardAlpha = (float) (Math.min(1.0, shardAge / 8.0) * Math.pow(1.0 - progress, 0.7)
                                * (0.72 + 0.28 * Math.sin(age * 0.1 + shard)));
                        // Every seventh shard is tinted warm and the rest are pale blue.
                        float red = shard % 7 == 0 ? 1.0F : 0.68F;
                        float green = shard % 7 == 0 ? 0.86F : 0.87F;
                        float blue = shard % 7 == 0 ? 0.58F : 1.0F;
                        // The four corners (top, one side, bottom, other side) form a diamond in a
                        // vertical plane turned by angle. This keeps the quad winding consistent.
                        shardVertex(builder, pose.m_85850_().m_252922_(), block.m_82549_(vertical), red, green, blue, shardAlpha);
                        shardVertex(builder, pose.m_85850_().m_252922_(), block.m_82549_(horizontal), red, green, blue, shardAlpha);
                        shardVertex(builder, pose.m_85850_().m_252922_(), block.m_82546_(vertical), red, green, blue, shardAlpha);
                        shardVertex(builder, pose.m_85850_().m_252922_(), block.m_82546_(horizontal), red, green, blue, shardAlpha);
                    }
                    // Stacked rings open and then close following the sky envelope.
                    double skyAge = Math.min(1, age / visual.duration);
                    // (skyAge − 0.65) / 0.35 runs from 0 at 65% of the duration to 1 at the end.
                    // close is one minus SkyEnvelope.smooth of that value and scales the rings,
                    // blades and branches.
                    double close = 1 - SkyEnvelope.smooth((skyAge - 0.65) / 0.35);
                    double fullOpen = SkyEnvelope.smooth(skyAge / 0.75);
                    for (int ring = 0; ring < 3; ring++) {
                        pose.m_85836_();
                        pose.m_85837_(visual.center.f_82479_ - camera.f_82479_,
                                visual.center.f_82480_ + 0.08 + ring * 0.55 - camera.f_82480_,
                                visual.center.f_82481_ - camera.f_82481_);
                        // The middle ring is tinted warm and the outer two cool.
                        MagicCircleRenderer.color(ring == 1 ? 1F : 0.7F,
                                ring == 1 ? 0.84F : 0.9F, ring == 1 ? 0.5F : 1F);
                        // Radius is 0.5 plus 6 times SkyEnvelope.smooth(skyAge / 0.6), reduced by
                        // 16% per ring to factors of 1, 0.84 and 0.68.
                        double radius = (0.5 + 6.0 * SkyEnvelope.smooth(skyAge / 0.6))
                                * (1 - ring * 0.16);
                        MagicCircleRenderer.ring(builder, pose.m_85850_().m_252922_(), radius,
                                age * (ring % 2 == 0 ? 0.015 : -0.02), close * 0.65);
                        MagicCircleRenderer.polygon(builder, pose.m_85850_().m_252922_(), 8, 3,
                                radius * 0.72, -age * 0.012, close * 0.5);
                        pose.m_85849_();
                    }
                    for (int arcane = 0; arcane < 36; arcane++) {
                        // The 36 blades are spaced 10 degrees apart. Their radius steps by arcane
                        // mod 3 and their height by arcane mod 6, which spreads them into tiers as
                        // fullOpen grows.
                        double theta = arcane * Math.PI * 2 / 36 + age * 0.018;
                        double radius = 0.65 + fullOpen * (1.4 + arcane % 3 * 0.7);
                        double altitude = 0.35 + fullOpen * (3.0 + arcane % 6 * 0.75);
                        // From 70% of the duration the loop term pushes blades up to 5 blocks
                        // further out. Even blades rise by up to 3 and odd ones drop by up to 1.5.
                        double loop = SkyEnvelope.smooth((skyAge - 0.7) / 0.3);
                        radius += loop * 5.0;
                        altitude += loop * (arcane % 2 == 0 ? 3.0 : -1.5);
                        Vec3 blade = visual.center.m_82520_(Math.cos(theta) * radius,
                                altitude,
                                Math.sin(theta) * radius);
                        pose.m_85836_();
                        pose.m_85837_(blade.f_82479_ - camera.f_82479_, blade.f_82480_ - camera.f_82480_,
                                blade.f_82481_ - camera.f_82481_);
                        pose.m_252781_(Axis.f_252436_.m_252961_((float) -theta));
                        // The tilt is 170 degrees minus 110 times loop, so the blades swing as the
                        // loop term grows.
                        pose.m_252781_(Axis.f_252403_.m_252977_((float) (170 - loop * 110)));
                        SwordRenderer.sword(builder, pose.m_85850_().m_252922_(),
                                (0.55 + (arcane % 4) * 0.13) * close, 0.065, close * 0.85,
                                arcane % 4 != 0, false);
                        pose.m_85849_();
                        // The trail runs from slightly inward and 0.7 below the blade up to the
                        // blade.
                        Vec3 trail = blade.m_82520_(-Math.cos(theta) * 0.4, -0.7, -Math.sin(theta) * 0.4);
                        beam(builder, pose.m_85850_().m_252922_(), trail.m_82546_(camera),
                                blade.m_82546_(camera), 0.013, close * 0.5);
                    }
                    // Eight faint beams 45 degrees apart rise from near the centre. They fan out
                    // to radius 1 + 2 × fullOpen and height 2 + 10 × fullOpen.
                    for (int branch = 0; branch < 8; branch++) {
                        double theta = branch * Math.PI / 4 + age * 0.012;
                        double branchAlpha = close * (0.25 + 0.15 * Math.sin(age * 0.025 + branch));
                        Vec3 base = visual.center.m_82520_(Math.cos(theta) * 0.25, 0.3,
                                Math.sin(theta) * 0.25);
                        Vec3 top = visual.center.m_82520_(Math.cos(theta) * (1 + fullOpen * 2),
                                2 + fullOpen * 10,
                                Math.sin(theta) * (1 + fullOpen * 2));
                        beam(builder, pose.m_85850_().m_252922_(), base.m_82546_(camera), top.m_82546_(camera),
                                0.018, branchAlpha);
                    }
                    continue;
                }
                // All remaining kinds except 6 and 8 get a ground circle. Its ring grows to the
                // full outer radius over the first 12 ticks. The polygon uses 6 points for kind 0
                // and 8 otherwise.
                if (visual.kind != 6 && visual.kind != 8) {
                    pose.m_85836_();
                    pose.m_85837_(visual.center.f_82479_ - camera.f_82479_,
                            visual.center.f_82480_ + 0.05 - camera.f_82480_,
                            visual.center.f_82481_ - camera.f_82481_);
                    MagicCircleRenderer.color(0.6F, 0.88F, 1F);
                    MagicCircleRenderer.ring(builder, pose.m_85850_().m_252922_(), outer * Math.min(1, age / 12),
                            age * 0.045, alpha * 0.65);
                    MagicCircleRenderer.polygon(builder, pose.m_85850_().m_252922_(),
                            visual.kind == 0 ? 6 : 8, 2, outer * 0.7, age * 0.065, alpha * 0.6);
                    if (visual.kind == 1) {
                        // The translation adds to the ground translation inside the same push, so
                        // kind 1's second circle sits 21.8 blocks above the ground circle.
                        pose.m_85837_(0, 21.8, 0);
                        MagicCircleRenderer.ring(builder, pose.m_85850_().m_252922_(), outer,
                                -age * 0.035, alpha);
                        MagicCircleRenderer.polygon(builder, pose.m_85850_().m_252922_(), 8, 3, outer * 0.75,
                                age * 0.055, alpha);
                    }
                    pose.m_85849_();
                }
                int count = SwordLordTechniqueMath.count(visual.kind, visual.phase);
                for (int i = 0; i < count; i++) {
                    // Kind 1 shows each blade only within its staggered window; kind 0 stops after 44 ticks.
                    if ((visual.kind == 1 && (age < 8 + i * 4 || age > 26 + i * 4))
                            || visual.kind == 0 && age > 44) {
                        continue;
                    }
                    if ((visual.kind == 6 || visual.kind == 8) && !SwordLordTechniqueMath.active(visual.kind, i, age, visual.phase)) {
                        continue;
                    }
                    Vec3 point = SwordLordTechniqueMath.blade(visual.kind, i, age, visual.center,
                            visual.phase, visual.direction);
                    // Direction is a backward difference between this age and one tick earlier.
                    Vec3 previous = SwordLordTechniqueMath.blade(visual.kind, i, age - 1, visual.center,
                            visual.phase, visual.direction);
                    // Blades point along their motion; kinds 6 and 8 point along the attack direction.
                    Vec3 delta = (visual.kind == 6 || visual.kind == 8)
                            ? visual.direction.m_82541_()
                            : point.m_82546_(previous).m_82541_();
                    // When the backward step is near zero, a forward step to age + 1 is tried. For
                    // kinds 6 and 8 this also covers a zero direction vector.
                    if (delta.m_82556_() < 0.01) {
                        delta = SwordLordTechniqueMath.blade(visual.kind, i, age + 1, visual.center,
                                        visual.phase, visual.direction)
                                .m_82546_(point).m_82541_();
                    }
                    // The last fallback points kind 0 blades from the blade toward a point one
                    // block above the centre. All others point straight down.
                    if (delta.m_82556_() < 0.01) {
                        delta = visual.kind == 0
                                ? visual.center.m_82520_(0, 1, 0).m_82546_(point).m_82541_()
                                : new Vec3(0, -1, 0);
                    }
                    pose.m_85836_();
                    pose.m_85837_(point.f_82479_ - camera.f_82479_, point.f_82480_ - camera.f_82480_,
                            point.f_82481_ - camera.f_82481_);
                    // The rotation maps local +Y onto −delta.
                    pose.m_252781_(new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
                            new Vector3f((float) -delta.f_82479_, (float) -delta.f_82480_, (float) -delta.f_82481_)));
                    // Length and width per kind: kind 1 is 3.7 by 0.34, kind 5 is 1.7 by 0.2,
                    // kinds 6 and 8 are 2.1 by 0.13, and any other kind is 2.5 by 0.34.
                    SwordRenderer.sword(builder, pose.m_85850_().m_252922_(),
                            visual.kind == 1 ? 3.7
                                : visual.kind == 5 ? 1.7
                                : (visual.kind == 6 || visual.kind == 8) ? 2.1
                                : 2.5,
                            (visual.kind == 6 || visual.kind == 8) ? 0.13
                                : visual.kind == 5 ? 0.2
                                : 0.34,
                            alpha, true, false);
                    pose.m_85849_();
                    // The trail runs back along delta by 7 blocks for kind 1, 5 for kinds 6 and 8,
                    // and 4 for the rest.
                    Vec3 trail = point.m_82546_(delta.m_82490_(visual.kind == 1 ? 7 : (visual.kind == 6 || visual.kind == 8) ? 5 : 4));
                    beam(builder, pose.m_85850_().m_252922_(), trail.m_82546_(camera), point.m_82546_(camera),
                            (visual.kind == 6 || visual.kind == 8) ? 0.02 : 0.035, alpha * 0.6);
                    // In the last three ticks of each kind 1 blade window, a ring is drawn under
                    // the blade at the circle's height. Its radius grows 2 per tick, to almost 6.
                    if (visual.kind == 1 && age >= 23 + i * 4 && age < 26 + i * 4) {
                        pose.m_85836_();
                        pose.m_85837_(point.f_82479_ - camera.f_82479_, visual.center.f_82480_ + 0.08 - camera.f_82480_,
                                point.f_82481_ - camera.f_82481_);
                        MagicCircleRenderer.ring(builder, pose.m_85850_().m_252922_(), (age - 23 - i * 4) * 2,
                                0, alpha);
                        pose.m_85849_();
                    }
                }
            }
            // Everything collected above is uploaded and drawn in a single call.
            BufferUploader.m_231202_(builder.m_231175_());
        } finally {
            // The finally block restores blend, cull, depth-mask and shader-colour state even if
            // drawing throws. It also leaves MagicCircleRenderer's shared colour at this warm
            // value after the recolouring above.
            MagicCircleRenderer.color(1F, 0.8F, 0.25F);
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    /**
     * Draws a flat quad of half-width width from a to b, widened along the horizontal
     * perpendicular. Vertical segments fall back to the X axis. The quad is not turned toward the
     * camera, so segments seen edge-on look thin.
     */
    private static void beam(BufferBuilder builder, Matrix4f matrix, Vec3 a, Vec3 b,
            double width, double alpha) {
        Vec3 side = b.m_82546_(a).m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < 0.001) {
            side = new Vec3(1, 0, 0);
        }
        side = side.m_82541_().m_82490_(width);
        vertex(builder, matrix, a.m_82549_(side), alpha);
        vertex(builder, matrix, b.m_82549_(side), alpha);
        vertex(builder, matrix, b.m_82546_(side), alpha);
        vertex(builder, matrix, a.m_82546_(side), alpha);
    }

    /**
     * Every beam vertex uses the same pale blue, and only alpha varies between calls.
     */
    private static void vertex(BufferBuilder builder, Matrix4f matrix, Vec3 point, double alpha) {
        builder.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(0.82F, 0.93F, 1F, (float) alpha).m_5752_();
    }

    /**
     * Same layout as vertex, but the caller supplies the colour, so each shard can be tinted
     * individually.
     */
    private static void shardVertex(BufferBuilder builder, Matrix4f matrix, Vec3 point,
            float red, float green, float blue, float alpha) {
        builder.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(red, green, blue, alpha).m_5752_();
    }

    /**
     * Per-effect state copied from a BossEffect. center is reassigned by render when following an
     * entity, and age is advanced by tick. All other fields stay fixed.
     */
    private static final class Visual {
        final int kind;
        final int duration;
        final int casterId;
        final int targetId;
        Vec3 center;
        final Vec3 direction;
        final boolean phase;
        int age;

        Visual(SpellNetwork.BossEffect effect) {
            kind = effect.kind();
            duration = effect.duration();
            center = effect.origin();
            phase = effect.phase();
            // Age starts at the effect's own age, so an effect that arrives with a nonzero age
            // begins partway through its timeline.
            age = effect.age();
            casterId = effect.casterId();
            targetId = effect.targetId();
            direction = effect.direction();
        }
    }
}
