// Stand-in for net.minecraft.client.renderer.Sheets of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.resources.ResourceLocation;

public class Sheets {
    private static final ResourceLocation BLOCK_ATLAS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");

    /** translucentCullBlockSheet */
    public static RenderType m_110791_() { return RenderType.of("entity_translucent_cull", BLOCK_ATLAS, DefaultVertexFormat.f_85812_); }
}
