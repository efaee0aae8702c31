// Stand-in for net.minecraft.world.level.block.Rotation of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

public enum Rotation {
;
}
