// Stand-in for net.minecraft.core.Vec3i of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }
    protected Vec3i m_142451_(int x) { this.x = x; return this; }
    protected Vec3i m_142448_(int y) { this.y = y; return this; }
    protected Vec3i m_142443_(int z) { this.z = z; return this; }

    public Vec3i m_7494_() { return m_6630_(1); }
    public Vec3i m_6630_(int n) { return new Vec3i(x, y + n, z); }
    public Vec3i m_7495_() { return new Vec3i(x, y - 1, z); }
    public Vec3i m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz); }

    /** distSqr: squared distance between the two positions. */
    public double m_123331_(Vec3i o) {
        double dx = x - o.m_123341_(), dy = y - o.m_123342_(), dz = z - o.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }

    /** distToCenterSqr: squared distance from the centre of this block to the position. */
    public double m_203193_(Position p) {
        double dx = x + 0.5 - p.m_7096_(), dy = y + 0.5 - p.m_7098_(), dz = z + 0.5 - p.m_7094_();
        return dx * dx + dy * dy + dz * dz;
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Vec3i v && x == v.m_123341_() && y == v.m_123342_() && z == v.m_123343_();
    }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(Vec3i o) {
        return y != o.m_123342_() ? Integer.compare(y, o.m_123342_()) : z != o.m_123343_() ? Integer.compare(z, o.m_123343_()) : Integer.compare(x, o.m_123341_());
    }
    /**
     * Prints "[x, y, z]"; Minecraft's Vec3i prints the class name with named fields, as in
     * Vec3i{x=1, y=2, z=3}.
     */
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
