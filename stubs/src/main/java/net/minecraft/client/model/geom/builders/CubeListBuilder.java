// Stand-in for net.minecraft.client.model.geom.builders.CubeListBuilder of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int xTexOffs, yTexOffs;

    /** create */
    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    /** texOffs */
    public CubeListBuilder m_171514_(int u, int v) {
        xTexOffs = u;
        yTexOffs = v;
        return this;
    }

    /** addBox */
    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        return m_171488_(x, y, z, width, height, depth, CubeDeformation.f_171458_);
    }

    /** addBox with a deformation */
    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth, CubeDeformation grow) {
        cubes.add(new CubeDefinition(xTexOffs, yTexOffs, x, y, z, width, height, depth, grow, false));
        return this;
    }

    List<CubeDefinition> cubes() { return List.copyOf(cubes); }
}
