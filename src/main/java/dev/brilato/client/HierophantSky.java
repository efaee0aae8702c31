/*
 * Keeps the client's active boss sky effects, keyed by effect id, and draws each as layered
 * glowing circles around its origin, while also giving a darkness level and a proximity count. add
 * inserts effects or shortens them, tick ages them once per stepped client tick and drops expired
 * ones, and render, darkness and nearby all read the same map. The map is emptied whenever the
 * client level changes. Every effect ends in a 120-tick fade window, which kind 31 messages and
 * effects whose caster fails the lookup jump straight into.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brilato.SpellNetwork;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/** Client-side sky circle visuals for boss spell effects, plus the darkness they cast. */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class HierophantSky {
    /**
     * Keyed by effect id, so a second add with the same id replaces the earlier visual and
     * restarts from the new effect's age.
     */
    private static final Map<Integer, Visual> ACTIVE = new HashMap<>();
    private static ClientLevel world;

    /**
     * Counts effects whose origin is strictly within 360 blocks, comparing squared distance
     * against 360 squared so no square root is needed.
     */
    static int nearby(Vec3 point) {
        int n = 0;
        for (Visual visual : ACTIVE.values())
            if (visual.effect.origin().m_82557_(point) < 360D * 360D) n++;
        return n;
    }

    private static final class Visual {
        final SpellNetwork.BossEffect effect;
        /**
         * Ticks elapsed, seeded from the effect's own age so an effect received part-way through
         * resumes at the right phase.
         */
        int age;
        Visual(SpellNetwork.BossEffect effect) { this.effect = effect; this.age = effect.age(); }
    }

    public static void add(SpellNetwork.BossEffect effect) {
        if (world != Minecraft.m_91087_().f_91073_) { world = Minecraft.m_91087_().f_91073_; ACTIVE.clear(); }
        // kind 31 ends an existing effect early by skipping it to its fade-out
        if (effect.kind() == 31) {
            Visual visual = ACTIVE.get(effect.id());
            // Math.max keeps an effect already inside its fade from being pushed back: with
            // duration 600, age 550 stays 550 rather than dropping to 480.
            if (visual != null) visual.age = Math.max(visual.age, visual.effect.duration() - 120);
        }
        else ACTIVE.put(effect.id(), new Visual(effect));
    }

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (world != minecraft.f_91073_) { world = minecraft.f_91073_; ACTIVE.clear(); }
        if (world == null || minecraft.m_91104_() || !TimeClient.step()) return;
        ACTIVE.values().removeIf(visual -> {
            Entity caster = world.m_6815_(visual.effect.casterId());
            // When the caster can't be found or fails m_6084_, the effect is moved into its last
            // 120 ticks so it fades out rather than vanishing.
            if (caster == null || !caster.m_6084_()) visual.age = Math.max(visual.age, visual.effect.duration() - 120);
            // Age is incremented before the check, so an effect is removed on the tick its age
            // reaches its duration.
            return ++visual.age >= visual.effect.duration();
        });
    }

    public static float darkness(Vec3 point) {
        float darkness = 0F;
        for (Visual visual : ACTIVE.values()) {
            double dist = point.m_82554_(visual.effect.origin().m_82520_(0D, -48D, 0D));
            double fade = Math.min(1D, (visual.effect.duration() - visual.age) / 120D);
            // Strength is 0.42 times a 200-tick ramp-in, the end fade and a linear falloff
            // reaching zero at 220 blocks from the origin offset by (0, -48, 0); the strongest
            // effect wins rather than summing, e.g. age 100, far from its end, at 110 blocks gives
            // 0.42 x 0.5 x 1 x 0.5 = 0.105.
            darkness = Math.max(darkness, (float)(0.42D * Math.min(1D, visual.age / 200D) * fade * Math.max(0D, 1D - dist / 220D)));
        }
        return darkness;
    }

    @SubscribeEvent public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ACTIVE.isEmpty()) return;
        PoseStack ps = event.getPoseStack(); Vec3 camera = event.getCamera().m_90583_();
        RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); RenderSystem.disableCull();
        // Depth writes are off and culling disabled so translucent two-sided layers overlap
        // without hiding each other; the finally block restores this state even if drawing throws.
        RenderSystem.depthMask(false); RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        try {
            for (Visual visual : ACTIVE.values()) {
                if (visual.effect.origin().m_82557_(camera) > 360D * 360D) continue;
                double age = visual.age + TimeClient.partial(event.getPartialTick());
                // Alpha fades in over 30 ticks and out over the last 120; the radius grows to
                // direction().x over 200 ticks, e.g. direction x of 80 at age 100 gives radius 40.
                double alpha = Math.min(1D, age / 30D) * Math.min(1D, (visual.effect.duration() - age) / 120D);
                double radius = visual.effect.direction().f_82479_ * Math.min(1D, age / 200D);
                ps.m_85836_(); ps.m_85837_(visual.effect.origin().f_82479_ - camera.f_82479_, visual.effect.origin().f_82480_ - camera.f_82480_, visual.effect.origin().f_82481_ - camera.f_82481_);
                int element = visual.effect.targetId();
                // targetId picks the style: 0 gives two gold rings with seed 0, 1 gives five pale
                // rings with seed 3, and any other value five blue rings with seed 1.
                int sides = element == 0 ? 2 : 5;
                int seed = element == 0 ? 0 : element == 1 ? 3 : 1;
                if (element == 0) MagicCircleRenderer.color(1F, .76F, .12F);
                else if (element == 1) MagicCircleRenderer.color(.88F, .96F, 1F);
                else MagicCircleRenderer.color(.32F, .76F, 1F);
                BladeRenderer.circle(buffer, new Matrix4f(ps.m_85850_().m_252922_()).scale((float)(visual.effect.direction().f_82479_ / 16D)), age, visual.effect.duration());
                SkySigilRenderer.render(buffer, ps.m_85850_().m_252922_(), radius, age, alpha, sides, seed);
                for (int i = 0; i < sides; i++) { // concentric rings, with a polygon on every stride-th ring
                    // For five rings the radii step from 0.15 to 0.57 of radius; even-numbered
                    // rings turn one way and odd ones the other.
                    double r = radius * (.15D + i * .105D);
                    MagicCircleRenderer.ring(buffer, ps.m_85850_().m_252922_(), r, age * .02D * (i % 2 == 0 ? 1D : -1D), alpha * .8D);
                    if (i % SkyRenderBudget.stride() == 0) MagicCircleRenderer.polygon(buffer, ps.m_85850_().m_252922_(), 8 + i * 2, 3, r, age * .016D, alpha * .65D);
                }
                ps.m_85849_();
            }
            // Every visible effect is batched into this one quad buffer and uploaded in a single
            // call.
            BufferUploader.m_231202_(buffer.m_231175_());
        } finally {
            MagicCircleRenderer.color(1F, .76F, .12F); RenderSystem.depthMask(true);
            RenderSystem.enableCull(); RenderSystem.defaultBlendFunc(); RenderSystem.disableBlend();
        }
    }
}
