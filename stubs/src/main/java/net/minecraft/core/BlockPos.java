// Stand-in for net.minecraft.core.BlockPos of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

public class BlockPos {
    public static class MutableBlockPos { }
}
