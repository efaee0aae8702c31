package dev.brilato;

public final class ConvergenceMath {
    public static int count(int sharpness) {
        // Sharpness is clamped to 0..5, giving 180 swords at 0 and 240 at V.
        return 180 + 12 * Math.max(0, Math.min(5, sharpness));
    }

    /** Golden-angle spiral position of one sword; the first component is its radius beyond 6 blocks. */
    public static double[] orbit(int ordinal, double time, int count, double maximumRadius) {
        // Square-root spacing keeps density even by area: ordinal 0 of 180 at radius 32 sits near
        // 7.37.
        double distance = 6.0 + (maximumRadius - 6.0) * Math.sqrt((ordinal + 0.5) / (double) count);
        double angle = time * 0.11 + ordinal * 2.399963229728653;
        return new double[] { distance - 6.0, Math.cos(angle) * distance, Math.sin(angle) * distance };
    }

    private ConvergenceMath() {}
}
