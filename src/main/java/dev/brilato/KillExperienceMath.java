package dev.brilato;

public final class KillExperienceMath {
    public static int reward(int baseExperience, double radius, double threshold, double divisor,
            double exponent, double maximumMultiplier, int minimum) {
        if (baseExperience <= 0) return Math.max(0, baseExperience);
        if (!Double.isFinite(radius)) radius = threshold;
        double multiplier = Math.min(maximumMultiplier, 1
                + Math.pow(Math.max(0, radius - threshold) / divisor, exponent));
        return (int) Math.min(Math.max(baseExperience, minimum),
                Math.min(Integer.MAX_VALUE, Math.ceil(baseExperience * multiplier)));
    }

    private KillExperienceMath() {}
}
