// Stand-in for net.minecraft.core.particles.ParticleType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
