// Stand-in for net.minecraft.ChatFormatting of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft;

public enum ChatFormatting {
;
}
