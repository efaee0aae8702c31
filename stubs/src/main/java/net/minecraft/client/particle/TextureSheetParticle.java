// Stand-in for net.minecraft.client.particle.TextureSheetParticle of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    /** pickSprite */
    protected void m_108335_(SpriteSet sprites) { f_108321_ = sprites.m_213979_(f_107223_); }
}
