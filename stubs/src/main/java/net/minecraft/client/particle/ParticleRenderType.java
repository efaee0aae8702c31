// Stand-in for net.minecraft.client.particle.ParticleRenderType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    /** PARTICLE_SHEET_OPAQUE */
    ParticleRenderType f_107430_ = new ParticleRenderType() { @Override public String toString() { return "particle_sheet_opaque"; } };
    /** PARTICLE_SHEET_TRANSLUCENT */
    ParticleRenderType f_107431_ = new ParticleRenderType() { @Override public String toString() { return "particle_sheet_translucent"; } };
}
