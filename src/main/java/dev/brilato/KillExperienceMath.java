/*
 * Scales kill experience by how far max health exceeds threshold, up to maximumMultiplier. Base
 * 10, health 60, threshold 20, divisor 20, exponent 2 gives 1 + 2² = 5, so 50.
 */
package dev.brilato;

public final class KillExperienceMath {
    public static int reward(int baseExperience, double maxHealth, double threshold, double divisor,
            double exponent, double maximumMultiplier, int maximumReward) {
        if (baseExperience <= 0) return Math.max(0, baseExperience);
        if (!Double.isFinite(maxHealth)) maxHealth = threshold;
        double multiplier = Math.min(maximumMultiplier, 1
                + Math.pow(Math.max(0, maxHealth - threshold) / divisor, exponent));
        // The cap is maximumReward, but a reward never drops below baseExperience.
        return (int) Math.min(Math.max(baseExperience, maximumReward),
                Math.min(Integer.MAX_VALUE, Math.ceil(baseExperience * multiplier)));
    }

    private KillExperienceMath() {}
}
