// Stand-in for net.minecraft.sounds.SoundEvents of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.sounds;

public class SoundEvents {
}
