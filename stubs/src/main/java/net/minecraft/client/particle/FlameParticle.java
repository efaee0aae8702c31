// Stand-in for net.minecraft.client.particle.FlameParticle of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

/** A flame: drifts by the speed it was given for a short life, full bright. */
public class FlameParticle extends TextureSheetParticle {
    FlameParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.f_107225_ = (int) (8.0D / (f_107223_.m_188500_() * 0.8D + 0.2D)) + 4;
    }

    @Override public ParticleRenderType m_7556_() { return ParticleRenderType.f_107430_; }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) { this.sprites = sprites; }

        @Override public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            FlameParticle flame = new FlameParticle(level, x, y, z, xd, yd, zd);
            flame.m_108335_(sprites);
            return flame;
        }
    }
}
