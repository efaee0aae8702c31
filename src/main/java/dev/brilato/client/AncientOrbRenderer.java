/*
 * Draws the orb as a GrayProjectileMesh sphere of radius 0.29 inside its own pose push and pop. It
 * then hands over to the base renderer and reports the mesh's WHITE texture.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.brilato.AncientOrb;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Renders the ancient orb as a small grey sphere. */
public final class AncientOrbRenderer extends EntityRenderer<AncientOrb> {
    public AncientOrbRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public void m_7392_(AncientOrb orb, float yaw, float partial, PoseStack stack, MultiBufferSource buffer, int light) {
        // Isolates the sphere's transforms so they don't reach the base renderer's call after it.
        stack.m_85836_();
        GrayProjectileMesh.sphere(stack, buffer, 0.29D);
        stack.m_85849_();
        super.m_7392_(orb, yaw, partial, stack, buffer, light);
    }

    @Override
    public ResourceLocation m_5478_(AncientOrb orb) { return GrayProjectileMesh.WHITE; }
}
