/*
 * Turns a rank into the numeric settings of a flame barrage, and every formula first clamps the
 * rank to the range 0 through 20 via level.
 */
package dev.brilato;

public final class FlameBarrageMath {
    public static final int CHARGE = 20;
    public static final int FADE = 60;
    public static final double SPEED = 6;

    public static int level(int rank) {
        return Math.max(0, Math.min(20, rank));
    }

    public static int circles(int rank) {
        return 18 + 2 * level(rank);
    }

    public static int targets(int rank) {
        return 3 + level(rank) / 4;
    }

    public static double spread(int rank) {
        return 26 + 5 * level(rank);
    }

    public static int firingTicks(int rank) {
        return DurationMath.extend(200, level(rank), CHARGE);
    }

    public static int end(int rank) {
        return CHARGE + firingTicks(rank) + FADE;
    }

    /**
     * Spreads 6 + level/3 shots over the 20 charge ticks by subtracting two integer divisions. At
     * rank 0 the total is 6, so ticks 3, 6, 9, 13, 16 and 19 each get one shot, and ticks 0
     * through 19 always add up to the total.
     */
    public static int shots(int tick, int rank) {
        int total = 6 + level(rank) / 3;

        return (tick + 1) * total / CHARGE - tick * total / CHARGE;
    }

    public static double targetRadius(int rank) {
        return 20 + 10 * level(rank);
    }

    public static double turnDegrees(int rank) {
        return 4 + level(rank);
    }

    public static float direct(int rank) {
        return 10 + 2 * level(rank);
    }

    public static float lingering(int rank) {
        return 4 + 0.5F * level(rank);
    }

    /**
     * Index 12 gives 3.6 because the %4 test is checked first; at level 20 the base radius is
     * multiplied by 1.5.
     */
    public static double radius(int index, int rank) {
        double radius = index % 4 == 0 ? 3.6 : index % 3 == 0 ? 2.3 : 1.3;

        return radius * (1 + 0.025 * level(rank));
    }

    private FlameBarrageMath() {
    }
}
