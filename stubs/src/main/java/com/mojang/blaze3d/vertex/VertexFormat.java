// Stand-in for com.mojang.blaze3d.vertex.VertexFormat of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final String name;
    private final List<String> elements;

    VertexFormat(String name, String... elements) {
        this.name = name;
        this.elements = List.of(elements);
    }

    boolean hasElement(String element) { return elements.contains(element); }

    @Override public String toString() { return name; }

    public enum Mode { TRIANGLES, QUADS }
}
