package dev.brilato;

public final class SpiritMath {
    private SpiritMath() {
    }

    public static int attackers(float miniatureHealth, int playerLimit) {
        return Math.max(0, Math.min(playerLimit, (int) Math.ceil(miniatureHealth / 40.0)));
    }

    public static int saintLimit(double karma, int days) {
        if (!Double.isFinite(karma) || karma < 10_000 || days < 100) return 0;
        double karmaProgress = Math.min(1, (karma - 10_000) / 90_000);
        double dayProgress = Math.min(1, (days - 100) / 200.0);
        return 1 + (int) Math.floor(35 * Math.min(karmaProgress, dayProgress) + 1.0e-9);
    }

    public static double saintSlain(double unchangedKarma) {
        return unchangedKarma - 500 - Math.max(0, unchangedKarma) * .6;
    }

    public static double monsterReward(double unchangedKarma) {
        return Math.max(0, unchangedKarma) / 20.0;
    }

    public static boolean hostileSaint(double karma) {
        return karma < -499;
    }

    public static double abyssWidth(int gauss) {
        return gauss * 9.0 / 72.0;
    }
}
