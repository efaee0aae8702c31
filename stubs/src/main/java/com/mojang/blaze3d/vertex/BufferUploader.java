// Stand-in for com.mojang.blaze3d.vertex.BufferUploader of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.LinkedHashMap;
import java.util.Map;

/** Where every finished buffer ends up: vertices drawn, tallied by what drew them (shader and texture, or render type). */
public class BufferUploader {
    private static final Map<String, Integer> DRAWN = new LinkedHashMap<>();

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        if (buffer.vertices == 0) return;
        Object shader = RenderSystem.getShader();
        String what = shader == null ? "no_shader" : shader.toString();
        if (buffer.format.hasElement("UV0") && RenderSystem.standinShaderTexture(0) != null)
            what += "[" + RenderSystem.standinShaderTexture(0) + "]";
        standinRecord(what, buffer.vertices);
    }

    /** Stand-in: adds drawn vertices under a name (render types and the GUI report here too). */
    public static void standinRecord(String what, int vertices) {
        if (vertices > 0) DRAWN.merge(what, vertices, Integer::sum);
    }

    /** Stand-in, for the host: what was drawn since the last call, then cleared. */
    public static Map<String, Integer> standinTakeDrawn() {
        Map<String, Integer> copy = new LinkedHashMap<>(DRAWN);
        DRAWN.clear();
        return copy;
    }
}
