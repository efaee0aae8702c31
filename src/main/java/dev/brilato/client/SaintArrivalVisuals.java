/*
 * Keeps client-side records of boss effects received from SpellNetwork and turns them into sound,
 * screen darkening, camera shake and world-space drawing. add stores each packet by id. The client
 * tick ages every record and drops it once its age reaches the packet's duration, while the
 * render, camera and darkness hooks read the same map each frame, using TimeClient for in-between
 * ticks. The map is tied to the current client level and is emptied whenever that level changes or
 * reset is called. Kind 12 draws a flying trail with a sword, 14 a growing circle plus camera
 * shake, and 15 only plays sounds and darkens the view.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import dev.brilato.SpellNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class SaintArrivalVisuals {
    /**
     * Records keyed by packet id; a packet whose id is already present replaces the earlier record
     * and restarts from the new packet's age.
     */
    private static final Map<Integer, Visual> ACTIVE = new HashMap<>();
    /**
     * Level the records belong to, compared by identity on each add and tick so records never
     * outlive a change of level.
     */
    private static ClientLevel level;

    private static final class Visual {
        final SpellNetwork.BossEffect packet;
        int age;
        /**
         * Age starts from the packet's own age, so an effect already under way resumes part-way
         * rather than from zero.
         */
        Visual(SpellNetwork.BossEffect packet) { this.packet = packet; this.age = packet.age(); }
    }

    public static void reset() { ACTIVE.clear(); level = null; }
    /**
     * Snapshots the current records and returns an action that removes exactly those, by identity;
     * records added later, including replacements under the same id, survive it.
     */
    public static Runnable captureCancel() { List<Visual> saved = new ArrayList<>(ACTIVE.values()); return () -> ACTIVE.values().removeAll(saved); }
    public static void add(SpellNetwork.BossEffect packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Clearing before the put means a packet arriving in a new level starts an empty map.
        if (level != minecraft.f_91073_) { ACTIVE.clear(); level = minecraft.f_91073_; }
        ACTIVE.put(packet.id(), new Visual(packet));
        // Only kind 12 packets with the phase flag set play a quiet sound at their origin on
        // arrival.
        if (packet.kind() == 12 && packet.phase() && level != null) {
            level.m_7785_(packet.origin().f_82479_, packet.origin().f_82480_, packet.origin().f_82481_, SoundEvents.f_11886_, SoundSource.NEUTRAL, 0.2F, 1.25F, false);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, at its end.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // The level check comes before the null check, so leaving a world still empties the map.
        if (level != minecraft.f_91073_) { ACTIVE.clear(); level = minecraft.f_91073_; }
        // While paused, or when TimeClient.step reports no step, ages stay frozen and nothing
        // expires.
        if (minecraft.f_91073_ == null || minecraft.m_91104_() || !TimeClient.step()) return;
        ACTIVE.values().removeIf(visual -> {
            // Sound is chosen before the increment, so the age-0 cue plays on the record's first
            // tick; a record that starts past age 0 never gets it.
            if (visual.packet.kind() == 15) audio(visual);
            // A record expires once age reaches duration; one with duration 0 or less goes after a
            // single tick.
            return ++visual.age >= visual.packet.duration();
        });
    }

    private static void audio(Visual visual) {
        SpellNetwork.BossEffect packet = visual.packet;
        net.minecraft.sounds.SoundEvent event = null;
        float volume = 0.8F;
        float pitch = 1.0F;
        // Cues by age for a duration of 200: a low sound at 0, a soft one every 20 ticks from 20
        // to 120 with pitch 0.9 + 0.006 × age (1.14 at 40), then single cues at 140 and 160.
        if (visual.age == 0) { event = SoundEvents.f_11736_; pitch = 0.7F; }
        else if (visual.age > 0 && visual.age % 20 == 0 && visual.age < visual.packet.duration() - 60) { event = SoundEvents.f_11886_; volume = 0.5F; pitch = 0.9F + visual.age * 0.006F; }
        else if (visual.age == visual.packet.duration() - 60) { event = SoundEvents.f_11913_; volume = 1.0F; pitch = 0.65F; }
        else if (visual.age == visual.packet.duration() - 40) { event = SoundEvents.f_276532_; pitch = 1.3F; }
        if (event != null && level != null) {
            level.m_7785_(packet.origin().f_82479_, packet.origin().f_82480_, packet.origin().f_82481_, event, SoundSource.NEUTRAL, volume, pitch, false);
        }
    }

    public static float darkness(net.minecraft.world.phys.Vec3 position, float partial) {
        float result = 0.0F;
        for (Visual visual : ACTIVE.values()) {
            // Only kind 15 with targetId of at least 12 darkens; the strongest visual wins rather
            // than the values adding up.
            if (visual.packet.kind() != 15 || visual.packet.targetId() < 12) continue;
            double age = visual.age + TimeClient.partial(partial);
            // Full strength within 156 blocks of the origin, falling linearly to none at 220; at
            // 188 blocks proximity is 0.5.
            double proximity = Math.max(0.0, Math.min(1.0, (220.0 - visual.packet.origin().m_82554_(position)) / 64.0));
            // Fades in over the first 20 ticks and out over the last 40.
            double envelope = Math.min(1.0, age / 20.0) * Math.min(1.0, (visual.packet.duration() - age) / 40.0);
            // Base strength runs from 0.07 at targetId 12 to the 0.20 cap at 36; targetId 24 gives
            // 0.07 + 0.13 × 12 / 24 = 0.135.
            result = Math.max(result, (float)(Math.min(0.20, 0.07 + 0.13 * (visual.packet.targetId() - 12) / 24.0) * proximity * envelope));
        }
        return result;
    }

    @SubscribeEvent
    public static void quake(ViewportEvent.ComputeCameraAngles event) {
        // No shake before any level has been seen.
        if (level == null) return;
        double amount = 0.0;
        for (Visual visual : ACTIVE.values()) {
            if (visual.packet.kind() != 14) continue;
            // Shake falls linearly with camera distance to zero at 64 blocks and with age to zero
            // at 22 ticks; the largest single value is used, at most 0.65.
            double range = Math.max(0.0, 1.0 - visual.packet.origin().m_82554_(event.getCamera().m_90583_()) / 64.0);
            double time = Math.max(0.0, 1.0 - visual.age / 22.0);
            amount = Math.max(amount, 0.65 * range * time);
        }
        // Level game time plus the partial tick drives the wobble: pitch and yaw oscillate at
        // different rates, 2.2 and 2.7 radians per tick, and yaw swings half as far.
        double wall = level.m_46467_() + TimeClient.partial(event.getPartialTick());
        event.setPitch(event.getPitch() + (float)(Math.sin(wall * 2.2) * amount));
        event.setYaw(event.getYaw() + (float)(Math.cos(wall * 2.7) * amount * 0.5));
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Draws once per frame, after particles, and only when records exist.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ACTIVE.isEmpty()) return;
        net.minecraft.world.phys.Vec3 camera = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        RenderSystem.enableBlend();
        // Additive blending: source alpha, one
        RenderSystem.blendFunc(770, 1);
        // Culling is off so quads show from both sides, and depth writes are off so overlapping
        // translucent quads don't hide each other.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Every vertex alpha is scaled by ArcaneVisuals.alpha() through the shader colour.
        RenderSystem.setShaderColor(1F, 1F, 1F, ArcaneVisuals.alpha());
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // All effects share one quad batch, uploaded once after the loop.
        buffer.m_166779_(com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS, com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85815_);
        try {
            for (Visual visual : ACTIVE.values()) {
                SpellNetwork.BossEffect packet = visual.packet;
                // Kind 15 has no geometry; anything more than 260 blocks from the camera is
                // skipped, compared on squared distance.
                if (packet.kind() == 15 || packet.origin().m_82557_(camera) > 260D * 260D) continue;
                double age = visual.age + TimeClient.partial(event.getPartialTick());
                // Fades in over 3 ticks and out over the last 5; at age 1.5 alpha is 0.5.
                double alpha = Math.min(1.0, age / 3.0) * Math.max(0.0, Math.min(1.0, (packet.duration() - age) / 5.0));
                if (packet.kind() == 12) {
                    // Trail points for progress age / duration along a path of 560 blocks.
                    List<net.minecraft.world.phys.Vec3> trail = dev.brilato.SaintFlightPath.trail(packet.origin(), packet.direction(), age / packet.duration(), packet.phase(), 560D, packet.targetId());
                    double traveled = 0D;
                    for (int i = 1; i < trail.size(); i++) {
                        net.minecraft.world.phys.Vec3 from = trail.get(i - 1);
                        net.minecraft.world.phys.Vec3 to = trail.get(i);
                        traveled += from.m_82554_(to);
                        // arrival drops from 1 at the trail start to 0 after 560 blocks of trail,
                        // and width shrinks with its square root: at 420 blocks arrival is 0.25
                        // and width 0.75.
                        double arrival = Math.max(0, 1 - traveled / 560D);
                        double width = 1.5 * Math.sqrt(arrival);
                        // Three stacked ribbons per segment: a wide faint glow, a half-width
                        // brighter band and a thin near-opaque core.
                        ribbon(buffer, pose.m_85850_().m_252922_(), from.m_82546_(camera), to.m_82546_(camera), width, alpha * arrival * 0.17);
                        ribbon(buffer, pose.m_85850_().m_252922_(), from.m_82546_(camera), to.m_82546_(camera), width * 0.5, alpha * arrival * 0.30);
                        ribbon(buffer, pose.m_85850_().m_252922_(), from.m_82546_(camera), to.m_82546_(camera), 0.16, alpha * arrival * 0.90);
                        net.minecraft.world.phys.Vec3 axis = from.m_82546_(to).m_82541_();
                        net.minecraft.world.phys.Vec3 lateral = axis.m_82537_(new net.minecraft.world.phys.Vec3(0, 1, 0));
                        // A vertical segment has no cross product with up, so the x axis is used
                        // instead.
                        if (lateral.m_82556_() < 0.001) lateral = new net.minecraft.world.phys.Vec3(1, 0, 0);
                        net.minecraft.world.phys.Vec3 first = lateral.m_82541_();
                        net.minecraft.world.phys.Vec3 second = axis.m_82537_(first).m_82541_();
                        // Three strands 120 degrees apart wind around the trail at 0.8 × width,
                        // turning with both distance travelled and age.
                        for (int spiral = 0; spiral < 3; spiral++) {
                            double angle = traveled * 0.50 + age * 0.15 + spiral * Math.PI * 2.0 / 3.0;
                            net.minecraft.world.phys.Vec3 offset = first.m_82490_(Math.cos(angle) * width * 0.8)
                                .m_82549_(second.m_82490_(Math.sin(angle) * width * 0.8));
                            ribbon(buffer, pose.m_85850_().m_252922_(), from.m_82549_(offset).m_82546_(camera), to.m_82549_(offset).m_82546_(camera), 0.035, alpha * arrival * 0.70);
                        }
                    }
                    net.minecraft.world.phys.Vec3 start = trail.get(0);
                    // Heading points from the trail start to where the path will be one tick
                    // later, capped at the end of the flight; a near-zero heading draws no sword.
                    net.minecraft.world.phys.Vec3 heading = dev.brilato.SaintFlightPath.position(packet.origin(), packet.direction(), Math.min(1, (age + 1.0) / packet.duration()), packet.phase(), packet.targetId()).m_82546_(start);
                    if (heading.m_82556_() > 0.001) {
                        net.minecraft.world.phys.Vec3 forward = heading.m_82541_();
                        pose.m_85836_();
                        pose.m_85837_(start.f_82479_ - camera.f_82479_, start.f_82480_ - camera.f_82480_, start.f_82481_ - camera.f_82481_);
                        // Turns the sword's +Y axis to point against the heading.
                        pose.m_252781_(new org.joml.Quaternionf().rotationTo(new org.joml.Vector3f(0, 1, 0), new org.joml.Vector3f((float)-forward.f_82479_, (float)-forward.f_82480_, (float)-forward.f_82481_)));
                        SwordRenderer.sword(buffer, pose.m_85850_().m_252922_(), 4.5, 0.5, alpha, true, false);
                        pose.m_85849_();
                    }
                    continue;
                }
                if (packet.kind() != 14) continue;
                // The circle reaches full size after 30 ticks.
                double growth = Math.min(1.0, age / 30.0);
                pose.m_85836_();
                pose.m_85837_(packet.origin().f_82479_ - camera.f_82479_, packet.origin().f_82480_ + 0.08 - camera.f_82480_, packet.origin().f_82481_ - camera.f_82481_);
                MagicCircleRenderer.color(0.85F, 0.95F, 1.0F);
                for (int ring = 0; ring < 3; ring++) {
                    pose.m_85836_();
                    pose.m_85837_(0, ring * 0.12, 0);
                    // Three rings stacked 0.12 apart, radii 6.5, 5.5 and 4.5 at full growth,
                    // spinning in alternating directions; the lower two also get a polygon.
                    MagicCircleRenderer.ring(buffer, pose.m_85850_().m_252922_(), 0.5 + growth * (6 - ring), age * 0.035 * (ring % 2 == 0 ? 1 : -1), alpha * 0.85);
                    if (ring < 2) MagicCircleRenderer.polygon(buffer, pose.m_85850_().m_252922_(), 8, 3, (0.5 + growth * 4) * (1 - ring * 0.2), -age * 0.025, alpha * 0.65);
                    pose.m_85849_();
                }
                for (int bolt = 0; bolt < 24; bolt++) {
                    // 24 bolts 15 degrees apart turn slowly around the translated origin, 1 to 3 ×
                    // growth out, rising higher and lengthening as growth increases.
                    double angle = bolt * Math.PI / 12 + age * 0.012;
                    double distance = growth * (1 + bolt % 3);
                    net.minecraft.world.phys.Vec3 top = new net.minecraft.world.phys.Vec3(Math.cos(angle) * distance, growth * (1 + bolt % 4 * 0.5), Math.sin(angle) * distance);
                    ribbon(buffer, pose.m_85850_().m_252922_(), top, top.m_82520_(0, 0.5 + growth, 0), 0.025, alpha * 0.80);
                }
                pose.m_85849_();
            }
            // Sends the whole batch in one draw; if anything above throws, the finally block still
            // restores render state.
            BufferUploader.m_231202_(buffer.m_231175_());
        } finally {
            // Resets the circle colour changed for kind 14 and undoes each state change made
            // above, whether or not drawing succeeded.
            MagicCircleRenderer.color(1F, 0.8F, 0.25F);
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        }
    }

    /**
     * Flat quad along a segment that faces the camera: points are camera-relative, so -from points
     * at the viewer, and the side vector is perpendicular to both the segment and that line of
     * sight. width is a half-width, so the quad spans 2 × width.
     */
    private static void ribbon(BufferBuilder buffer, Matrix4f matrix, net.minecraft.world.phys.Vec3 from,
                               net.minecraft.world.phys.Vec3 to, double width, double alpha) {
        net.minecraft.world.phys.Vec3 direction = to.m_82546_(from);
        net.minecraft.world.phys.Vec3 side = direction.m_82537_(from.m_82490_(-1));
        // Falls back to the up axis when the segment points straight at the camera, then to the x
        // axis when it is also vertical.
        if (side.m_82556_() < 0.0001) side = direction.m_82537_(new net.minecraft.world.phys.Vec3(0, 1, 0));
        if (side.m_82556_() < 0.0001) side = new net.minecraft.world.phys.Vec3(1, 0, 0);
        side = side.m_82541_().m_82490_(width);
        point(buffer, matrix, from.m_82549_(side), alpha); point(buffer, matrix, to.m_82549_(side), alpha);
        point(buffer, matrix, to.m_82546_(side), alpha); point(buffer, matrix, from.m_82546_(side), alpha);
    }
    private static void point(BufferBuilder buffer, Matrix4f matrix, net.minecraft.world.phys.Vec3 point, double alpha) {
        // Every vertex gets the same pale blue tint; only alpha varies.
        buffer.m_252986_(matrix, (float)point.f_82479_, (float)point.f_82480_, (float)point.f_82481_)
            .m_85950_(0.82F, 0.93F, 1F, (float)alpha).m_5752_();
    }
}
