// Stand-in for net.minecraft.world.level.block.state.properties.DoubleBlockHalf of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER
}
