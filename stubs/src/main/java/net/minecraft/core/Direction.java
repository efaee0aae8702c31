// Stand-in for net.minecraft.core.Direction of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final Vec3i normal;

    Direction(int x, int y, int z) { this.normal = new Vec3i(x, y, z); }

    /** from2DDataValue: 0 south, 1 west, 2 north, 3 east. */
    public static Direction m_122407_(int value) { return BY_2D[Math.abs(value % 4)]; }
    public int m_122429_() { return normal.m_123341_(); }
    public int m_122431_() { return normal.m_123343_(); }
    public Vec3i m_122436_() { return normal; }

    public enum Axis { X, Y, Z }
}
