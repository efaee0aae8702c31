// Stand-in for net.minecraft.world.level.material.FogType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.material;

/** What the camera is in. */
public enum FogType { LAVA, WATER, POWDER_SNOW, NONE }
