// Stand-in for net.minecraft.commands.arguments.EntityArgument of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands.arguments;

public class EntityArgument {
}
