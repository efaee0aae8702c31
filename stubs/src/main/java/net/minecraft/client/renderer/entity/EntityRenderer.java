// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /** shadowRadius */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) { }

    /** shouldRender: near enough for its size (64 times it) and inside the frustum */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        double size = Math.max(entity.m_20205_(), entity.m_20206_()) * 64.0D;
        if (entity.m_20275_(camX, camY, camZ) >= size * size) return false;
        return frustum.m_113029_(entity.m_20191_().m_82400_(0.5D));
    }

    /** render: nothing of its own (name tags are not drawn) */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) { }

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);
}
