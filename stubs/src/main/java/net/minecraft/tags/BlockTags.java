// Stand-in for net.minecraft.tags.BlockTags of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.tags;

public class BlockTags {
}
