// Stand-in for net.minecraft.world.level.levelgen.synth.SimplexNoise of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

// Two-dimensional simplex noise over a permutation shuffled by the given random: smooth values in about [-1, 1].
public class SimplexNoise {
    private static final int[][] GRADIENTS = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {1, 0}, {-1, 0},
            {0, 1}, {0, -1}, {0, 1}, {0, -1}};
    private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0);
    private static final double G2 = (3.0 - Math.sqrt(3.0)) / 6.0;
    private final int[] p = new int[512];

    public SimplexNoise(RandomSource random) {
        // The game's constructor first draws three doubles from the random as coordinate offsets,
        // so the same random gives a different permutation here, and no offsets are kept.
        for (int i = 0; i < 256; i++) p[i] = i;
        for (int i = 0; i < 256; i++) {
            int j = random.m_188503_(256 - i) + i;
            int swap = p[i];
            p[i] = p[j];
            p[j] = swap;
            p[i + 256] = p[i];
        }
    }

    private double corner(int hash, double x, double y) {
        double t = 0.5 - x * x - y * y;
        if (t < 0.0) return 0.0;
        int[] g = GRADIENTS[hash % 12];
        t *= t;
        return t * t * (g[0] * x + g[1] * y);
    }

    // getValue(x, y)
    public double m_75464_(double x, double y) {
        double skew = (x + y) * F2;
        int i = (int) Math.floor(x + skew), j = (int) Math.floor(y + skew);
        double unskew = (i + j) * G2;
        double x0 = x - (i - unskew), y0 = y - (j - unskew);
        int i1 = x0 > y0 ? 1 : 0, j1 = x0 > y0 ? 0 : 1;
        double x1 = x0 - i1 + G2, y1 = y0 - j1 + G2;
        double x2 = x0 - 1.0 + 2.0 * G2, y2 = y0 - 1.0 + 2.0 * G2;
        int ii = i & 255, jj = j & 255;
        double n0 = corner(p[ii + p[jj]], x0, y0);
        double n1 = corner(p[ii + i1 + p[jj + j1]], x1, y1);
        double n2 = corner(p[ii + 1 + p[jj + 1]], x2, y2);
        return 70.0 * (n0 + n1 + n2);
    }
}
