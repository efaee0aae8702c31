/*
 * Describes a road profile: length allows at least one step per block of height change, height
 * interpolates linearly, and the centre bows sideways along a half sine.
 */
package dev.brilato;

public final class CathedralRoad {
    public static final int LENGTH = 194;
    public static final int HALF_WIDTH = 5;

    public static int length(int startHeight, int endHeight) {
        return Math.max(LENGTH, Math.abs(startHeight - endHeight) + 1);
    }

    public static int height(int x, int length, int startHeight, int endHeight) {
        x = Math.max(0, Math.min(length - 1, x));
        return (int) Math.round(startHeight + (endHeight - startHeight) * ((double) x / (length - 1)));
    }

    public static int centerZ(int x, int length) {
        return (int) Math.round(Math.sin(Math.PI * x / (length - 1)) * 6.0);
    }

    private CathedralRoad() {
    }
}
