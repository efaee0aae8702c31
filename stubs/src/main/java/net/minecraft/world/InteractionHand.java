// Stand-in for net.minecraft.world.InteractionHand of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
