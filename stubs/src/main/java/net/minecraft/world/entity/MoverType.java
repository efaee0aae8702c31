// Stand-in for net.minecraft.world.entity.MoverType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER }
