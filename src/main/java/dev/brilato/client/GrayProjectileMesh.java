/*
 * Builds untextured grey shapes by hand. sphere and arrow break a shape into four-corner faces and
 * pass the corners through point or quad to vertex, which writes each corner with the current pose
 * matrices, a flat grey colour, the middle of the white texture, full-bright light and a normal.
 * Both shapes draw around the caller's pose origin, so the caller does all placing, turning and
 * scaling. All output goes to the buffer for one render type on WHITE, where each group of four
 * vertices forms a face.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Plain grey meshes for the ancient orb and the void arrow, drawn full bright on a white texture. */
final class GrayProjectileMesh {
    static final ResourceLocation WHITE = new ResourceLocation("minecraft", "textures/misc/white.png");
    /**
     * Packs block and sky light both at their highest, so the meshes look the same in the dark and
     * in daylight.
     */
    private static final int LIGHT = 0xF000F0;

    /** A sphere of the given radius around the pose origin, shaded a little darker underneath. */
    static void sphere(PoseStack pose, MultiBufferSource buffers, double radius) {
        VertexConsumer c = buffers.m_6299_(RenderType.m_110458_(WHITE)); Matrix4f m = pose.m_85850_().m_252922_(); Matrix3f n = pose.m_85850_().m_252943_();
        // 8 latitude bands times 12 longitude segments gives 96 faces, or 384 vertices. In the
        // first and last band two corners sit on a pole, so those faces collapse to triangles.
        int rings = 8, segments = 12;
        // Latitudes run from -π/2 at the bottom pole to π/2 at the top. For i = 0 that is a0 =
        // -π/2 and a1 = -3π/8.
        for (int i = 0; i < rings; i++) { double a0 = Math.PI * i / rings - Math.PI / 2, a1 = Math.PI * (i + 1) / rings - Math.PI / 2;
            for (int j = 0; j < segments; j++) { double b0 = Math.PI * 2 * j / segments, b1 = Math.PI * 2 * (j + 1) / segments;
                point(c, m, n, radius, a0, b0); point(c, m, n, radius, a0, b1); point(c, m, n, radius, a1, b1); point(c, m, n, radius, a1, b0); } }
    }

    /** An arrow pointing along +Z: square shaft, four-sided head and crossed fletching. */
    static void arrow(PoseStack pose, MultiBufferSource buffers) {
        VertexConsumer c = buffers.m_6299_(RenderType.m_110458_(WHITE)); Matrix4f m = pose.m_85850_().m_252922_(); Matrix3f n = pose.m_85850_().m_252943_();
        // The shaft is 2s = 0.06 wide and runs from z = -0.45 to 0.25. The head starts at the neck
        // with a half width of h = 0.09 and narrows to a point at z = 0.5.
        float s = 0.03F, back = -0.45F, neck = 0.25F, tip = 0.5F, h = 0.09F;
        float[][] corner = {{s, s}, {-s, s}, {-s, -s}, {s, -s}};
        for (int k = 0; k < 4; k++) { float[] a = corner[k], b = corner[(k + 1) % 4];
            // The normal points out of the face between corners a and b. For k = 0, a = (s, s) and
            // b = (-s, s), so nx = 0 and ny = 1. The factor w = h / s = 3 widens the shaft corners
            // to the base of the head.
            float nx = (a[0] + b[0]) / (2 * s), ny = (a[1] + b[1]) / (2 * s), w = h / s;
            quad(c, m, n, 0.5F, nx, ny, 0, a[0], a[1], back, b[0], b[1], back, b[0], b[1], neck, a[0], a[1], neck);
            // The last two corners both sit at the tip, so each face of the head is a triangle.
            // Its normal gets z = 0.5 so it leans forward along the slope.
            quad(c, m, n, 0.62F, nx, ny, 0.5F, a[0] * w, a[1] * w, neck, b[0] * w, b[1] * w, neck, 0, 0, tip, 0, 0, tip); }
        // The fletching is two flat trapezoids, one in the plane y = 0 and one in the plane x = 0,
        // crossing at the axis. Each is 0.16 wide at the back and 0.10 wide at z = back + 0.16.
        quad(c, m, n, 0.42F, 0, 1, 0, -0.08F, 0, back, 0.08F, 0, back, 0.05F, 0, back + 0.16F, -0.05F, 0, back + 0.16F);
        quad(c, m, n, 0.42F, 1, 0, 0, 0, -0.08F, back, 0, 0.08F, back, 0, 0.05F, back + 0.16F, 0, -0.05F, back + 0.16F);
    }

    private static void point(VertexConsumer c, Matrix4f m, Matrix3f n, double r, double lat, double lon) {
        float nx = (float) (Math.cos(lat) * Math.cos(lon)), ny = (float) Math.sin(lat), nz = (float) (Math.cos(lat) * Math.sin(lon));
        // On a unit sphere the normal equals the direction of the point. The grey runs from 0.4 at
        // the bottom pole (ny = -1) to 0.6 at the top.
        vertex(c, m, n, 0.5F + 0.1F * ny, (float) r * nx, (float) r * ny, (float) r * nz, nx, ny, nz);
    }

    private static void quad(VertexConsumer c, Matrix4f m, Matrix3f n, float grey, float nx, float ny, float nz, float... p) {
        // p must hold four x, y, z triples, 12 floats in all. Fewer floats throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 12; i += 3) vertex(c, m, n, grey, p[i], p[i + 1], p[i + 2], nx, ny, nz);
    }

    private static void vertex(VertexConsumer c, Matrix4f m, Matrix3f n, float grey, float x, float y, float z, float nx, float ny, float nz) {
        // The calls follow the order of the entity vertex layout: position, colour, UV, overlay,
        // light, normal, then end of vertex. The UV is fixed at the centre of the white texture,
        // so only the grey colour shows.
        c.m_252986_(m, x, y, z).m_85950_(grey, grey, grey, 1F).m_7421_(0.5F, 0.5F).m_86008_(OverlayTexture.f_118083_).m_85969_(LIGHT).m_252939_(n, nx, ny, nz).m_5752_();
    }

    private GrayProjectileMesh() {}
}
