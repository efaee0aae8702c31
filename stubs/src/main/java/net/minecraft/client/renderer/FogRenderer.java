// Stand-in for net.minecraft.client.renderer.FogRenderer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer;

public class FogRenderer {
    public enum FogMode { FOG_SKY, FOG_TERRAIN }
}
