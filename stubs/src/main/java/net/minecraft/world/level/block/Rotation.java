// Stand-in for net.minecraft.world.level.block.Rotation of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE(0), CLOCKWISE_90(1), CLOCKWISE_180(2), COUNTERCLOCKWISE_90(3);

    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
    private final int quarters;

    Rotation(int quarters) { this.quarters = quarters; }

    /** rotate: a horizontal direction turned clockwise by this many quarters; up and down stay. */
    public Direction m_55954_(Direction direction) {
        for (int i = 0; i < 4; i++) if (HORIZONTAL[i] == direction) return HORIZONTAL[(i + quarters) % 4];
        return direction;
    }

    public int m_55949_(int rotation, int positions) { return Math.floorMod(rotation + positions * quarters / 4, positions); }
}
