// Stand-in for net.minecraft.commands.arguments.coordinates.BlockPosArgument of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands.arguments.coordinates;

public class BlockPosArgument {
}
