package dev.brilato;

public final class CathedralFoundation {
    public static boolean fill(int x, int y, int z, String pattern) {
        return pattern == null && z >= 0 && z <= 2 && (Math.abs(x) > 17 || y < 0 || y > 3);
    }

    private CathedralFoundation() {}
}
