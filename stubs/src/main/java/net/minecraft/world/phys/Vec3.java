// Stand-in for net.minecraft.world.phys.Vec3 of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.phys;

public class Vec3 {
}
