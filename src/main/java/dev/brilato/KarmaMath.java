/*
 * Keeps karma within 0 to maximum, summing in long so it cannot overflow, and turns it into a
 * chance clamped to 0 to 1.
 */
package dev.brilato;

public final class KarmaMath {
    public static int change(int current, int delta, int maximum) { return (int) Math.max(0, Math.min(maximum, (long) current + delta)); }
    public static double chance(int karma, int maximum) { return Math.max(0, Math.min(1, karma / (double) Math.max(1, maximum))); }
    private KarmaMath() {}
}
