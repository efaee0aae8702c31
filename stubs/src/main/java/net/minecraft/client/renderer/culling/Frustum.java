// Stand-in for net.minecraft.client.renderer.culling.Frustum of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

/** The view frustum from the projection and model-view matrices; boxes are tested relative to the camera. */
public class Frustum {
    private final FrustumIntersection intersection;
    private double camX, camY, camZ;

    public Frustum(Matrix4f modelView, Matrix4f projection) {
        this.intersection = new FrustumIntersection(new Matrix4f(projection).mul(modelView));
    }

    /** prepare */
    public void m_113002_(double camX, double camY, double camZ) {
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
    }

    /** isVisible */
    public boolean m_113029_(AABB box) {
        return intersection.testAab((float) (box.f_82288_ - camX), (float) (box.f_82289_ - camY), (float) (box.f_82290_ - camZ),
            (float) (box.f_82291_ - camX), (float) (box.f_82292_ - camY), (float) (box.f_82293_ - camZ));
    }
}
