// Stand-in for net.minecraft.nbt.ListTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

public class ListTag extends java.util.AbstractList<Tag> implements Tag {
}
