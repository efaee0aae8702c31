// Stand-in for net.minecraftforge.fml.LogicalSide of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.fml;

public enum LogicalSide { CLIENT, SERVER }
