/*
 * Spawn eligibility and a level-scaled spawn chance computed from plain values.
 */
package dev.brilato;

/** Pure spawn rules kept free of Minecraft objects. */
public final class AncientSpawnMath {
   private AncientSpawnMath() {}

   public static boolean eligible(boolean enabled, boolean overworld, boolean night, boolean mushroomFields) {
      return enabled && overworld && night && !mushroomFields;
   }

   public static double chance(int playerLevel, int fullLevel, double min, double max) {
      // A negative level counts as 0 and a full level below 1 counts as 1. Example: level 5 of 10
      // with min 0.1 and max 0.5 gives 0.3.
      double ratio = Math.max(0, playerLevel) / (double) Math.max(1, fullLevel);
      return min + (max - min) * Math.max(0, Math.min(1, ratio));
   }
}
