// Stand-in for net.minecraft.world.level.border.WorldBorder of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** The default border: centred on 0,0 with a size of 59,999,968, so blocks from -29,999,984 to 29,999,983. */
public class WorldBorder {
    private final double minX = -29_999_984, minZ = -29_999_984, maxX = 29_999_984, maxZ = 29_999_984;

    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > minX && pos.m_123341_() < maxX && pos.m_123343_() + 1 > minZ && pos.m_123343_() < maxZ;
    }
    public double m_61957_() { return maxX; }
}
