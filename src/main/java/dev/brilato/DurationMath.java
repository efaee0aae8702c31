/*
 * Scales tick durations by a clamped level and gives a fading rate over a flight's lifetime.
 */
package dev.brilato;

public final class DurationMath {
    public static final int SKY_FADE = 120;
    public static int extend(int baseTicks, int level, int maxLevel) {
        double clamped = Math.max(0, Math.min(maxLevel, level));
        // Adds up to 66.7% at max level: extend(300, 20, 20) gives 500 and extend(300, 10, 20)
        // gives 400.
        return (int) Math.round(baseTicks * (1.0 + 0.667 * clamped / maxLevel));
    }
    public static int fireRain(int level) { return extend(300,level,20); }
    public static int thunderRain(int level) { return extend(300,level,5); }
    public static int domain(int level) { return extend(300,level,5); }
    public static int fall(int level) { return extend(100,level,5); }
    public static double flightRate(int age,int duration) {
        // Full rate through age 10, then a linear fall to 0 at duration: with duration 110, age 60
        // gives 50 / 100 = 0.5.
        if (age >= duration) return 0; if (age <= 10) return 1;
        return Math.max(0, (double)(duration-age)/Math.max(1,duration-10));
    }
    private DurationMath() {}
}
