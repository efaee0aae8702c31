// Stand-in for net.minecraft.world.effect.MobEffectCategory of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
