// Stand-in for net.minecraft.util.Mth of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.util;

public final class Mth {
    /** wrapDegrees(float): into [-180, 180). */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360F;
        if (wrapped >= 180F) wrapped -= 360F;
        if (wrapped < -180F) wrapped += 360F;
        return wrapped;
    }

    /** rotLerp: from start toward end by delta along the shorter way round. */
    public static float m_14189_(float delta, float start, float end) { return start + delta * m_14177_(end - start); }

    private Mth() {}
}
