// Stand-in for com.mojang.blaze3d.platform.GlStateManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor {
        SRC_ALPHA(770);
        final int gl;
        SourceFactor(int gl) { this.gl = gl; }
        /** Stand-in: the GL constant. */
        public int standinGl() { return gl; }
    }

    public enum DestFactor {
        ONE(1);
        final int gl;
        DestFactor(int gl) { this.gl = gl; }
        /** Stand-in: the GL constant. */
        public int standinGl() { return gl; }
    }
}
