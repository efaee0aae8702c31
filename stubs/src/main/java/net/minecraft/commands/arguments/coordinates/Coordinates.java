// Stand-in for net.minecraft.commands.arguments.coordinates.Coordinates of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public interface Coordinates {
    /** getPosition */
    Vec3 m_119566_(CommandSourceStack source);

    /** getBlockPos */
    default BlockPos m_119568_(CommandSourceStack source) { return BlockPos.m_274446_(m_119566_(source)); }
}
