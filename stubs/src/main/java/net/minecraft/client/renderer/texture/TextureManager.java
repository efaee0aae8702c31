// Stand-in for net.minecraft.client.renderer.texture.TextureManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** Textures registered by name; registering loads the texture (a failed load leaves it registered without an image). */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new LinkedHashMap<>();
    private final ResourceManager resourceManager;

    public TextureManager(ResourceManager resourceManager) { this.resourceManager = resourceManager; }

    /** register */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        try {
            texture.m_6704_(resourceManager);
        } catch (IOException ignored) {
            // The game shows the missing texture in its place.
        }
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) old.close();
    }

    /** getTexture(location, default) */
    public AbstractTexture m_174786_(ResourceLocation location, AbstractTexture fallback) { return byPath.getOrDefault(location, fallback); }
}
