// Stand-in for com.mojang.blaze3d.vertex.VertexSorting of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    /** DISTANCE_TO_ORIGIN */
    VertexSorting f_276450_ = new VertexSorting() { @Override public String toString() { return "distance_to_origin"; } };
    /** ORTHOGRAPHIC_Z */
    VertexSorting f_276633_ = new VertexSorting() { @Override public String toString() { return "orthographic_z"; } };
}
