// Stand-in for net.minecraft.world.entity.ai.control.LookControl of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob looker;
    private double aimX;
    private double aimY;
    private double aimZ;
    private float yawStep;
    private float pitchStep;
    private int hold;

    public LookControl(Mob mob) {
        this.looker = mob;
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        aimX = x;
        aimY = y;
        aimZ = z;
        yawStep = yMaxRotSpeed;
        pitchStep = xMaxRotAngle;
        hold = 2;
    }

    // Turns the head toward the wanted point by at most the given steps; without one, eases it back to the body.
    public void m_8128_() {
        // Unlike Minecraft, the pitch is not reset each tick and the head yaw is not clamped to
        // the body afterward.
        if (hold > 0) {
            hold--;
            double dx = aimX - looker.m_20185_(), dy = aimY - looker.m_20188_(), dz = aimZ - looker.m_20189_();
            double flat = Math.sqrt(dx * dx + dz * dz);
            if (flat > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
                float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
                float pitch = (float) -Math.toDegrees(Math.atan2(dy, flat));
                looker.m_5616_(turn(looker.m_6080_(), yaw, yawStep));
                looker.m_146926_(turn(looker.m_146909_(), pitch, pitchStep));
            }
        } else {
            looker.m_5616_(turn(looker.m_6080_(), looker.f_20883_, 10.0F));
        }
    }

    private static float turn(float from, float to, float most) {
        float delta = (float) Math.IEEEremainder(to - from, 360.0);
        return from + Math.max(-most, Math.min(most, delta));
    }
}
