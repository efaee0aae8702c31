// Stand-in for net.minecraft.world.damagesource.DamageType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.damagesource;

public class DamageType {
}
