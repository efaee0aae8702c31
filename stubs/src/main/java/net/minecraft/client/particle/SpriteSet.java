// Stand-in for net.minecraft.client.particle.SpriteSet of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    /** get at random */
    TextureAtlasSprite m_213979_(RandomSource random);
}
