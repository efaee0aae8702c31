/*
 * Builds two stole meshes once at class load, one following the female torso profile and one a
 * flat male strip, and draws a copy on each side of the torso with diamond and cross trim. render
 * applies the torso part's transform, computes a per-side sway from limb swing and age, and sends
 * every vertex through vertex, which bends it more the further it hangs past the attachment
 * bottom. Coordinates are in model pixels and divided by 16 on output.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.brilato.SwordLordFemaleGeometry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/** Hanging stoles on both sides of the torso that sway with limb movement. */
final class HierophantStoles {
    private static final float HALF = 0.9204F;
    private static final float CENTER = 2.4204F;
    private static final float END = 16.2F;
    private static final float FEMALE_BOTTOM = 2.8F;
    private static final float MALE_BOTTOM = 3.0F;
    private static final List<SwordLordFemaleGeometry.Face> FEMALE = mesh(true), MALE = mesh(false);

    private static List<SwordLordFemaleGeometry.Face> mesh(boolean female) {
        List<float[]> points = new ArrayList<>();
        // Takes torso profile rows in order until the first one past FEMALE_BOTTOM, so only the
        // leading rows are used; each becomes a row of y, half width HALF and a depth range 0.16
        // to 0.04 short of the torso depth.
        if (female) for (float[] point : SwordLordFemaleGeometry.TORSO) {
            if (point[0] > FEMALE_BOTTOM) break;
            points.add(new float[]{point[0], HALF, point[2] - .16F, point[2] - .04F});
        } else {
            points.add(new float[]{0F, HALF, -2.18F, -2.06F});
            points.add(new float[]{MALE_BOTTOM, HALF, -2.18F, -2.06F});
        }
        // The rest hangs straight down at the last row's depth, with rows packed closer near the
        // end where the trim sits.
        float[] last = points.get(points.size() - 1);
        for (float y : new float[]{6F, 9F, 12F, 14.2F, 14.8F, 15.1F, 15.6F, END})
            points.add(new float[]{y, HALF, last[2], last[3]});
        return SwordLordFemaleGeometry.mesh(points.toArray(float[][]::new), 0, 0, 1, 1, 0F);
    }

    static void render(ModelPart torso, boolean female, float limbSwing, float limbAmount,
                       float age, PoseStack ps, VertexConsumer consumer, int light,
                       int overlay, float r, float g, float b, float a) {
        ps.m_85836_(); torso.m_104299_(ps); PoseStack.Pose pose = ps.m_85850_();
        for (int side : new int[]{-1, 1}) {
            float x = side * CENTER, bottom = female ? FEMALE_BOTTOM : MALE_BOTTOM;
            // The two sides swing out of phase by 1.1 radians times side, and limbAmount is capped
            // at 1.
            float swing = (float)Math.sin(limbSwing * .6662F + side * 1.1F) * Math.min(1F, limbAmount);
            float ox = swing * .32F + .12F * (float)Math.sin(age * .09F + side), oz = -swing * .52F - .15F * (float)Math.sin(age * .12F + side);
            // The male stole's z sway is clamped so it is never pushed toward positive z.
            if (!female) oz = Math.min(0F, oz);
            for (SwordLordFemaleGeometry.Face face : female ? FEMALE : MALE) for (SwordLordFemaleGeometry.Vertex v : face.vertices()) {
                // u maps the vertex's x from -HALF..HALF onto texels 0.5..7.5 of a 128-wide
                // texture, and v stays on one fixed row.
                float u = (.5F + 7F * (v.x() + HALF) / (2F * HALF)) / 128F;
                vertex(consumer, pose, x + v.x(), v.y(), v.z(), bottom, ox, oz, u, 26.625F / 32F, light, overlay, r, g, b, a, face.nx(), face.ny(), face.nz());
            }
            // Trim lies on a plane 0.022 beyond a fixed outer depth, giving -3.202 for female and
            // -2.202 for male.
            float s = 0.022F, outer = (female ? -3.18F : -2.18F) - s;
            for (float y : new float[]{7.1F, 9.7F, 12.3F}) diamond(consumer, pose, x, y, outer, bottom, ox, oz, light, overlay, r, g, b, a);
            // The three bars stack into a cross: a 0.21-wide piece, a 0.68-wide bar, then another
            // 0.21-wide piece.
            crossBar(consumer, pose, x - 0.105F, x + 0.105F, 14.2F, 14.8F, outer, bottom, ox, oz, light, overlay, r, g, b, a);
            crossBar(consumer, pose, x - 0.34F, x + 0.34F, 14.8F, 15.04F, outer, bottom, ox, oz, light, overlay, r, g, b, a);
            crossBar(consumer, pose, x - 0.105F, x + 0.105F, 15.04F, 15.64F, outer, bottom, ox, oz, light, overlay, r, g, b, a);
        }
        ps.m_85849_();
    }
    /**
     * Emits four vertices forming a rhombus 0.46 wide and 0.76 tall around (x, y), facing -z with
     * a fixed UV.
     */
    private static void diamond(VertexConsumer c, PoseStack.Pose p, float x, float y, float z, float bottom, float ox, float oz, int light, int overlay, float r, float g, float b, float a) {
        float u0 = 0.93F, v0 = 0.68F; int n = light;
        vertex(c, p, x, y - 0.38F, z, bottom, ox, oz, u0, v0, n, overlay, r, g, b, a, 0, 0, -1);
        vertex(c, p, x - 0.23F, y, z, bottom, ox, oz, u0, v0, n, overlay, r, g, b, a, 0, 0, -1);
        vertex(c, p, x, y + 0.38F, z, bottom, ox, oz, u0, v0, n, overlay, r, g, b, a, 0, 0, -1);
        vertex(c, p, x + 0.23F, y, z, bottom, ox, oz, u0, v0, n, overlay, r, g, b, a, 0, 0, -1);
    }

    private static void crossBar(VertexConsumer c, PoseStack.Pose p, float x0, float x1, float y0, float y1, float z, float bottom, float ox, float oz, int light, int overlay, float r, float g, float b, float a) {
        vertex(c, p, x0, y0, z, bottom, ox, oz, 0.93F, 0.68F, light, overlay, r, g, b, a, 0, 0, -1);
        vertex(c, p, x0, y1, z, bottom, ox, oz, 0.93F, 0.68F, light, overlay, r, g, b, a, 0, 0, -1);
        vertex(c, p, x1, y1, z, bottom, ox, oz, 0.93F, 0.68F, light, overlay, r, g, b, a, 0, 0, -1);
        vertex(c, p, x1, y0, z, bottom, ox, oz, 0.93F, 0.68F, light, overlay, r, g, b, a, 0, 0, -1);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z,
                               float bottom, float ox, float oz, float u, float v, int light,
                               int overlay, float r, float g, float b, float alpha, float nx, float ny, float nz) {
        // Bend weight is 0 for y up to bottom and 1 at END, and offsets scale by its square, so
        // the stole stays stiff where it attaches and swings most at its end; e.g. male bottom 3
        // at y 9.6 gives w 0.5 and a quarter of the offset.
        float w = Math.max(0F, (y - bottom) / (END - bottom));
        consumer.m_252986_(pose.m_252922_(), (x + ox * w * w) / 16F, y / 16F, (z + oz * w * w) / 16F)
                .m_85950_(r, g, b, alpha).m_7421_(u, v).m_86008_(overlay)
                .m_85969_(light).m_252939_(pose.m_252943_(), nx, ny, nz).m_5752_();
    }
}
