/*
 * Draws client-side wind-spell visuals as additive translucent geometry, together with squashed
 * cloud puffs under the local player and qualifying Hierophant entities and a snowflake under each
 * SnowQueen. Network code hands effects to add, which keys them by id in ACTIVE, replacing or
 * cancelling earlier entries and clearing everything when the client level changes. tick ages each
 * visual once per accepted client tick and drops it at its end. render rebuilds every shape each
 * frame from age plus partial tick into one quad buffer drawn in a single upload. ring, sphere and
 * ribbon all reduce to band quads, and band quads to point vertices.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brilato.AirGeometry;
import dev.brilato.Hierophant;
import dev.brilato.SnowQueen;
import dev.brilato.SpellNetwork;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class WindRenderer {
    /** Snapshots the current visuals; the returned task removes exactly those. */
    static Runnable captureCancel() {
        // The task removes by Visual instance, since Visual has no equals override, so an id
        // re-added after this snapshot keeps its newer visual.
        ArrayList<Visual> previous = new ArrayList<>(ACTIVE.values());
        return () -> ACTIVE.values().removeAll(previous);
    }
    /**
     * Keyed by effect id; LinkedHashMap gives a stable draw order, and re-putting an existing id
     * replaces the Visual but keeps its original position.
     */
    private static final Map<Integer, Visual> ACTIVE = new LinkedHashMap<>();
    private static ClientLevel lastLevel;

    public static void reset() {
        ACTIVE.clear();
        lastLevel = null;
    }

    public static void add(SpellNetwork.WindEffect effect) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        // Visuals from a previous level are dropped before the new effect is stored.
        if (lastLevel != minecraft.f_91073_) {
            ACTIVE.clear();
            lastLevel = minecraft.f_91073_;
        }
        // kind 9 cancels the visual with the given id
        if (effect.kind() == 9) {
            ACTIVE.remove(effect.id());
            return;
        }
        ACTIVE.put(effect.id(), new Visual(effect));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !TimeClient.step()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Checked before the null test, so leaving a world (level becomes null) also empties the
        // map and clears lastLevel.
        if (lastLevel != minecraft.f_91073_) {
            ACTIVE.clear();
            lastLevel = minecraft.f_91073_;
        }
        // While m_91104_ reports true, ages stay frozen, so visuals neither advance nor expire.
        if (minecraft.f_91073_ == null || minecraft.m_91104_()) {
            return;
        }
        // Age is incremented before the comparison, so a visual with age 0 and end 3 is removed on
        // the third accepted tick.
        ACTIVE.values().removeIf(visual -> ++visual.age >= visual.end);
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        List<Hierophant> hierophants = new ArrayList<>();
        for (Entity entity : level.m_104735_()) {
            if (entity instanceof Hierophant hierophant && hierophant.element() == 1 && hierophant.m_6084_()
                    && hierophant.m_20068_() && hierophant.m_20238_(event.getCamera().m_90583_()) < 16384.0D) {
                hierophants.add(hierophant);
            }
        }
        List<SnowQueen> queens = new ArrayList<>();
        for (Entity entity : level.m_104735_()) {
            if (entity instanceof SnowQueen queen && queen.m_6084_() && queen.m_20068_()
                    && queen.m_20238_(event.getCamera().m_90583_()) < 16384.0D) {
                queens.add(queen);
            }
        }
        // Nothing is drawn and no render state is touched when there are no visuals, the player
        // cloud is hidden, and no qualifying entity is near.
        if (ACTIVE.isEmpty() && !AirFlightClient.cloudVisible() && hierophants.isEmpty() && queens.isEmpty()) {
            return;
        }
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        RenderSystem.enableBlend();
        // additive blending: SRC_ALPHA, ONE
        RenderSystem.blendFunc(770, 1);
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1F, 1F, 1F, ArcaneVisuals.alpha());
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // All shapes of all visuals share this one buffer, uploaded once at the end of the try
        // block.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        try {
            for (Visual visual : ACTIVE.values()) {
                // 90000 is 300 squared; farther visuals are skipped but still age and expire in
                // tick.
                if (visual.origin.m_82557_(camera) > 90000D) {
                    continue;
                }
                double age = visual.age + TimeClient.partial(event.getPartialTick());
                // Linear fade over the last 8 ticks: with end 100 and age 96 the factor is 0.5;
                // past end it goes negative, which point clamps to 0.
                double fade = Math.min(1D, (visual.end - age) / 8D);
                pose.m_85836_();
                pose.m_85837_(visual.origin.f_82479_ - camera.f_82479_, visual.origin.f_82480_ - camera.f_82480_,
                        visual.origin.f_82481_ - camera.f_82481_);
                Matrix4f matrix = pose.m_85850_().m_252922_();
                if (visual.kind == 0) {
                    // Three stacked rings at heights 0.2, 0.9 and 1.6, with alpha scaled by 1.0,
                    // 0.8 and 0.6 from bottom to top.
                    double radius = 68D * AirGeometry.progress(age, 8D);
                    for (int ring = 0; ring < 3; ring++) {
                        ring(buffer, matrix, radius, 0.2D + ring * 0.7D, age * 0.08D, 0.18D, fade * (1D - ring * 0.2D));
                    }
                } else if (visual.kind == 1) {
                    // The vector's y component gives the column height.
                    double length = visual.vector.f_82480_;
                    // Base radius is 66.4 when progress is 0 and 2.4 when it is 1.
                    double profile = 64D * (1D - AirGeometry.progress(age, 40D)) + 2.4D;
                    for (int slice = 0; slice < 15; slice++) {
                        // u runs from 0 at the base to 1 at the top; each ring's radius blends
                        // from profile down to 1.7 while its height goes from 0 to length.
                        double u = slice / 14D;
                        ring(buffer, matrix, profile * (1D - u) + 1.7D * u, length * u,
                                age * 0.12D + slice * 0.4D, 0.12D + u * 0.05D, fade * 0.3D);
                    }
                    // Eight arms offset by a quarter pi, each made of 80 ribbon segments that wind
                    // 6 pi, three full turns, from base to top while narrowing to radius 1.6.
                    for (int arm = 0; arm < 8; arm++) {
                        for (int step = 0; step < 80; step++) {
                            double u0 = step / 80D;
                            double u1 = (step + 1) / 80D;
                            double angle0 = age * 0.2D + arm * Math.PI / 4D + u0 * Math.PI * 6D;
                            double angle1 = age * 0.2D + arm * Math.PI / 4D + u1 * Math.PI * 6D;
                            double radius0 = profile * (1D - u0) + 1.6D * u0;
                            double radius1 = profile * (1D - u1) + 1.6D * u1;
                            ribbon(buffer, matrix,
                                    new Vec3(Math.cos(angle0) * radius0, length * u0, Math.sin(angle0) * radius0),
                                    new Vec3(Math.cos(angle1) * radius1, length * u1, Math.sin(angle1) * radius1),
                                    0.1D, 0.45D * fade);
                        }
                    }
                    // The vector's x component sets the tick at which the descending ring starts,
                    // defaulting to 240 when it is not positive.
                    double sky = visual.vector.f_82479_ > 0D ? visual.vector.f_82479_ : 240D;
                    if (age >= sky) {
                        // The ring starts 16 below the top and drops 16 per tick until it rests at
                        // 0, e.g. sky 240, age 242, length 100 gives height 52.
                        ring(buffer, matrix, 2.5D, Math.max(0D, length - (age - sky + 1D) * 16D),
                                age * 0.2D, 0.4D, fade * 0.9D);
                    }
                } else if (visual.kind == 2) {
                    Vec3 direction = visual.vector.m_82541_();
                    // The head advances 4 per tick along the normalized vector and stops at 48,
                    // reached at age 12.
                    Vec3 head = direction.m_82490_(Math.min(48D, age * 4D));
                    double radius = AirGeometry.cloudRadius(age);
                    sphere(buffer, matrix, head, radius, 0.1D * fade);
                    for (int puff = 0; puff < 9; puff++) {
                        // Puff radii cycle through factors 0.38, 0.46 and 0.54 of the cloud
                        // radius.
                        double angle = puff * 2.3999632297D + age * 0.07D;
                        sphere(buffer, matrix,
                                head.m_82549_(new Vec3(Math.cos(angle) * radius * 0.48D,
                                        Math.sin(puff * 1.7D) * radius * 0.36D,
                                        Math.sin(angle) * radius * 0.48D)),
                                radius * (0.38D + (puff % 3) * 0.08D), 0.13D * fade);
                    }
                    // A larger sphere trails the head by 0.35 radius, opposite the travel
                    // direction.
                    sphere(buffer, matrix, head.m_82546_(direction.m_82490_(radius * 0.35D)),
                            radius * 0.72D, 0.12D * fade);
                } else if (visual.kind == 3) {
                    // Two flat rings expand at 0.6 and 0.4 per tick and spin in opposite
                    // directions.
                    ring(buffer, matrix, age * 0.6D, 0.06D, age * 0.1D, 0.28D, fade);
                    ring(buffer, matrix, age * 0.4D, 0.1D, -age * 0.1D, 0.15D, fade * 0.7D);
                }
                pose.m_85849_();
            }
            if (AirFlightClient.cloudVisible()) {
                LocalPlayer player = Minecraft.m_91087_().f_91074_;
                flightCloud(buffer, pose, player.m_20318_(TimeClient.partial(event.getPartialTick())), camera,
                        player.f_19797_ + TimeClient.partial(event.getPartialTick()), 1D, false);
            }
            for (Hierophant hierophant : hierophants) {
                // Clones are drawn at 0.35 of the normal alpha.
                flightCloud(buffer, pose, hierophant.m_20318_(TimeClient.partial(event.getPartialTick())), camera,
                        hierophant.f_19797_ + TimeClient.partial(event.getPartialTick()), hierophant.isClone() ? 0.35D : 1D, false);
            }
            for (SnowQueen queen : queens) {
                flightCloud(buffer, pose, queen.m_20318_(TimeClient.partial(event.getPartialTick())), camera,
                        queen.f_19797_ + TimeClient.partial(event.getPartialTick()), 1D, true);
            }
            BufferUploader.m_231202_(buffer.m_231175_());
        } finally {
            // Runs even if drawing throws, so depth writes, culling, blending and shader colour
            // return to their defaults.
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        }
    }

    /** Draws the cloud under a flying entity, or a snowflake for the frost variant. */
    private static void flightCloud(BufferBuilder buffer, PoseStack pose, Vec3 position, Vec3 camera,
            double phase, double scale, boolean frost) {
        // The frost variant draws its flake from a camera-relative position without pushing the
        // pose, then returns.
        if (frost) {
            SnowVisuals.flake(buffer, pose.m_85850_().m_252922_(),
                    position.m_82520_(0D, -0.22D, 0D).m_82546_(camera), 1.25D, phase * 0.025D, 0.58F);
            return;
        }
        pose.m_85836_();
        pose.m_85837_(position.f_82479_ - camera.f_82479_, position.f_82480_ - 0.22D - camera.f_82480_,
                position.f_82481_ - camera.f_82481_);
        // Flattens every following sphere to 0.35 of its height, so the puffs read as a low cloud.
        pose.m_85841_(1F, 0.35F, 1F);
        Matrix4f matrix = pose.m_85850_().m_252922_();
        sphere(buffer, matrix, Vec3.f_82478_, 0.95D, 0.18D * scale);
        for (int puff = 0; puff < 7; puff++) {
            // Seven puffs spaced evenly around a 0.58 circle, rotating slowly with phase and
            // bobbing by up to 0.12.
            double angle = puff * Math.PI * 2D / 7D + phase * 0.015D;
            sphere(buffer, matrix, new Vec3(Math.cos(angle) * 0.58D, Math.sin(phase * 0.04D + puff) * 0.12D, Math.sin(angle) * 0.58D),
                    0.45D + (puff % 3) * 0.08D, 0.16D * scale);
        }
        pose.m_85849_();
    }

    private static void ring(BufferBuilder buffer, Matrix4f matrix, double radius, double y, double spin,
            double thickness, double alpha) {
        // 96 steps of pi/48 close a full circle starting at spin.
        for (int step = 0; step < 96; step++) {
            double a = spin + step * Math.PI / 48D;
            double b = a + Math.PI / 48D;
            Vec3 p0 = new Vec3(Math.cos(a) * radius, y, Math.sin(a) * radius);
            Vec3 p1 = new Vec3(Math.cos(b) * radius, y, Math.sin(b) * radius);
            // The offset points radially, so each band spans thickness inward and outward across
            // the ring line.
            Vec3 offset = new Vec3(Math.cos(a) * thickness, 0D, Math.sin(a) * thickness);
            band(buffer, matrix, p0, p1, offset, alpha);
        }
    }

    private static void sphere(BufferBuilder buffer, Matrix4f matrix, Vec3 center, double radius, double alpha) {
        for (int latitude = 0; latitude < 8; latitude++) {
            for (int longitude = 0; longitude < 16; longitude++) {
                // Eight latitude bands of pi/8 from the south pole to the north pole, each cut
                // into 16 longitude cells covering a full turn.
                double lat0 = -Math.PI / 2D + latitude * Math.PI / 8D;
                double lat1 = lat0 + Math.PI / 8D;
                double lon0 = longitude * Math.PI / 8D;
                double lon1 = lon0 + Math.PI / 8D;
                // Each cell's lower edge gets 0.7 of alpha, so brightness rises toward the top of
                // every band.
                point(buffer, matrix, center.m_82520_(Math.cos(lat0) * Math.cos(lon0) * radius, Math.sin(lat0) * radius,
                        Math.cos(lat0) * Math.sin(lon0) * radius), alpha * 0.7D);
                point(buffer, matrix, center.m_82520_(Math.cos(lat0) * Math.cos(lon1) * radius, Math.sin(lat0) * radius,
                        Math.cos(lat0) * Math.sin(lon1) * radius), alpha * 0.7D);
                point(buffer, matrix, center.m_82520_(Math.cos(lat1) * Math.cos(lon1) * radius, Math.sin(lat1) * radius,
                        Math.cos(lat1) * Math.sin(lon1) * radius), alpha);
                point(buffer, matrix, center.m_82520_(Math.cos(lat1) * Math.cos(lon0) * radius, Math.sin(lat1) * radius,
                        Math.cos(lat1) * Math.sin(lon0) * radius), alpha);
            }
        }
    }

    private static void ribbon(BufferBuilder buffer, Matrix4f matrix, Vec3 from, Vec3 to,
            double width, double alpha) {
        // Crossing the segment with the up axis gives a horizontal perpendicular, scaled to the
        // ribbon's half-width.
        Vec3 normal = to.m_82546_(from).m_82537_(new Vec3(0D, 1D, 0D)).m_82541_().m_82490_(width);
        // vertical segments have no horizontal normal; fall back to the x axis
        if (normal.m_82556_() < 1.0E-6D) {
            normal = new Vec3(width, 0D, 0D);
        }
        band(buffer, matrix, from, to, normal, alpha);
    }

    private static void band(BufferBuilder buffer, Matrix4f matrix, Vec3 from, Vec3 to, Vec3 normal, double alpha) {
        // Culling is disabled during render, so the winding of these four corners does not hide
        // either face.
        point(buffer, matrix, from.m_82549_(normal), alpha);
        point(buffer, matrix, to.m_82549_(normal), alpha);
        point(buffer, matrix, to.m_82546_(normal), alpha);
        point(buffer, matrix, from.m_82546_(normal), alpha);
    }

    private static void point(BufferBuilder buffer, Matrix4f matrix, Vec3 position, double alpha) {
        // Every vertex shares one pale blue-white colour; only alpha varies, and negatives become
        // 0.
        buffer.m_252986_(matrix, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
                .m_85950_(0.94F, 0.97F, 1F, (float) Math.max(0D, alpha)).m_5752_();
    }

    private static final class Visual {
        final int kind;
        final int end;
        final Vec3 origin;
        final Vec3 vector;
        /**
         * Stored from the effect but not read by any drawing path here.
         */
        final float roll;
        int age;

        Visual(SpellNetwork.WindEffect effect) {
            this.kind = effect.kind();
            this.end = effect.duration();
            this.origin = effect.origin();
            this.vector = effect.vector();
            this.roll = effect.roll();
            // Starting from the effect's own age lets a visual begin part-way through its
            // lifetime.
            this.age = effect.age();
        }
    }
}
