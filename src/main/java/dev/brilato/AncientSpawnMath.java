package dev.brilato;

/** Pure spawn rules kept free of Minecraft objects. */
public final class AncientSpawnMath {
   private AncientSpawnMath() {}

   public static boolean eligible(boolean sky, boolean bedrockBelow, boolean dark, boolean collision) {
      return sky && bedrockBelow && dark && !collision;
   }

   public static double chance(int nearbyScrolls, int cap, double min, double max) {
      double ratio = Math.max(0, nearbyScrolls) / (double) Math.max(1, cap);
      return min + (max - min) * Math.max(0, Math.min(1, ratio));
   }
}
