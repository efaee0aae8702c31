// Stand-in for net.minecraft.client.particle.TextureSheetParticle of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.particle;

public abstract class TextureSheetParticle {
}
