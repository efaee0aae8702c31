/*
 * Stateless formulas turn progress values, UUIDs and combat inputs into multipliers, chances, tick
 * counts and a hit test. Most curves go through blend, which interpolates linearly from an early
 * to a late value with progress clamped to 0..1, so inputs outside that range hold at an end
 * value. The UUID-based values mix both halves of the UUID, so the same UUID always yields the
 * same number. Nothing is stored between calls.
 */
package dev.brilato;

import java.util.UUID;

/** Pure helpers for Sword Lord progression and combat geometry. */
public final class SwordLordMath {
    /**
     * The perfect ratio is clamped to 1..5, and its excess over 1 is weighted by 1 - 2 * affinity
     * clamped to 0..1, so an affinity of 0.5 or more yields exactly 1.0. Example: affinity 0.25
     * and ratio 3 give 1 + 2 * 0.5 = 2.0.
     */
    public static double lifestealMultiplier(double affinity, double perfectRatio) {
        double perfect = Math.max(1.0, Math.min(5.0, perfectRatio));
        return 1.0 + (perfect - 1.0) * Math.max(0.0, Math.min(1.0, 1.0 - 2.0 * affinity));
    }

    /**
     * Resonance 0 stretches the duration by a quarter and resonance 1 leaves it nominal, so 100
     * ticks become 125 or 100, rounded to the nearest tick.
     */
    public static int unionDuration(int nominalTicks, double resonance) {
        return (int) Math.round(nominalTicks * blend(1.25, 1.0, resonance));
    }

    /**
     * floorMod keeps the remainder in 0..10000 even when the mix is negative, so the result spans
     * 0.0 to 1.0 inclusive in steps of 0.0001.
     */
    public static double affinity(UUID uuid) {
        long mixed = uuid.getMostSignificantBits() ^ Long.rotateLeft(uuid.getLeastSignificantBits(), 7);
        return Math.floorMod(mixed, 10_001) / 10_000.0;
    }

    public static double blend(double early, double late, double progress) {
        return early + (late - early) * Math.max(0.0, Math.min(1.0, progress));
    }

    /**
     * Taking max and min first makes the value fall from the larger average to the smaller as
     * progress rises, whatever order the averages are passed in.
     */
    public static double attack(double progress, double youngAverage, double oldAverage) {
        return blend(Math.max(youngAverage, oldAverage), Math.min(youngAverage, oldAverage), progress);
    }

    /**
     * Progress is multiplied by four and rounded, so 0.3 gives tier 1 and 0.4 gives tier 2. The
     * clamp keeps any input in 0..4.
     */
    public static int clothingTier(double effectiveProgress) {
        return Math.max(0, Math.min(4, (int) Math.round(effectiveProgress * 4.0)));
    }

    public static double spellScale(double progress) { return blend(1.0, 0.45, progress); }

    public static double speedFactor(double progress) { return blend(1.55, 0.85, progress); }

    public static double regenerationFactor(double progress) { return blend(0.8, 3.5, progress); }

    /**
     * A base of 20 ticks gives 11 at progress 0 and 27 at progress 1, and the result never drops
     * below minimumTicks.
     */
    public static int attackCooldown(int baseTicks, int minimumTicks, double progress) {
        return Math.max(minimumTicks, (int) Math.round(baseTicks * blend(0.55, 1.35, progress)));
    }

    public static double frequencyMultiplier(
        int recentHits,
        double sageFavor,
        double baseReduction,
        double perExtraHit,
        double maximumReduction
    ) {
        // Favor raises both the ceiling, which is capped at 0.98, and the reduction. Only hits
        // after the first add per-hit reduction. Example: 3 hits, favor 0, base 0.2, per hit 0.1
        // and maximum 0.5 give a reduction of 0.4 under a ceiling of 0.5, so 0.6 is returned. The
        // result stays within 0.02..1.0.
        double favor = Math.max(0.0, Math.min(1.0, sageFavor));
        double ceiling = Math.min(0.98, maximumReduction + 0.16 * favor);
        double reduction = baseReduction + 0.10 * favor + Math.max(0, recentHits - 1) * (perExtraHit + 0.025 * favor);
        double limit = Math.min(ceiling, reduction);
        return Math.max(0.02, 1.0 - Math.max(0.0, limit));
    }

