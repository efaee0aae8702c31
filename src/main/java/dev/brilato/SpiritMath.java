/*
 * Stateless arithmetic that turns health, karma, level and length values into counts and amounts.
 */
package dev.brilato;

public final class SpiritMath {
    private SpiritMath() {
    }

    public static int attackers(float targetMaxHealth, int available) {
        // One attacker per 40 max health, rounded up and capped at available: 100 health gives 3.
        return Math.max(0, Math.min(available, (int) Math.ceil(targetMaxHealth / 40.0)));
    }

    public static int saintLimit(double karma, int level) {
        if (!Double.isFinite(karma) || karma < 10_000 || level < 100) return 0;
        double karmaProgress = Math.min(1, (karma - 10_000) / 90_000);
        double levelProgress = Math.min(1, (level - 100) / 200.0);
        // Karma from 10,000 to 100,000 and level from 100 to 300 each scale from 1 to 36, and the
        // lower of the two decides. Karma 55,000 at level 300 gives 1 + floor(17.5) = 18, and the
        // epsilon stops products such as 35 from flooring just below.
        return 1 + (int) Math.floor(35 * Math.min(karmaProgress, levelProgress) + 1.0e-9);
    }

    public static double saintSlain(double unchangedKarma) {
        // Always subtracts 500, and for positive karma 60 percent more, so 1,000 becomes -100.
        return unchangedKarma - 500 - Math.max(0, unchangedKarma) * .6;
    }

    public static double monsterReward(double maxHealth) {
        return Math.max(0, maxHealth) / 20.0;
    }

    public static boolean hostileSaint(double karma) {
        return karma < -499;
    }

    public static double abyssWidth(int length) {
        return length * 9.0 / 72.0;
    }
}
