// Stand-in for com.mojang.blaze3d.vertex.BufferBuilder of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.vertex;

/** Counts what is drawn instead of filling a GPU buffer: one vertex per endVertex while building. */
public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building;
    private int vertices;
    private int[] defaultColor;

    /**
     * The capacity is ignored because nothing is stored. The game's builder allocates its byte
     * buffer from it.
     */
    public BufferBuilder(int capacity) { }

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        this.building = true;
        this.vertices = 0;
    }

    /** building */
    public boolean m_85732_() { return building; }

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, format, vertices);
    }

    /**
     * Positions, colours, UVs and normals are dropped here, and only endVertex counts. The game's
     * builder writes each of them into its buffer.
     */
    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }

    @Override public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        vertices++;
    }

    @Override public void m_7404_(int red, int green, int blue, int alpha) { defaultColor = new int[]{red, green, blue, alpha}; }
    @Override public void m_141991_() { defaultColor = null; }

    public static final class RenderedBuffer {
        final VertexFormat.Mode mode;
        final VertexFormat format;
        final int vertices;

        RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertices) {
            this.mode = mode;
            this.format = format;
            this.vertices = vertices;
        }

        /** Stand-in: how many vertices were built. */
        public int standinVertexCount() { return vertices; }
    }
}