    public static double rage(double remainingRatio, double atDeath, double convexity) {
        // Rage is 1 at full health and atDeath at none, shaped by expm1(steepness * lost) /
        // expm1(steepness), which runs from 0 to 1. Steepness is held at 0.01 or more because
        // expm1(0) is 0. Example: half health, atDeath 3 and convexity 2 give 1 + 2 * 1.718 /
        // 6.389 ≈ 1.54.
        double lost = 1.0 - Math.max(0.0, Math.min(1.0, remainingRatio));
        double steepness = Math.max(0.01, Math.min(10.0, convexity));
        return 1.0 + (Math.max(1.0, atDeath) - 1.0) * Math.expm1(steepness * lost) / Math.expm1(steepness);
    }

    public static double parryBase(double parryFavor, boolean secondPhase, double youngChance, double oldChance) {
        // The chance falls from the larger input to the smaller as favor grows. Outside the second
        // phase it is cut by a quarter before the 0..0.6 clamp.
        double chance = blend(Math.max(youngChance, oldChance), Math.min(youngChance, oldChance), parryFavor);
        if (!secondPhase) chance *= 0.75;
        return Math.max(0.0, Math.min(0.6, chance));
    }

    public static double evasion(double evasionFavor, double young) {
        // The young value is scaled from 1.4x down to 0.7x as favor grows, then capped at 0.9.
        return Math.max(0.0, Math.min(0.9, young * blend(1.4, 0.7, evasionFavor)));
    }

    public static double standoffRadius(double targetWidth, double ownWidth) {
        // Two bodies 0.6 wide give 0.6 + 1 = 1.6, which the floor raises to 4.0.
        return Math.max(4.0, (targetWidth + ownWidth) * 0.5 + 1.0);
    }

    public static double variation(UUID uuid, int shift) {
        long mixed = uuid.getMostSignificantBits() ^ Long.rotateLeft(uuid.getLeastSignificantBits(), shift);
        // The remainder is mapped into 0.95..1.05.
        return 0.95 + Math.floorMod(mixed, 10_001) / 100_000.0;
    }

    public static double parryChance(double damage, double baseChance, double cutoff) {
        // A non-positive cutoff returns 0 before the division below. The chance falls linearly
        // with damage, so at half the cutoff it is half the clamped base chance.
        if (damage >= cutoff || cutoff <= 0.0) return 0.0;
        double weakness = Math.max(0.0, 1.0 - Math.max(0.0, damage) / cutoff);
        return Math.max(0.0, Math.min(1.0, baseChance)) * weakness;
    }

    public static double descent(double progress) {
        double linear = Math.max(0.0, Math.min(1.0, progress));
        // One minus smoothstep: 1.0 at progress 0, 0.5 at 0.5 and 0.0 at 1, with zero slope at
        // both ends.
        return 1.0 - linear * linear * (3.0 - 2.0 * linear);
    }

    public static boolean waveTouches(
        double forward,
        double side,
        double depth,
        double radius,
        double depthExtent,
        double minimumForward,
        double maximumForward
    ) {
        // Forward and side form a horizontal offset, tested against a band between minimumForward
        // and maximumForward widened by the target radius. Targets more than radius behind, or
        // beyond depthExtent in depth, are rejected.
        double distance = Math.hypot(forward, side);
        return forward >= -radius
            && Math.abs(depth) <= depthExtent
            && distance + radius >= minimumForward
            && distance - radius <= maximumForward;
    }

    private SwordLordMath() {}
}
