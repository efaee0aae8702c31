// Stand-in for net.minecraft.world.level.block.state.properties.DoorHingeSide of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.state.properties;

public enum DoorHingeSide {
    LEFT, RIGHT
}
