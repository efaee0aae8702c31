// Stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A named picture on an atlas. */
public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) { this.name = name; }

    @Override public String toString() { return name.toString(); }
}
