/*
 * Smoothstep envelopes that scale an effect by age: fade multiplies fade-in, fade-out and cancel
 * ramps, and growth takes the lower of a linear ramp and a smoothed one.
 */
package dev.brilato;

public final class SkyEnvelope {
        public static double smooth(double x) { double t = Math.max(0.0, Math.min(1.0, x)); return t * t * (3.0 - 2.0 * t); }
        public static double fade(double age, double end, double visibleAge, double cancelAge) {
                double fadeIn = smooth(visibleAge / 20.0);
                double fadeOut = smooth((end - age) / 120.0);
                // A negative cancelAge means no cancel; otherwise cancelAge 30 gives 1 -
                // smooth(0.5) = 0.5.
                double cancelFade = cancelAge < 0.0 ? 1.0 : 1.0 - smooth(cancelAge / 60.0);
                return fadeIn * fadeOut * cancelFade;
        }
        public static double growth(double age, double visibleAge) { return Math.min(Math.max(0.0, Math.min(1.0, age / 200.0)), smooth(visibleAge / 30.0)); }
        private SkyEnvelope() { }
}
