// Stand-in for com.mojang.blaze3d.vertex.PoseStack of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.add(new Pose(new Matrix4f(), new Matrix3f())); }

    /** translate */
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    public void m_252880_(float x, float y, float z) { poses.getLast().pose.translate(x, y, z); }

    /** scale: the normal matrix takes the inverse scale (only the sign when uniform). */
    public void m_85841_(float x, float y, float z) {
        Pose last = poses.getLast();
        last.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) last.normal.scale(-1);
        } else {
            float ix = 1 / x, iy = 1 / y, iz = 1 / z;
            // This stub divides by an exact cube root, where Minecraft's PoseStack uses
            // Mth.fastInvCubeRoot, an approximation, so normals here can differ slightly.
            float cbrt = (float) Math.cbrt(ix * iy * iz);
            last.normal.scale(ix / cbrt, iy / cbrt, iz / cbrt);
        }
    }

    /** mulPose */
    public void m_252781_(Quaternionf rotation) {
        Pose last = poses.getLast();
        last.pose.rotate(rotation);
        last.normal.rotate(rotation);
    }

    /** pushPose */
    public void m_85836_() {
        Pose last = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    /** popPose */
    public void m_85849_() {
        // This stub refuses to pop the last pose, unlike Minecraft's popPose, which just removes
        // it.
        if (poses.size() <= 1) throw new IllegalStateException("Pose stack underflow");
        poses.removeLast();
    }

    /** last */
    public Pose m_85850_() { return poses.getLast(); }

    /** setIdentity */
    public void m_166856_() {
        Pose last = poses.getLast();
        last.pose.identity();
        last.normal.identity();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public Matrix4f m_252922_() { return pose; }

        /** normal */
        public Matrix3f m_252943_() { return normal; }
    }
}
