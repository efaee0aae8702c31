// Stand-in for net.minecraft.world.level.ClipContext of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

public class ClipContext {
    public enum Block { }
    public enum Fluid { }
}
