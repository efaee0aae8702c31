// Stand-in for com.mojang.blaze3d.vertex.DefaultVertexFormat of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** NEW_ENTITY */
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity", "Position", "Color", "UV0", "UV1", "UV2", "Normal");
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color", "Position", "Color");
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat("position_tex_color", "Position", "UV0", "Color");
}
