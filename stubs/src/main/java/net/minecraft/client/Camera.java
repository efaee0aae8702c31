// Stand-in for net.minecraft.client.Camera of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The eye of the frame: at the camera entity's eyes, turned as it looks; 4 blocks back when detached. */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();
    private float xRot, yRot;

    /** setup */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        yRot = entity.m_146908_() + (mirrored ? 180 : 0);
        xRot = mirrored ? -entity.m_146909_() : entity.m_146909_();
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
        position = entity.m_20299_(partialTick);
        if (detached) {
            Vector3f forwards = rotation.transform(new Vector3f(0, 0, 1));
            position = position.m_82520_(-forwards.x() * 4, -forwards.y() * 4, -forwards.z() * 4);
        }
    }

    /** getPosition */
    public Vec3 m_90583_() { return position; }

    /** rotation */
    public Quaternionf m_253121_() { return rotation; }

    /** getXRot */
    public float m_90589_() { return xRot; }

    /** getYRot */
    public float m_90590_() { return yRot; }
}
