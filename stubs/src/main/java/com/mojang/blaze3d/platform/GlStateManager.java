// Stand-in for com.mojang.blaze3d.platform.GlStateManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum DestFactor { }
    public enum SourceFactor { }
}
