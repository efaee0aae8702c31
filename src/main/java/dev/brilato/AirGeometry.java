/*
 * Turns elapsed time into eased radii for air effects.
 */
package dev.brilato;

/** Smoothstep-eased radius curves for air effects. */
public final class AirGeometry {
  private AirGeometry() {}

  /**
   * Clamps elapsed/duration to the range 0 to 1, then applies 3t²−2t³, so half the duration gives
   * 0.5.
   */
  public static double progress(double elapsed, double duration) {
    double value = Math.max(0, Math.min(1, elapsed / duration));
    return value * value * (3 - 2 * value);
  }

  public static double pushRadius(double initial, double elapsed) {
    // Moves halfway toward 68 over 8 units, so an initial 8 ends at 38.
    return initial + (68 - initial) * .5 * progress(elapsed, 8);
  }

  public static double vortexRadius(double initial, double elapsed) {
    return Math.max(0, initial) * (1 - progress(elapsed, 40)) + 1.6 * progress(elapsed, 40);
  }

  public static double cloudRadius(double age) {
    return 4 + 6 * Math.max(0, Math.min(1, age / 12));
  }
}
