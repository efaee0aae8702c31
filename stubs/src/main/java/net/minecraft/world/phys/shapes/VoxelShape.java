// Stand-in for net.minecraft.world.phys.shapes.VoxelShape of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
