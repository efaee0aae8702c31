// Stand-in for net.minecraft.world.level.block.state.properties.StairsShape of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.state.properties;

public enum StairsShape {
    STRAIGHT, INNER_LEFT, INNER_RIGHT, OUTER_LEFT, OUTER_RIGHT
}
