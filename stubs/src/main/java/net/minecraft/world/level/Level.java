// Stand-in for net.minecraft.world.level.Level of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

public abstract class Level implements BlockGetter {
}
