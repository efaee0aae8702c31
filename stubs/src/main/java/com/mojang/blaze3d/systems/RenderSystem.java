// Stand-in for com.mojang.blaze3d.systems.RenderSystem of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/** The GL state as plain fields. */
public final class RenderSystem {
    private static ShaderInstance shader;
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static boolean blend, depthTest = true, depthMask = true, cull = true;
    private static int blendSrc = 770, blendDst = 771;
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.f_276450_;
    private static final PoseStack modelViewStack = new PoseStack();
    private static final Matrix4f modelViewMatrix = new Matrix4f();

    private RenderSystem() {}

    /**
     * These switches only set fields in this stub. The game's RenderSystem checks for the render
     * thread and passes each change to OpenGL through GlStateManager.
     */
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void blendFunc(int src, int dst) { blendSrc = src; blendDst = dst; }
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) { blendFunc(src.standinGl(), dst.standinGl()); }
    public static void defaultBlendFunc() { blendFunc(770, 771); }
    public static void depthMask(boolean mask) { depthMask = mask; }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        if (unit >= 0 && unit < shaderTextures.length) shaderTextures[unit] = texture;
    }

    /** Stand-in: the texture bound to a unit (the game hands out GL ids instead). */
    public static ResourceLocation standinShaderTexture(int unit) { return shaderTextures[unit]; }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red; shaderColor[1] = green; shaderColor[2] = blue; shaderColor[3] = alpha;
    }

    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static PoseStack getModelViewStack() { return modelViewStack; }

    public static void applyModelViewMatrix() { modelViewMatrix.set(modelViewStack.m_85850_().m_252922_()); }
}
