// Stand-in for com.mojang.blaze3d.vertex.VertexConsumer of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords */
    VertexConsumer m_7122_(int u, int v);

    /** uv2 (light) */
    VertexConsumer m_7120_(int u, int v);

    /** normal */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex */
    void m_5752_();

    /** defaultColor */
    void m_7404_(int red, int green, int blue, int alpha);

    /** unsetDefaultColor */
    void m_141991_();

    /** color from floats */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** uv2 from packed light */
    default VertexConsumer m_85969_(int packedLight) { return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF); }

    /** overlayCoords from packed overlay */
    default VertexConsumer m_86008_(int packedOverlay) { return m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF); }

    /** vertex transformed by a pose matrix */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    /** normal transformed by a normal matrix */
    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return m_5601_(n.x(), n.y(), n.z());
    }
}
