/*
 * Keeps the client-side record of Snow Queen storm, shield and arc effects and turns it into
 * particles, fog and quads drawn in the world. add() files each network effect into one of three
 * id-keyed maps. The client tick ages every entry and drops expired ones, then spawns particles.
 * The fog handlers and the AFTER_PARTICLES render pass read the same maps through darkness() and
 * the storm, shield and arc drawers. Any change of client level clears the maps before they are
 * used, so effects from an old level are never aged or drawn.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brilato.QueenCottageStructure;
import dev.brilato.SnowMagic;
import dev.brilato.SnowQueen;
import dev.brilato.SpellNetwork;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Client-side Snow Queen effects: storms, shields and arcs. */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class SnowVisuals {
    /**
     * Each map is keyed by the effect id, so a second effect with the same id replaces the first.
     * Only the static client event handlers and add() touch these maps.
     */
    private static final Map<Integer, Visual> STORMS = new HashMap<>();
    private static final Map<Integer, Visual> SHIELDS = new HashMap<>();
    private static final Map<Integer, Visual> ARCS = new HashMap<>();
    /**
     * Level the stored visuals belong to. resetLevel compares it by reference.
     */
    private static ClientLevel last;

    /**
     * Counts storms whose origin lies within 180 horizontal blocks of pos. This is the same
     * cut-off render() uses before drawing a storm.
     */
    static int nearby(Vec3 pos) {
        int n = 0;
        for (Visual s : STORMS.values()) if (horizontal(s.effect.origin(), pos) <= 180) n++;
        return n;
    }

    /**
     * Snapshots the current visuals. Visual does not override equals, so the returned task removes
     * exactly those objects by identity. Effects added later stay, even ones that reuse an id from
     * the snapshot.
     */
    public static Runnable captureCancel() {
        List<Visual> storms = List.copyOf(STORMS.values());
        List<Visual> shields = List.copyOf(SHIELDS.values());
        List<Visual> arcs = List.copyOf(ARCS.values());
        return () -> { STORMS.values().removeAll(storms); SHIELDS.values().removeAll(shields); ARCS.values().removeAll(arcs); };
    }

    /**
     * age starts at the effect's own age, so an effect received part-way through resumes
     * mid-animation.
     */
    private static final class Visual {
        final SpellNetwork.BossEffect effect;
        int age;
        Visual(SpellNetwork.BossEffect effect) { this.effect = effect; this.age = effect.age(); }
        /**
         * Fades in over 15 ticks and out over the last 28, capped at 1. With duration 200: age 5
         * gives 5/15 = 0.33, and age 186 gives 14/28 = 0.5.
         */
        float envelope() { return (float) Math.min(1, Math.min(age / 15.0, (effect.duration() - age) / 28.0)); }
        int radius() { return effect.phase() ? 64 : 96; }
        double shieldScale() { return effect.phase() ? 0.717391304347826 : 1.0; }
    }

    public static void add(SpellNetwork.BossEffect effect) {
        var level = Minecraft.m_91087_().f_91073_;
        resetLevel(level);
        // Kind 29 is stored as a storm, 32 as a shield, and any other kind as an arc. Nothing is
        // stored while there is no level.
        if (level != null) (effect.kind() == 29 ? STORMS : effect.kind() == 32 ? SHIELDS : ARCS).put(effect.id(), new Visual(effect));
    }

    private static void resetLevel(ClientLevel level) {
        if (level == last) return; // visuals are dropped whenever the client level changes
        STORMS.clear(); SHIELDS.clear(); ARCS.clear(); last = level;
    }

    /**
     * Uses only the first and third vector components, so a difference in height never adds to the
     * distance.
     */
    private static double horizontal(Vec3 a, Vec3 b) { return Math.hypot(a.f_82479_ - b.f_82479_, a.f_82481_ - b.f_82481_); }

    /**
     * Takes the strongest storm rather than a sum, so the result stays within 0..0.90. Full
     * strength holds inside the radius and falls linearly to 0 over the next 16 blocks. For
     * example, radius 96 at d = 104 gives (112-104)/16 = 0.5, and times 0.90 that is 0.45 at full
     * envelope. Storms that blocked() rejects for pos are skipped.
     */
    public static float darkness(Vec3 pos) {
        float result = 0;
        for (Visual s : STORMS.values()) {
            if (blocked(s, pos)) continue;
            double d = horizontal(pos, s.effect.origin());
            result = Math.max(result, s.envelope() * (s.effect.phase() ? 0.55f : 0.90f) * (float) Math.max(0, Math.min(1, (s.radius() + 16 - d) / 16.0)));
        }
        return result;
    }

    /**
     * Asks DefenseArrayRenderer.blocksSpell with the caster's current position as the source. If
     * the level or the caster entity is absent, it uses the effect origin instead.
     */
    private static boolean blocked(Visual s, Vec3 pos) {
        var level = Minecraft.m_91087_().f_91073_;
        Entity caster = level == null ? null : level.m_6815_(s.effect.casterId());
        return DefenseArrayRenderer.blocksSpell(pos, caster == null ? s.effect.origin() : caster.m_20182_());
    }

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
        // Work happens only in the END phase and only on ticks where TimeClient.step() returns
        // true.
        if (event.phase != TickEvent.Phase.END || !TimeClient.step()) return;
        var client = Minecraft.m_91087_(); resetLevel(client.f_91073_);
        if (client.f_91073_ == null || client.f_91074_ == null || client.m_91104_()) return;
        // The age increment sits inside the predicate, so each visual ages exactly once per tick
        // and is removed once age reaches duration.
        STORMS.values().removeIf(s -> ++s.age >= s.effect.duration());
        SHIELDS.values().removeIf(s -> ++s.age >= s.effect.duration());
        ARCS.values().removeIf(s -> ++s.age >= s.effect.duration());
        for (Visual arc : ARCS.values()) {
            Vec3 d = arc.effect.direction(), right = SnowMagic.arcSide(d);
            // The arc front moves outward 2.4 blocks per tick. The +0.5 places particles halfway
            // through the current tick's sweep.
            double range = (arc.age + 0.5) * 2.4;
            for (int i = 0; i < (arc.effect.phase() ? 8 : 14); i++) {
                // Yaw spans -π/2 to π/2, so particles land on the half circle facing the arc
                // direction, with arcSide as the sideways axis.
                double yaw = (client.f_91073_.f_46441_.m_188500_() - 0.5) * Math.PI;
                Vec3 spread = d.m_82490_(Math.cos(yaw)).m_82549_(right.m_82490_(Math.sin(yaw)));
                Vec3 p = arc.effect.origin().m_82549_(spread.m_82490_(range)); if (!blocked(arc, p))
                    client.f_91073_.m_7106_(ParticleTypes.f_175821_, p.f_82479_, p.f_82480_, p.f_82481_, spread.f_82479_*.21, .09, spread.f_82481_*.21);
            }
        }
        // Picks the closest SnowQueen that passes the checks and reports naturalSnow(), comparing
        // m_20280_ to the player against 96*96.
        Entity nearestStorm = null;
        for (Entity entity : client.f_91073_.m_104735_()) if (entity instanceof SnowQueen boss && boss.m_6084_()
                && !boss.m_20145_() && !(boss.m_20280_(client.f_91074_) > 96 * 96.0)
                && boss.naturalSnow() && (nearestStorm == null || boss.m_20280_(client.f_91074_) < nearestStorm.m_20280_(client.f_91074_))) nearestStorm = boss;
        boolean courtyard = client.f_91073_.m_46472_() == Level.f_46428_ && QueenCottageStructure.insideCourtyard(client.f_91074_.m_20185_(), client.f_91074_.m_20189_());
        // Flakes need the courtyard, or that queen within the 5184 (72*72) bound. In the courtyard
        // case the queen is ignored even if one is present.
        if (courtyard || (nearestStorm != null && nearestStorm.m_20280_(client.f_91074_) <= 5184)) {
            RandomSource rng = client.f_91073_.f_46441_;
            // Flakes spawn around the player and only fall inside the courtyard or near the queen, under open sky.
            for (int i = 0; i < 26; i++) {
                // Candidates lie in a 32×13×32 box that starts at the player's height and extends
                // upward.
                Vec3 p = client.f_91074_.m_20182_().m_82520_((rng.m_188500_()-0.5) * 32, rng.m_188500_() * 13, (rng.m_188500_()-0.5) * 32);
                if ((courtyard ? QueenCottageStructure.insideCourtyard(p.f_82479_, p.f_82481_) : horizontal(p, nearestStorm.m_20182_()) <= 72) && client.f_91073_.m_45527_(BlockPos.m_274446_(p))) client.f_91073_.m_7106_(ParticleTypes.f_175821_, p.f_82479_, p.f_82480_, p.f_82481_, 0.07, -0.14, 0.025);
            }
        }
        for (Visual shield : SHIELDS.values()) {
            Entity caster = client.f_91073_.m_6815_(shield.effect.casterId()); if (caster == null) continue;
            if (caster.m_20280_(client.f_91074_) > 34*34) continue;
            // Shield particles are spawned only on even ages, which halves their rate.
            if (shield.age % 2 != 0) continue;
            Entity target = client.f_91073_.m_6815_(shield.effect.targetId());
            Vec3 direction = target == null ? caster.m_20154_()
                : target.m_20191_().m_82399_().m_82546_(caster.m_146892_()).m_82541_();
            // The helper axis is switched when the direction is nearly vertical. Crossing two
            // almost parallel vectors would give a near-zero vector that cannot be normalised.
            Vec3 orthogonal = direction.m_82537_(Math.abs(direction.f_82480_) > .95 ? new Vec3(1,0,0) : new Vec3(0,1,0)).m_82541_();
            // direction, orthogonal and second form a basis. The four particles sit on a circle of
            // radius 1.8–2.3, times shieldScale, in the plane 2.5 blocks ahead along direction.
            Vec3 second = direction.m_82537_(orthogonal);
            for (int i = 0; i < 4; i++) {
                double angle = client.f_91073_.f_46441_.m_188500_() * Math.PI * 2;
                double radius = (1.8 + client.f_91073_.f_46441_.m_188500_() * .5) * shield.shieldScale();
                Vec3 p = caster.m_146892_().m_82549_(direction.m_82490_(2.5))
                    .m_82549_(orthogonal.m_82490_(radius * Math.cos(angle))).m_82549_(second.m_82490_(radius * Math.sin(angle)));
                client.f_91073_.m_7106_(ParticleTypes.f_175821_, p.f_82479_, p.f_82480_, p.f_82481_, .02, -.035, .01);
            }
        }
        // Returns before the storm snow when no unblocked storm reaches the player.
        float darkness = darkness(client.f_91074_.m_20182_()); if (darkness <= 0) return;
        RandomSource random = client.f_91073_.f_46441_;
        // Uses 90 candidates when darkness exceeds 0.58 and 38 otherwise. Each lands in a 34-wide
        // box from 3 below to 12 above the player and is kept only inside some storm's radius
        // where that storm is not blocked.
        for (int i = 0; i < (darkness > 0.58 ? 90 : 38); i++) {
            Vec3 p = client.f_91074_.m_20182_().m_82520_((random.m_188500_() - 0.5) * 34, random.m_188500_() * 15 - 3,
                (random.m_188500_() - 0.5) * 34);
            if (STORMS.values().stream().anyMatch(s -> horizontal(p, s.effect.origin()) <= s.radius() && !blocked(s, p)))
                client.f_91073_.m_7106_(ParticleTypes.f_175821_, p.f_82479_, p.f_82480_, p.f_82481_, 2.6 + random.m_188500_()*1.8, -0.52, 0.92);
        }
    }

    @SubscribeEvent public static void fog(ViewportEvent.RenderFog event) {
        // Only terrain fog is changed.
        if (event.getMode() != FogRenderer.FogMode.FOG_TERRAIN) return;
        float darkness = darkness(event.getCamera().m_90583_()); if (darkness <= 0) return;
        // The far distance is only ever shortened. Darkness 0.9 gives 120-81 = 39 and 0.55 gives
        // 70.5, while the near distance is kept at no more than 18% of that.
        float fog = Math.min(event.getFarPlaneDistance(), 120 - 90*darkness);
        event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), fog * .18f));
        // Forge applies the changed fog distances only when the event is cancelled.
        event.setFarPlaneDistance(fog); event.setCanceled(true);
    }

    @SubscribeEvent public static void fogColor(ViewportEvent.ComputeFogColor event) {
        // Blends the fog colour toward a fixed blue by half the darkness. At darkness 0.9 the
        // weight is 0.45, and at 0 the colour is left unchanged.
        float darkness = darkness(event.getCamera().m_90583_()) * .5f;
        event.setRed(event.getRed()*(1-darkness) + .35f*darkness);
        event.setGreen(event.getGreen()*(1-darkness) + .51f*darkness);
        event.setBlue(event.getBlue()*(1-darkness) + .70f*darkness);
    }

    @SubscribeEvent public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        var client = Minecraft.m_91087_(); if (client.f_91073_ == null) return;
        Vec3 camera = event.getCamera().m_90583_(); PoseStack pose = event.getPoseStack();
        if (STORMS.isEmpty() && SHIELDS.isEmpty() && ARCS.isEmpty()) return;
        // Culling is off so the flat quads show from both sides. Depth writes are off so
        // overlapping translucent layers don't hide each other.
        RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); RenderSystem.disableCull();
        RenderSystem.depthMask(false); RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // Every visual writes into this one QUADS batch, which is uploaded once. The format must
        // match vertex(), which writes a position and a colour.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        try {
            for (Visual s : STORMS.values()) {
                // Storm height comes from the effect's direction y component, not from the
                // origin's. The centre is made camera-relative before drawing.
                Vec3 anchor = s.effect.origin(); double originY = s.effect.direction().f_82480_;
                if (horizontal(camera, anchor) >= 180) continue;
                storm(buffer, pose.m_85850_().m_252922_(), new Vec3(anchor.f_82479_, originY, anchor.f_82481_).m_82546_(camera), s);
            }
            // shield() pushes and pops the pose stack, so the matrix that arcs read afterwards is
            // unchanged.
            for (Visual s : SHIELDS.values()) shield(buffer, pose, client.f_91073_, camera, event.getPartialTick(), s);
            for (Visual a : ARCS.values()) arc(buffer, pose.m_85850_().m_252922_(), camera, event.getPartialTick(), a);
            BufferUploader.m_231202_(buffer.m_231175_());
        } finally { RenderSystem.depthMask(true); RenderSystem.enableCull(); RenderSystem.defaultBlendFunc(); RenderSystem.disableBlend(); }
    }

    private static void arc(BufferBuilder b, Matrix4f p, Vec3 c, float pt, Visual s) {
        // Uses the partial tick for a smooth sweep. The radius stops growing at duration × 2.4.
        double range = Math.min(s.effect.duration(), s.age + pt) * 2.4;
        Vec3 dir = s.effect.direction(), right = SnowMagic.arcSide(dir);
        Vec3 origin = s.effect.origin().m_82546_(c), down = dir.m_82537_(right);
        // Each extra pass is 0.95 blocks smaller in radius, 0.27 wider and 0.19 fainter. Arcs with
        // phase set draw two passes instead of three.
        for (int pass = 0; pass < (s.effect.phase() ? 2 : 3); pass++) {
            double scale = Math.max(.1, range - pass * .95);
            // Fades over the last ticks. At age = duration-1 the factor is 2/4 = 0.5.
            float alpha = (.78f-pass*.19f) * (float) Math.min(1, (s.effect.duration()-s.age+1)/4.0);
            for (int i = 0; i < 48; i++) {
                // 48 slices, each π/48 wide, cover the half circle from -π/2 to π/2.
                double ax = Math.PI*(i/48.0-.5), bx = ax + Math.PI/48;
                Vec3 ap = origin.m_82549_(dir.m_82490_(scale*Math.cos(ax))).m_82549_(right.m_82490_(scale*Math.sin(ax)));
                Vec3 bp = origin.m_82549_(dir.m_82490_(scale*Math.cos(bx))).m_82549_(right.m_82490_(scale*Math.sin(bx)));
                // Offsets are camera-relative, so c is added back before the blocked() test. A
                // slice is dropped if either end is blocked.
                if (blocked(s, ap.m_82549_(c)) || blocked(s, bp.m_82549_(c))) continue;
                double width = .36 + pass*.27;
                // The quad's inner edge is a dim colour at 37% alpha and its outer edge a bright
                // colour at full alpha, which gives a gradient across the band.
                vertex(b,p,ap.m_82549_(down.m_82490_(-width)),0x63BFF2,alpha*.37f);
                vertex(b,p,bp.m_82549_(down.m_82490_(-width)),0x63BFF2,alpha*.37f);
                vertex(b,p,bp.m_82549_(down.m_82490_(width)),0xE9F9FF,alpha);
                vertex(b,p,ap.m_82549_(down.m_82490_(width)),0xE9F9FF,alpha);
            }
        }
    }

    private static void storm(BufferBuilder buffer, Matrix4f pose, Vec3 center, Visual storm) {
        float strength = storm.envelope(); float spin = storm.age * .007f;
        // Scale is 1 for the 64 radius and 1.5 for 96, which sizes every layer from a single
        // value. Spin advances 0.007 radians per tick of age.
        double scale = storm.radius()/64.0;
        flake(buffer,pose,center,54*scale,spin,strength*.91f);
        // A smaller, counter-rotating flake and rings are layered below the main one.
        flake(buffer,pose,center.m_82520_(0,-4*scale,0),31*scale,-spin*.7f,strength*.46f);
        ring(buffer,pose,center,59*scale,spin,.20*scale,strength*.64f,0x8CE8FF,72);
        ring(buffer,pose,center,62*scale,spin*1.5,.16*scale,strength*.49f,0xABA1FF,60);
        ring(buffer,pose,center.m_82520_(0,-5*scale,0),36*scale,-spin,.22*scale,strength*.56f,0x71DCFE,48);
        // Six small flakes, 60° apart at 56×scale, orbit with the main spin and turn their own way
        // at double speed.
        for (int i = 0; i < 6; i++) {
            double a = spin + i*Math.PI/3;
            Vec3 p = center.m_82520_(Math.cos(a)*56*scale,-2*scale,Math.sin(a)*56*scale);
            flake(buffer,pose,p,4.3*scale,-spin*2,strength*.77f);
            ring(buffer,pose,p,5.6*scale,spin,.09*scale,strength*.68f,0xB5A8FF,24);
        }
    }

    private static void shield(BufferBuilder b, PoseStack pose, ClientLevel world, Vec3 c, float pt, Visual s) {
        Entity caster = world.m_6815_(s.effect.casterId()); if (caster == null) return;
        Entity to = world.m_6815_(s.effect.targetId());
        Vec3 eye = caster.m_20299_(pt);
        Vec3 d = to == null ? caster.m_20252_(pt)
            : to.m_20318_(pt).m_82520_(0,to.m_20206_()*.5,0).m_82546_(eye).m_82541_();
        // Falls back to the effect direction when the aim vector is almost zero, such as a target
        // at the caster's eye.
        if (d.m_82556_() < .001) d = s.effect.direction();
        Vec3 center = eye.m_82549_(d.m_82490_(2.5)).m_82546_(c);
        // The shield fades in over 5 ticks and out over the last 12, peaking at 0.72.
        float ramp = .72f * (float) Math.min(1,Math.min(s.age/5.0,(s.effect.duration()-s.age)/12.0));
        // Pushed so the translate and rotate apply only to this shield.
        pose.m_85836_();
        pose.m_85837_(center.f_82479_,center.f_82480_,center.f_82481_);
        // Rotates local +Y onto the aim direction, so the flake and rings, drawn flat in the local
        // horizontal plane, face the target.
        pose.m_252781_(new Quaternionf().rotateTo(0,1,0,(float)d.f_82479_,(float)d.f_82480_,(float)d.f_82481_));
        Matrix4f p = pose.m_85850_().m_252922_();
        double scale = s.shieldScale();
        flake(b,p,Vec3.f_82478_,2.25*scale,.18,ramp*.91f); ring(b,p,Vec3.f_82478_,2.29*scale,.18,.031,ramp*.91f,0x94DBFE,48);
        ring(b,p,Vec3.f_82478_,2.11*scale,-.18,.017,ramp*.60f,0xDAD2FF,36); ring(b,p,new Vec3(0,-.07,0),1.42*scale,-s.age*.022,.018,ramp*.42f,0x8BC8FD,24);
        pose.m_85849_();
    }

    /**
     * A thin outer ring, six arms 60° apart and two inner hexagons. Each arm stacks a wide faint
     * layer, a medium layer and a thin bright line lifted 0.022 so it sits above the other two.
     */
    static void flake(BufferBuilder b, Matrix4f p, Vec3 c, double r, double spin, float a) {
        ring(b,p,c,r*1.035,spin,r*.022,a*.24f,0xD2EFFF,48);
        for (int i = 0; i < 6; i++) {
            double angle = spin + i*Math.PI/3; Vec3 d = new Vec3(Math.cos(angle),0,Math.sin(angle)), edge = c.m_82549_(d.m_82490_(r));
            segment(b,p,c,edge,r*.050,a*.29f,0xD2EFFF); segment(b,p,c,edge,r*.036,a*.80f,0x5DBDEA);
            segment(b,p,c.m_82520_(0,.022,0),edge.m_82520_(0,.022,0),r*.016,a,0xECFAFF);
            // Side branches at three points along each arm, one to each side.
            for (double fraction : new double[]{.34,.55,.76}) {
                for (int side : new int[]{-1,1}) {
                    // Branches start at 34%, 55% and 76% along the arm, angle ±60° off it, and are
                    // 0.2r long. Each then gets a 0.1r tip extension parallel to the arm.
                    double arm = angle+side*Math.PI/3; Vec3 root = c.m_82549_(d.m_82490_(r*fraction)); Vec3 tip = root.m_82520_(Math.cos(arm)*r*.2,0,Math.sin(arm)*r*.2);
                    // Branch colour alternates between even and odd arms.
                    segment(b,p,root,tip,r*.028,a*.25f,0xD2EFFF); segment(b,p,root,tip,r*.018,a,i%2==0?0xC5B5FF:0x83E5FF);
                    segment(b,p,tip,tip.m_82549_(d.m_82490_(r*.10)),r*.010,a*.85f,0xECFAFF);
                }
            }
        }
        // Two small hexagons at the center.
        ring(b,p,c,r*.27,spin,r*.014,a,0xE9F8FF,6); ring(b,p,c,r*.12,spin+Math.PI/6,r*.012,a,0xAAACFF,6);
    }
    /**
     * Draws a regular polygon of sides edges starting at yaw, flat at c's height. Six sides gives
     * the hexagons, and larger counts approximate a circle.
     */
    private static void ring(BufferBuilder b, Matrix4f p, Vec3 c, double r, double yaw, double width, float a, int rgb, int sides) {
        for (int i = 0; i < sides; i++) {
            double a0 = yaw + Math.PI*2*i/sides, a1=a0+Math.PI*2/sides;
            segment(b,p,c.m_82520_(Math.cos(a0)*r,0,Math.sin(a0)*r),c.m_82520_(Math.cos(a1)*r,0,Math.sin(a1)*r),width,a,rgb);
        }
    }
    private static void segment(BufferBuilder b, Matrix4f p, Vec3 a, Vec3 c, double halfWidth, float alpha, int rgb) {
        // The perpendicular (-dz, 0, dx) lies in the horizontal plane, so every segment is a flat
        // strip 2×halfWidth wide.
        Vec3 side = c.m_82546_(a); side = new Vec3(-side.f_82481_,0,side.f_82479_).m_82541_().m_82490_(halfWidth);
        for (Vec3 pv : new Vec3[]{a.m_82549_(side),a.m_82546_(side),c.m_82546_(side),c.m_82549_(side)}) vertex(b,p,pv,rgb,alpha);
    }
    private static void vertex(BufferBuilder b, Matrix4f p, Vec3 v, int rgb, float alpha) {
        // Unpacks 0xRRGGBB into byte channels and turns alpha 0..1 into 0..255, so alpha 1 gives
        // 255.
        b.m_252986_(p,(float)v.f_82479_,(float)v.f_82480_,(float)v.f_82481_).m_6122_((rgb>>16)&255,(rgb>>8)&255,rgb&255,Math.round(alpha*255)).m_5752_();
    }
    private SnowVisuals() {}
}
