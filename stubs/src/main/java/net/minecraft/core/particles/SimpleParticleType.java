// Stand-in for net.minecraft.core.particles.SimpleParticleType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
