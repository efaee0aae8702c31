/*
 * Composes a yaw of minus the given angle about Y with a minus-quarter-turn about X.
 */
package dev.brilato;

import org.joml.Quaternionf;

public final class SwordFlightMath {
    public static Quaternionf rotation(float yaw) {
        return new Quaternionf().rotateY(-yaw).rotateX(-1.5707964F);
    }

    private SwordFlightMath() {
    }
}
