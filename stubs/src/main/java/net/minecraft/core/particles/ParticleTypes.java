// Stand-in for net.minecraft.core.particles.ParticleTypes of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core.particles;

public class ParticleTypes {
}
