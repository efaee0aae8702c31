/*
 * Holds timing constants and geometry for a seven-ray star. Seven fixed 2D points, shifted and
 * scaled, give the ray positions. Each ray's wave starts 24 ticks after the previous one, once
 * CHARGE ends, and grows to radius 208 over 56 ticks.
 */
package dev.brilato;

import net.minecraft.world.phys.Vec3;

public final class SevenStarMath {
    public static final int CHARGE = 200;
    public static final int ACTIVE = 200;
    public static final int FADE = 60;
    private static final double[][] POINTS = {{-64.0, 0.0}, {-42.0, 12.0}, {-20.0, 6.0}, {0.0, 20.0}, {14.0, 48.0}, {48.0, 42.0}, {64.0, 12.0}};

    public static Vec3 point(int index) {
        double[] point = POINTS[Math.floorMod(index, POINTS.length)];
        // Z is shifted by −20 before scaling, so index 3 maps to the centre (0,0,0); floorMod maps
        // index −1 to the last point.
        return new Vec3(point[0] * 1.3, 0.0, (point[1] - 20.0) * 1.3);
    }

    public static double multiplier(int swordsPerRay) {
        // Below 7 it gives 0, so waveDamage is 0; 7 gives 49.
        return swordsPerRay < 7 ? 0.0 : swordsPerRay * 7.0;
    }

    public static boolean inside(Vec3 point) {
        return point.f_82479_ * point.f_82479_ + point.f_82481_ * point.f_82481_ <= 208.0 * 208.0;
    }

    public static int waveStart(int wave) {
        // Wave 0 starts at tick 200 and wave 6 at 344.
        return CHARGE + Math.floorMod(wave, POINTS.length) * 24;
    }

    public static double waveRadius(int age, int wave) {
        double progress = Math.max(0.0, Math.min(1.0, (age - waveStart(wave)) / 56.0));
        return 208.0 * progress;
    }

    public static double waveDamage(int wave, int swordsPerRay) {
        return multiplier(swordsPerRay) * (Math.floorMod(wave, POINTS.length) + 1) / 7.0;
    }

    private SevenStarMath() {
    }
}
