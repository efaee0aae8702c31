// Stand-in for net.minecraft.util.RandomSource of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.util;

public interface RandomSource {
}
