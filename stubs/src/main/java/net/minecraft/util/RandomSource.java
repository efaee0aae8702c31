// Stand-in for net.minecraft.util.RandomSource of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.util;

import java.util.Random;

/** A seeded random number source (java.util.Random underneath). */
public interface RandomSource {
    /** create(seed) */
    static RandomSource m_216335_(long seed) { return new Seeded(seed); }

    /** create(): seeded from the clock. */
    static RandomSource m_216327_() { return new Seeded(System.nanoTime() ^ 0x5DEECE66DL * Thread.currentThread().getId()); }

    /** nextInt() */
    int m_188502_();

    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextBoolean */
    boolean m_188499_();

    /** nextFloat */
    float m_188501_();

    /** nextDouble */
    double m_188500_();

    /** nextGaussian */
    double m_188583_();

    final class Seeded implements RandomSource {
        private final Random random;

        Seeded(long seed) { random = new Random(seed); }

        @Override public int m_188502_() { return random.nextInt(); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public double m_188583_() { return random.nextGaussian(); }
    }
}
