// Stand-in for net.minecraft.world.level.NoiseColumn of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// A column of natural blocks from minY upward, as the chunk generator would make it.
public final class NoiseColumn {
    private final int minY;
    private final BlockState[] column;

    public NoiseColumn(int minY, BlockState[] column) {
        this.minY = minY;
        this.column = column;
    }

    // getBlock: air outside the column.
    public BlockState m_183556_(int y) {
        int index = y - minY;
        return index >= 0 && index < column.length ? column[index] : Blocks.f_50016_.m_49966_();
    }
}
