// Stand-in for net.minecraft.client.renderer.RenderType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A named way of drawing (its shader) with its texture; one instance per name and texture. */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();
    private final String name;
    private final ResourceLocation texture;
    private final VertexFormat format;
    private final ShaderInstance shader;

    private RenderType(String name, ResourceLocation texture, VertexFormat format) {
        this.name = name;
        this.texture = texture;
        this.format = format;
        this.shader = new ShaderInstance("rendertype_" + name);
    }

    static RenderType of(String name, ResourceLocation texture, VertexFormat format) {
        return TYPES.computeIfAbsent(name + "|" + texture, key -> new RenderType(name, texture, format));
    }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) { return of("entity_cutout_no_cull", texture, DefaultVertexFormat.f_85812_); }

    /** entityTranslucent */
    public static RenderType m_110473_(ResourceLocation texture) { return of("entity_translucent", texture, DefaultVertexFormat.f_85812_); }

    /** armorCutoutNoCull */
    public static RenderType m_110431_(ResourceLocation texture) { return of("armor_cutout_no_cull", texture, DefaultVertexFormat.f_85812_); }

    /** eyes */
    public static RenderType m_110488_(ResourceLocation texture) { return of("eyes", texture, DefaultVertexFormat.f_85812_); }

    /** lightning */
    public static RenderType m_110502_() { return of("lightning", null, DefaultVertexFormat.f_85815_); }

    /** format */
    public VertexFormat m_110508_() { return format; }

    /** Ends the builder and draws it with this type's shader and texture. */
    void draw(BufferBuilder builder) {
        BufferBuilder.RenderedBuffer rendered = builder.m_231175_();
        ShaderInstance oldShader = RenderSystem.getShader();
        ResourceLocation oldTexture = RenderSystem.standinShaderTexture(0);
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, texture);
        // Only the shader and texture 0 are set and then put back here; the game's render type
        // also sets up and clears its blending, depth test, culling and other states around each
        // draw.
        BufferUploader.m_231202_(rendered);
        RenderSystem.setShader(() -> oldShader);
        RenderSystem.setShaderTexture(0, oldTexture);
    }

    @Override public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
