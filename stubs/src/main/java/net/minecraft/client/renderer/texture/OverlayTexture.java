// Stand-in for net.minecraft.client.renderer.texture.OverlayTexture of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates: u = white flash, v = red hurt tint (10 = none, 3 = hurt). */
public class OverlayTexture {
    /** NO_OVERLAY */
    public static final int f_118083_ = m_118093_(0, 10);

    /** u */
    public static int m_118088_(float whiteOverlayProgress) { return (int) (whiteOverlayProgress * 15.0F); }

    /** v */
    public static int m_118096_(boolean hurt) { return hurt ? 3 : 10; }

    /** pack */
    public static int m_118093_(int u, int v) { return u | v << 16; }
}
