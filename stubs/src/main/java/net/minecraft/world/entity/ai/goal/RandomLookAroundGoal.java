// Stand-in for net.minecraft.world.entity.ai.goal.RandomLookAroundGoal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal;

public class RandomLookAroundGoal extends Goal {
}
