// Stand-in for net.minecraft.client.color.block.BlockColors of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.color.block;

/** Block tints; the stand-in tints no blocks. */
public class BlockColors {
}
