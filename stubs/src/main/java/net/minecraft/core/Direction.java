// Stand-in for net.minecraft.core.Direction of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

public enum Direction {
;
    public enum Axis { }
}
