// Stand-in for net.minecraft.client.renderer.block.model.ItemTransform of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A display transform: rotation in degrees, translation and scale; mirrored for the left hand. */
public class ItemTransform {
    /** NO_TRANSFORM */
    public static final ItemTransform f_111754_ = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F, 1.0F, 1.0F));
    private final Vector3f rotation, translation, scale;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.rotation = new Vector3f(rotation);
        this.translation = new Vector3f(translation);
        this.scale = new Vector3f(scale);
    }

    /** apply */
    public void m_111763_(boolean leftHand, PoseStack pose) {
        if (this == f_111754_) return;
        float side = leftHand ? -1 : 1;
        pose.m_252880_(side * translation.x(), translation.y(), translation.z());
        float deg = (float) Math.PI / 180F;
        pose.m_252781_(new Quaternionf().rotationXYZ(rotation.x() * deg, side * rotation.y() * deg, side * rotation.z() * deg));
        pose.m_85841_(scale.x(), scale.y(), scale.z());
    }
}
