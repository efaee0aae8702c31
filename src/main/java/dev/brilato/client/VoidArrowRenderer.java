/*
 * Renders the void arrow by turning the pose to point along its current velocity, drawing a shared
 * grey mesh and then calling the base renderer.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.brilato.VoidArrow;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** Draws the void arrow as a grey mesh aligned with its motion. */
public final class VoidArrowRenderer extends EntityRenderer<VoidArrow> {
    public VoidArrowRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override public void m_7392_(VoidArrow arrow, float yaw, float partial, PoseStack pose, MultiBufferSource source, int light) {
        Vec3 v = arrow.m_20184_();
        pose.m_85836_();
        // Heading from the x and z velocity, then pitch from vertical over horizontal speed; a
        // zero velocity leaves both angles at 0.
        pose.m_252781_(Axis.f_252436_.m_252961_((float)Math.atan2(v.f_82479_, v.f_82481_)));
        pose.m_252781_(Axis.f_252529_.m_252961_((float)-Math.atan2(v.f_82480_, Math.hypot(v.f_82479_, v.f_82481_))));
        GrayProjectileMesh.arrow(pose, source);
        // Popped before the base call so the base drawing isn't rotated.
        pose.m_85849_();
        super.m_7392_(arrow, yaw, partial, pose, source, light);
    }

    @Override public ResourceLocation m_5478_(VoidArrow arrow) { return GrayProjectileMesh.WHITE; }
}
