// Stand-in for net.minecraft.world.DifficultyInstance of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world;

/**
 * This stub keeps only the effective value; vanilla also keeps the base difficulty with its
 * getters.
 */
public class DifficultyInstance {
    private final float effective;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.effective = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    private static float calculate(Difficulty d, long levelTime, long inhabited, float moon) {
        if (d == Difficulty.PEACEFUL) return 0.0F;
        boolean hard = d == Difficulty.HARD;
        float f = 0.75F;
        float day = Math.max(0.0F, Math.min(1.0F, ((float) levelTime - 72000.0F) / 1440000.0F)) * 0.25F;
        f += day;
        float local = Math.max(0.0F, Math.min(1.0F, (float) inhabited / 3600000.0F)) * (hard ? 1.0F : 0.75F);
        local += Math.max(0.0F, Math.min(day, moon * 0.25F));
        if (d == Difficulty.EASY) local *= 0.5F;
        f += local;
        return (float) d.m_19028_() * f;
    }

    public float m_19057_() { return effective < 2.0F ? 0.0F : effective > 4.0F ? 1.0F : (effective - 2.0F) / 2.0F; }
}
