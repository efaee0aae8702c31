// Stand-in for net.minecraft.client.renderer.texture.TextureManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
