/*
 * Gives the thunder blade's sharpness-scaled sizes, each interpolating linearly over a level
 * clamped to 0 to 5; at level 3, length is round(72 + 110.4) = 182.
 */
package dev.brilato;

public final class ThunderBladeMath {
    private static int level(int sharpness) { return Math.max(0, Math.min(5, sharpness)); }
    public static int length(int sharpness) { return (int) Math.round(72 + 184 * level(sharpness) / 5.0D); }
    public static int depth(int sharpness) { return (int) Math.round(64 + 64 * level(sharpness) / 5.0D); }
    public static double width(int sharpness) { return SpiritMath.abyssWidth(length(sharpness)); }
    public static int boltDamage(int sharpness) { return 20 + 4 * level(sharpness); }
    public static int boltDepth(int sharpness) { return (int) Math.round(5 + 27 * level(sharpness) / 5.0D); }
    public static double boltRadius(int sharpness) { return 3 + 3 * level(sharpness); }
    public static int stormRate(int sharpness) { return 24 + (int) Math.round(76 * level(sharpness) / 5.0D); }
    public static int strikesThisTick(int age, int sharpness) {
        int rate = stormRate(sharpness);
        // Floor differences spread rate strikes over 20 ticks, so for non-negative age every 20
        // consecutive ticks total exactly rate; rate 24 gives 1 at age 0 and 2 at age 4.
        return (age + 1) * rate / 20 - age * rate / 20;
    }
    private ThunderBladeMath() {}
}
