/*
 * Clamped interpolation, damage reduction and squared line-distance helpers.
 */
package dev.brilato;

public final class GuardianMath {
    public static double lerp(double start, double end, double delta) {
        return start + (end - start) * Math.max(0, Math.min(1, delta));
    }

    /**
     * With incoming 10, missingHealth 0.5 and strength 0.6 the result is 7, and a cap of 5 then
     * returns 5.
     */
    public static float reduced(float incoming, double missingHealth, double cap, double strength) {
        double fraction = Math.max(0, Math.min(1, missingHealth));

        return (float) Math.max(0, Math.min(cap, incoming * (1 - fraction * strength)));
    }

    /**
     * Pythagoras, floored at 0 so rounding cannot make it negative.
     */
    public static double lineDistanceSquared(double lengthSquared, double along) {
        return Math.max(0, lengthSquared - along * along);
    }

    private GuardianMath() {
    }
}
