// Stand-in for net.minecraft.world.effect.MobEffects of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.effect;

public class MobEffects {
}
