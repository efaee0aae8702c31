/*
 * Holds timing and size constants for the spells and two pure predicates that test offsets against
 * the wave and the rain circle, each widened by max.
 */
package dev.brilato;

/** Pure spatial rules for the spell formations. */
public final class SpellGeometry {
    public static final double WAVE_RANGE = 16, WAVE_SPEED = 1;
    public static final int WAVE_TICKS = 16;
    public static final double RAIN_RADIUS = 8;
    public static final int CHARGE_TICKS = 80, RAIN_TICKS = 120;
    public static final int HIT_INTERVAL = 20, CAST_COOLDOWN = 6;

    /**
     * Accepts points not more than max to the left of the origin, within WAVE_RANGE + max, and
     * within max of the band from elapsed to ticks.
     */
    public static boolean inWave(double right, double forward, double elapsed,
                                 double ticks, double max) {
        double distance = Math.hypot(right, forward);
        return right >= -max && distance <= WAVE_RANGE + max && distance + max >= elapsed
                && distance - max <= ticks;
    }

    public static boolean inRain(double dx, double dz, double max) {
        return Math.hypot(dx, dz) <= RAIN_RADIUS + max;
    }

    private SpellGeometry() {
    }
}
