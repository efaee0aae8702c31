// Stand-in for net.minecraft.nbt.StringTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

public class StringTag implements Tag {
}
