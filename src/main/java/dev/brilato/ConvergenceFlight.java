/*
 * Advances one flying sword by one tick: its velocity is steered toward the target, renormalized
 * and applied at the given speed, and the result is position then unit velocity in a six-element
 * array.
 */
package dev.brilato;

public final class ConvergenceFlight {
    public static double[] step(double x, double y, double z, double vx, double vy, double vz,
            double targetX, double targetY, double targetZ, double speed, boolean ricochetting) {
        // Steer toward the target unless ricochetting; a near head-on reversal is bent sideways.
        if (!ricochetting) {
            double toTargetX = targetX - x, toTargetY = targetY - y, toTargetZ = targetZ - z;
            double distance = Math.sqrt(toTargetX * toTargetX + toTargetY * toTargetY + toTargetZ * toTargetZ);
            if (distance > 0.001) {
                double dx = toTargetX / distance, dy = toTargetY / distance, dz = toTargetZ / distance;
                // Compared against the raw velocity: with v (1,0,0) and the target straight
                // behind, dot -1 adds 0.8 sideways, giving a direction of about (-0.78,0,0.62) and
                // a velocity of about (0.58,0,0.81) after normalizing.
                if (dx * vx + dy * vy + dz * vz < -0.8) {
                    double sideX = -vz, sideZ = vx;
                    double side = Math.hypot(sideX, sideZ);
                    // A vertical velocity has no horizontal side, so +x is used.
                    if (side < 1.0E-3) { sideX = 1.0; sideZ = 0.0; side = 1.0; }
                    dx += sideX / side * 0.8;
                    dz += sideZ / side * 0.8;
                    double adjusted = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx /= adjusted;
                    dy /= adjusted;
                    dz /= adjusted;
                }
                vx = vx * 0.55 + dx * 0.45;
                vy = vy * 0.55 + dy * 0.45;
                vz = vz * 0.55 + dz * 0.45;
            }
        }
        double length = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // A near-zero velocity defaults to +z so the division stays finite.
        if (length < 1.0E-5) { vx = 0.0; vy = 0.0; vz = 1.0; length = 1.0; }
        vx /= length; vy /= length; vz /= length;
        return new double[] { x + vx * speed, y + vy * speed, z + vz * speed, vx, vy, vz };
    }

    private ConvergenceFlight() {}
}
