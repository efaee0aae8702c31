/*
 * Draws translucent warning seals and a curved shield on the client after particles each frame. It
 * covers Hierophants that are winding up or shielded, active Ancient Lich avatars, and player
 * casts announced over the network. playerCast stores each MageCastCue in a map keyed by entity
 * id, along with the caster's f_19797_ value at arrival. render prunes expired cues, gathers
 * nearby entities, writes every quad into one shared QUADS buffer and uploads it in a single draw.
 * drawSeal picks an anchor and facing per cast kind, drawSealAt moves the pose matrix there, and
 * seal lays out rings, polygons and runes through MagicCircleRenderer, whose shared color is set
 * before each seal and reset at the end.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brilato.AncientLich;
import dev.brilato.Hierophant;
import dev.brilato.SpellNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Holy warning seals for Hierophant windups and player casts. */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class HierophantTelegraphs {
    /**
     * One cue per caster: the packet plus the caster's f_19797_ reading when it arrived, so
     * elapsed time is measured against that entity's own counter.
     */
    private record PlayerCue(SpellNetwork.MageCastCue packet, int started) {}
    private static final Map<Integer, PlayerCue> PLAYER_CUES = new HashMap<>();
    /**
     * Level the cue map belongs to; entity ids only identify entities within one level, so a
     * mismatch empties the map before any lookup.
     */
    private static ClientLevel cueWorld;

    public static void playerCast(SpellNetwork.MageCastCue packet) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        if (cueWorld != level) { PLAYER_CUES.clear(); cueWorld = level; }
        var entity = level.m_6815_(packet.entityId());
        // A cue whose entity isn't loaded is dropped, and a second cast from the same entity
        // replaces the first and restarts its timer.
        if (entity != null) PLAYER_CUES.put(packet.entityId(), new PlayerCue(packet, entity.f_19797_));
    }

    @SubscribeEvent public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        Vec3 camera = event.getCamera().m_90583_();
        var hierophants = new ArrayList<Hierophant>();
        var liches = new ArrayList<AncientLich>();
        // Hierophants qualify within 128 squared (16384) of the camera and only while winding up
        // or shielded; liches use the wider 195 squared (38025) and need an active avatar.
        for (var entity : level.m_104735_()) {
            if (entity instanceof Hierophant hierophant && hierophant.m_6084_() && (hierophant.windup() > 0 || hierophant.shielded())
                && hierophant.m_20238_(camera) < 128 * 128) hierophants.add(hierophant);
            if (entity instanceof AncientLich lich && lich.avatarActive()
                && lich.m_20238_(camera) < 195 * 195) liches.add(lich);
        }
        if (cueWorld != level) { PLAYER_CUES.clear(); cueWorld = level; }
        // Drops cues whose caster is gone or whose elapsed count passed the packet's ticks; with
        // ticks 20 and started 100, the cue goes once the caster reads 121.
        PLAYER_CUES.entrySet().removeIf(entry -> {
            var caster = level.m_6815_(entry.getKey());
            return caster == null || caster.f_19797_ - entry.getValue().started() > entry.getValue().packet().ticks();
        });
        // Returning here skips every render-state change and leaves the buffer unstarted when
        // nothing is visible.
        if (hierophants.isEmpty() && liches.isEmpty() && PLAYER_CUES.isEmpty()) return;
        RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull(); RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        // ArcaneVisuals.alpha() is applied as the shader color alpha on top of each quad's own
        // vertex alpha.
        RenderSystem.setShaderColor(1F, 1F, 1F, ArcaneVisuals.alpha());
        var buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // All seals and shields go into this one buffer; the finally block puts back blend, cull,
        // depth writes, shader color and the circle color even if drawing throws.
        try {
            for (Hierophant hierophant : hierophants) {
                float partial = TimeClient.partial(event.getPartialTick());
                Vec3 center = hierophant.m_20318_(partial);
                hierophant.m_20154_().m_82541_();
                Matrix4f matrix = event.getPoseStack().m_85850_().m_252922_();
                double time = hierophant.f_19797_ + partial;
                // A shielded Hierophant can also be winding up, so both the seal and the shield
                // may draw in the same frame.
                if (hierophant.windup() > 0) {
                    color(hierophant.element());
                    drawSeal(buffer, matrix, hierophant, hierophant.castKind(), camera, time, .75);
                }
                if (hierophant.shielded()) shield(buffer, matrix, hierophant, center, hierophant.shieldDirection(), camera, time);
            }
            for (var cue : PLAYER_CUES.values()) {
                var caster = level.m_6815_(cue.packet().entityId());
                if (caster == null || caster.m_20238_(camera) > 128 * 128) continue;
                color(cue.packet().element());
                // Ticks left including the partial tick; alpha is min(.85, remaining / 6), so
                // ticks 20 with 15 elapsed and partial .5 leaves 4.5 and gives .75, fading over
                // the last six ticks, with drawSeal clamping negatives to 0.
                double remaining = cue.packet().ticks() - (caster.f_19797_ - cue.started() + event.getPartialTick());
                drawSeal(buffer, event.getPoseStack().m_85850_().m_252922_(), caster, cue.packet().kind(), camera, caster.f_19797_ + event.getPartialTick(), Math.min(.85, remaining / 6.0));
            }
            MagicCircleRenderer.color(.65F, .66F, .7F);
            for (AncientLich lich : liches) {
                float partial = TimeClient.partial(event.getPartialTick());
                // Facing built from 0 and the angle interpolated between f_20886_ and m_6080_.
                Vec3 normal = Vec3.m_82498_(0, Mth.m_14189_(partial, lich.f_20886_, lich.m_6080_()));
                double scale = 1.3;
                // With scale 1.3 the head point sits 13 blocks back along the facing and 36.5
                // above the position; the seal then goes 7.8 further back with radius 13.
                Vec3 head = lich.m_20318_(partial).m_82546_(normal.m_82490_(10 * scale)).m_82520_(0, 35 * scale - 9, 0);
                double time = lich.avatarAge() + partial;
                // Fades in over the first 25 ticks of avatar age and out over the 18 before 220:
                // .4 at age 10, full from 25 to 202, .5 at 211, and clamped to 0 from 220 on.
                double fade = Math.max(0, Math.min(1, Math.min(time / 25.0, (220.0 - time) / 18.0)));
                drawSealAt(buffer, event.getPoseStack().m_85850_().m_252922_(), head.m_82546_(normal.m_82490_(6 * scale)), normal, camera, 10 * scale, time, .76 * fade);
            }
            BufferUploader.m_231202_(buffer.m_231175_());
        } finally {
            MagicCircleRenderer.color(1, .76F, .12F); RenderSystem.depthMask(true);
            RenderSystem.enableCull(); RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend(); RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    private static void drawSeal(BufferBuilder buffer, Matrix4f matrix, Entity entity, int kind, Vec3 camera, double time, double alpha) {
        // floorMod keeps negative kinds in range, so kind -1 gives mode 2 and kind 4 gives mode 1.
        int mode = Math.floorMod(kind, 3);
        Vec3 normal = entity.m_20154_().m_82541_();
        Vec3 centerPoint;
        Vec3 sealNormal;
        // Mode 0 lies flat just above the feet, mode 1 stands upright behind the entity at
        // m_20192_ plus .15, and mode 2 is a small seal raised, to one side and in front.
        if (mode == 0) {
            centerPoint = entity.m_20182_().m_82520_(0, .08, 0);
            sealNormal = new Vec3(0, 1, 0);
        } else if (mode == 1) {
            centerPoint = entity.m_20182_().m_82520_(0, entity.m_20192_() + .15, 0).m_82546_(normal.m_82490_(.65));
            sealNormal = normal;
        } else {
            sealNormal = normal;
            Vec3 right = sealNormal.m_82537_(new Vec3(0, 1, 0)).m_82541_();
            // A nearly vertical facing makes the cross product with straight up degenerate, so the
            // x axis stands in as the side direction.
            if (right.m_82556_() < .01) right = new Vec3(1, 0, 0);
            centerPoint = entity.m_20182_().m_82520_(0, 1.2, 0).m_82549_(right.m_82490_(.4)).m_82549_(sealNormal.m_82490_(.55));
        }
        drawSealAt(buffer, matrix, centerPoint, sealNormal, camera, mode == 0 ? 1.25 : mode == 1 ? 1.0 : .48, time, Math.max(0, alpha));
    }

    private static void drawSealAt(BufferBuilder buffer, Matrix4f matrix, Vec3 centerPoint, Vec3 sealNormal, Vec3 camera, double radius, double time, double alpha) {
        Vec3 relative = centerPoint.m_82546_(camera);
        // Turns local +Y onto sealNormal, so the seal's flat plane faces along that normal.
        var rotation = new Quaternionf().rotationTo(0F, 1F, 0F, (float) sealNormal.f_82479_, (float) sealNormal.f_82480_, (float) sealNormal.f_82481_);
        // The pose matrix is copied because JOML translate and rotate change a matrix in place;
        // the offset is the camera-relative center.
        seal(buffer, new Matrix4f(matrix).translate((float) relative.f_82479_, (float) relative.f_82480_, (float) relative.f_82481_).rotate(rotation), radius, time, alpha);
    }

    /**
     * Element 0 is amber, 1 pale blue, and any other value, negatives included, a deeper blue.
     */
    private static void color(int element) {
        if (element == 0) MagicCircleRenderer.color(1, .67F, .16F);
        else if (element == 1) MagicCircleRenderer.color(.82F, .94F, 1);
        else MagicCircleRenderer.color(.38F, .7F, 1);
    }

    private static void seal(BufferBuilder buffer, Matrix4f matrix, double radius, double time, double alpha) {
        double spin = time * .055;
        // Concentric rings at these fractions: a radius of 1.25 gives rings at 1.25, 1.175, .9 and
        // .375.
        for (double fraction : new double[]{1, .94, .72, .3}) MagicCircleRenderer.ring(buffer, matrix, radius * fraction, spin, alpha);
        MagicCircleRenderer.polygon(buffer, matrix, 6, 2, radius * .83, spin, alpha);
        // The inner polygon turns against the outer one and is drawn at four fifths of the alpha.
        MagicCircleRenderer.polygon(buffer, matrix, 8, 3, radius * .52, -spin, alpha * .8);
        // Twelve rune marks 30 degrees apart at .82 of the radius, each two crossing diagonals
        // plus a vertical stroke reaching 1.5 size upward.
        for (int index = 0; index < 12; index++) {
            double angle = index * Math.PI / 6.0 - spin;
            double size = radius * .04;
            double centerX = Math.cos(angle) * radius * .82, centerY = Math.sin(angle) * radius * .82;
            MagicCircleRenderer.runeStroke(buffer, matrix, centerX, centerY, angle, -size, -size, size, size, alpha);
            MagicCircleRenderer.runeStroke(buffer, matrix, centerX, centerY, angle, -size, size, size, -size, alpha);
            MagicCircleRenderer.runeStroke(buffer, matrix, centerX, centerY, angle, 0, -size, 0, size * 1.5, alpha);
        }
    }

    /**
     * shieldCenter is already camera-relative, so the untranslated pose matrix is used directly;
     * right and up span the dish around forward.
     */
    private static void shield(BufferBuilder buffer, Matrix4f matrix, Hierophant hierophant, Vec3 center, Vec3 forward, Vec3 camera, double time) {
        Vec3 shieldCenter = center.m_82520_(0, hierophant.m_20192_(), 0).m_82549_(forward.m_82490_(2.5)).m_82546_(camera);
        Vec3 right = forward.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        if (right.m_82556_() < .01) right = new Vec3(1, 0, 0);
        Vec3 up = right.m_82537_(forward).m_82541_();
        // Five bands of 48 segments, each pi/24 wide, cover the full circle: 240 faint quads whose
        // alpha rises from .04 on the inner edge to .06 on the outer.
        for (int band = 0; band < 5; band++) for (int segment = 0; segment < 48; segment++) {
            double longitude = segment * Math.PI / 24.0, nextLongitude = (segment + 1) * Math.PI / 24.0;
            double latitude = band / 5.0, nextLatitude = (band + 1) / 5.0;
            vertex(buffer, matrix, shieldPoint(shieldCenter, forward, right, up, latitude, longitude), .04);
            vertex(buffer, matrix, shieldPoint(shieldCenter, forward, right, up, nextLatitude, longitude), .06);
            vertex(buffer, matrix, shieldPoint(shieldCenter, forward, right, up, nextLatitude, nextLongitude), .06);
            vertex(buffer, matrix, shieldPoint(shieldCenter, forward, right, up, latitude, nextLongitude), .04);
        }
        for (int ring = 0; ring < 3; ring++) for (int segment = 0; segment < 64; segment++) {
            // Three bright rings a third apart drift outward and wrap back to the center, one full
            // sweep every 250 time units (3 / .012).
            double latitude = ((ring + time * .012) % 3) / 3.0;
            double longitude = segment * Math.PI / 32.0, nextLongitude = (segment + 1) * Math.PI / 32.0;
            Vec3 point = shieldPoint(shieldCenter, forward, right, up, latitude, longitude);
            Vec3 next = shieldPoint(shieldCenter, forward, right, up, latitude, nextLongitude);
            // Offsets the ring .014 outward and inward from the center to give each thin quad its
            // width.
            Vec3 lift = point.m_82546_(shieldCenter).m_82541_().m_82490_(.014);
            vertex(buffer, matrix, point.m_82549_(lift), .3); vertex(buffer, matrix, next.m_82549_(lift), .3);
            vertex(buffer, matrix, next.m_82546_(lift), .3); vertex(buffer, matrix, point.m_82546_(lift), .3);
        }
    }

    private static Vec3 shieldPoint(Vec3 center, Vec3 forward, Vec3 right, Vec3 up, double latitude, double longitude) {
        // Latitude 0 is the center and 1 the rim of an ellipse 2.2 wide and 2.35 tall; pushing
        // forward by .075 times the squared distance makes a dish, .363 deep at the side rim.
        double side = Math.cos(longitude) * latitude * 2.2, vertical = Math.sin(longitude) * latitude * 2.35;
        return center.m_82549_(right.m_82490_(side)).m_82549_(up.m_82490_(vertical)).m_82549_(forward.m_82490_((side * side + vertical * vertical) * .075));
    }

    /**
     * Shield vertices carry a fixed pale blue, so only alpha varies between them.
     */
    private static void vertex(BufferBuilder buffer, Matrix4f matrix, Vec3 point, double alpha) {
        buffer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(.82F, .94F, 1F, (float) alpha).m_5752_();
    }
}
