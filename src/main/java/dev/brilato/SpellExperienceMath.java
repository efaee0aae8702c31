package dev.brilato;

/** Experience cost of a spell; the level factor shrinks with the player's level, but the cost is at least one point. */
public final class SpellExperienceMath {
    public static int points(int level, int spellPower, int enchantments,
                             double base, double powerScale, double mastery,
                             double enchantScale) {
        // Below level 100 the factor falls linearly from 1 to mastery, for example mastery 0.5 at
        // level 50 gives 0.75. Above 100 it is mastery divided by a growing term, so level 200
        // gives mastery / 2.
        double levelPenalty = level < 100
                ? 1D - (1D - mastery) * Math.max(0, level) / 100D
                : mastery / (1D + (level - 100) / 100D);
        double cost = (base + Math.max(0, spellPower) * powerScale)
                * (1D + Math.min(20, Math.max(0, enchantments)) * enchantScale)
                * levelPenalty;
        // Example: (2 + 3 × 1) × 1 × 0.75 = 3.75, which rounds up to 4. Any result below 1 becomes
        // 1.
        return Math.max(1, (int) Math.ceil(cost));
    }

    private SpellExperienceMath() {
    }
}
