// Stand-in for net.minecraft.client.renderer.entity.layers.EyesLayer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;

/** Draws the parent model again, full bright, with the eyes texture. */
public abstract class EyesLayer<T extends Entity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    public EyesLayer(RenderLayerParent<T, M> renderer) { super(renderer); }

    @Override public void m_6494_(PoseStack pose, MultiBufferSource buffers, int packedLight, T entity, float limbSwing,
                                  float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        m_117386_().m_7695_(pose, buffers.m_6299_(m_5708_()), 15728640, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** renderType */
    public abstract RenderType m_5708_();
}
