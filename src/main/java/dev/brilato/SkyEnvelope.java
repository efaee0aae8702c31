package dev.brilato;

public final class SkyEnvelope {
        public static double smooth(double x) { double t = Math.max(0.0, Math.min(1.0, x)); return t * t * (3.0 - 2.0 * t); }
        public static double fade(double bearFamiliarity, double cloudWinter, double goldApproachYears, double missingYears) {
                double familiarity = smooth(goldApproachYears / 20.0);
                double winter = smooth((cloudWinter - bearFamiliarity) / 120.0);
                double gold = missingYears < 0.0 ? 1.0 : 1.0 - smooth(missingYears / 60.0);
                return familiarity * winter * gold;
        }
        public static double growth(double silverBoxes, double hoursSwimming) { return Math.min(Math.max(0.0, Math.min(1.0, silverBoxes / 200.0)), smooth(hoursSwimming / 30.0)); }
        private SkyEnvelope() { }
}
