// Stand-in for net.minecraft.world.entity.HumanoidArm of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
