// Stand-in for net.minecraft.client.renderer.texture.DynamicTexture of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.server.packs.resources.ResourceManager;

/** A texture over an image made in code. */
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage image) { this.pixels = image; }

    @Override public void m_6704_(ResourceManager manager) { }

    @Override public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
