/*
 * Holds the timing constants and pure formulas for the blade's charge, orb rain, drain, explosion
 * and falling orbs.
 */
package dev.brilato;

public final class BladeMath {
    public static final int CHARGE = 200;
    public static final int RAIN = 300;
    public static final int DURATION = 500;
    public static final double RANGE = 64.0, SPEED = 4.0;
    public static final int WAVE_TICKS = 16;
    public static final double EXPLOSION_RADIUS = 8.0;
    public static final int RITUAL_COOLDOWN = 600;
    public static final int DASH_TICKS = 5;
    public static final double DASH_SPEED = 1.6;

    /**
     * Example: true for ticks 200 through 499, so orbs fall for the 300 ticks after the charge
     * ends.
     */
    public static boolean emitOrb(int tick) { return tick >= CHARGE && tick - CHARGE < RAIN; }
    /**
     * Takes 2 health per call but never drops below 20% of maximum, and returns health unchanged
     * once it is at or under that floor. With maximum 20, health 5 becomes 4 and health 3 stays 3.
     */
    public static float drainedHealth(float health, float maximum) {
        float floor = maximum * 0.2F;
        return health <= floor ? health : Math.max(floor, health - 2.0F);
    }

    /**
     * Falls off linearly from 30 at the centre to 0 at radius 8; a distance of 4 gives 15, and
     * anything beyond 8 gives 0.
     */
    public static float explosionDamage(double distance) {
        return (float) (30.0 * Math.max(0.0, 1.0 - distance / EXPLOSION_RADIUS));
    }

    /**
     * Returns 8 at age 0 and rises by 0.5 per age, capped at 12 from age 8 onward.
     */
    public static double orbFall(int age) { return Math.min(12.0, 8.0 + age * 0.5); }

    private BladeMath() {}
}
