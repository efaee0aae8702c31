// Stand-in for com.mojang.math.Axis of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.math;

public interface Axis {
}
