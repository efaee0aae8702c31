// Stand-in for net.minecraft.commands.CommandSourceStack of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands;

public class CommandSourceStack {
}
