/*
 * Holds two face lists built once from the same profile: a base layer, and an outer layer inflated
 * by 0.08 with its own texture origin. Each frame, render applies a model part's transform and
 * draws the base faces, then the outer faces when the outer part is visible. Coordinates are in
 * model pixels and are divided by 16 on output.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.brilato.SwordLordFemaleGeometry;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

final class SwordLordFemaleMesh {
    private final List<SwordLordFemaleGeometry.Face> base;
    private final List<SwordLordFemaleGeometry.Face> outer;

    /**
     * Both layers share profile, width and depth; only the texture origin and the 0.08 inflation
     * differ, so the outer shell sits just outside the base.
     */
    SwordLordFemaleMesh(float[][] profile, int baseU, int baseV, int outerU, int outerV, int width, int depth) {
        base = SwordLordFemaleGeometry.mesh(profile, baseU, baseV, width, depth, 0f);
        outer = SwordLordFemaleGeometry.mesh(profile, outerU, outerV, width, depth, .08f);
    }

    void render(ModelPart root, ModelPart outerRoot, PoseStack stack, VertexConsumer out, int light, int overlay, float red, float green, float blue, float alpha) {
        render(root, outerRoot, stack, out, light, overlay, red, green, blue, alpha, 0f);
    }

    void render(ModelPart root, ModelPart outerRoot, PoseStack stack, VertexConsumer out, int light, int overlay, float red, float green, float blue, float alpha, float xOffset) {
        // A hidden root hides both layers; outerRoot's visibility only gates the outer faces,
        // which still use root's transform.
        if (!root.f_104207_) return;
        stack.m_85836_();
        root.m_104299_(stack);
        // The offset is in model pixels: an xOffset of 8 moves the mesh half a block sideways.
        stack.m_252880_(xOffset / 16f, 0, 0);
        draw(base, stack, out, light, overlay, red, green, blue, alpha);
        if (outerRoot.f_104207_) draw(outer, stack, out, light, overlay, red, green, blue, alpha);
        stack.m_85849_();
    }

    private static void draw(List<SwordLordFemaleGeometry.Face> faces, PoseStack stack, VertexConsumer out, int light, int overlay, float red, float green, float blue, float alpha) {
        // Each vertex takes the face's normal, passed through the pose's normal matrix so lighting
        // follows the part's rotation.
        for (SwordLordFemaleGeometry.Face face : faces) for (SwordLordFemaleGeometry.Vertex vertex : face.vertices()) out.m_252986_(stack.m_85850_().m_252922_(), vertex.x()/16f, vertex.y()/16f, vertex.z()/16f).m_85950_(red, green, blue, alpha).m_7421_(vertex.u(), vertex.v()).m_86008_(overlay).m_85969_(light).m_252939_(stack.m_85850_().m_252943_(), face.nx(), face.ny(), face.nz()).m_5752_();
    }
}
