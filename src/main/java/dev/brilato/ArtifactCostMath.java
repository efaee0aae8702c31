/*
 * Level-scaled cost arithmetic: a discount factor, a health floor built from it, and random
 * rounding of fractional costs.
 */
package dev.brilato;

public final class ArtifactCostMath {
    public static double factor(int level, int freeLevel) {
        return Math.max(0, 1 - (double)Math.max(0, level) / Math.max(1, freeLevel));
    }
    public static float healthFloor(float maxHealth, double fraction, double factor) {
        return (float)(maxHealth * (1 - fraction * factor));
    }
    public static int rounded(double cost, double random) {
        int whole = (int)Math.floor(cost);
        // A cost of 2.3 becomes 3 when random is below 0.3, and 2 otherwise.
        return whole + (random < cost - whole ? 1 : 0);
    }
    private ArtifactCostMath() {}
}
