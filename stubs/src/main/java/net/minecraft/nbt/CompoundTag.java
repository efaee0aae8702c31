// Stand-in for net.minecraft.nbt.CompoundTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
