// Stand-in for net.minecraft.client.model.geom.builders.CubeDeformation of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    /** NONE */
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);
    final float growX, growY, growZ;

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    public CubeDeformation(float grow) { this(grow, grow, grow); }

    /** extend */
    public CubeDeformation m_171469_(float grow) { return new CubeDeformation(growX + grow, growY + grow, growZ + grow); }
}
