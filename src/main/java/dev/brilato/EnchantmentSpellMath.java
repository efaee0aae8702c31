/*
 * Turns enchantment levels into spell numbers; every formula first clamps the level, fire() to
 * 0..20 and sharp() to 0..5, so out-of-range levels act like the nearest bound.
 */
package dev.brilato;

public final class EnchantmentSpellMath {
    public static int fire(int level) {
        return Math.max(0, Math.min(20, level));
    }

    public static int sharp(int level) {
        return Math.max(0, Math.min(5, level));
    }

    public static int fireBonus(int level) {
        return 2 * fire(level);
    }

    public static int rainThisTick(int tick, int level) {
        int rain = 48 + 52 * fire(level) / 20;
        // Spreads the drops over 40 ticks by differencing floors, so ticks 0 to 39 sum to exactly
        // rain; at level 20 rain is 100 and ticks give 2, 3, 2, 3 and so on.
        return (tick + 1) * rain / 40 - tick * rain / 40;
    }

    public static int range(int level) {
        // Level 0 gives 32, level 1 gives round(51.2) = 51, level 5 gives 128.
        return (int) Math.round(32 + 96 * sharp(level) / 5.0);
    }

    public static int rays(int level) {
        return 65 + 40 * sharp(level);
    }

    public static int ghosts(int level) {
        return 123 + 24 * sharp(level);
    }

    public static int directBonus(int level) {
        return 3 * sharp(level);
    }

    public static double swordAttributeBonus(int level) {
        int value = sharp(level);
        return value > 0 ? 3 * value - (0.5 * value + 0.5) : 0.0;
    }

    public static int skyBonus(int level) {
        return 7 * sharp(level);
    }

    public static int domainBonus(int level) {
        return 5 * sharp(level);
    }

    public static double opacity(int level) {
        return 0.82 + 0.03 * sharp(level);
    }

    public static double percentMultiplier(int level) {
        return 1.0 + 0.1 * sharp(level);
    }

    private EnchantmentSpellMath() {
    }
}
