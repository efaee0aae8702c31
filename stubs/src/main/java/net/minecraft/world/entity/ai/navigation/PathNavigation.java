// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// No path finding: the mob walks straight toward the destination, jumping when it runs into a step.
public abstract class PathNavigation {
    private final Mob walker;
    private boolean moving;
    private double destX;
    private double destY;
    private double destZ;
    private double speed;
    private int sinceCheck;
    private Vec3 checkedAt = Vec3.f_82478_;

    public PathNavigation(Mob mob, Level level) {
        this.walker = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        destX = x;
        destY = y;
        destZ = z;
        speed = speedModifier;
        moving = true;
        sinceCheck = 0;
        checkedAt = walker.m_20182_();
        return true;
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speedModifier);
    }

    public boolean m_26571_() { return !moving; }

    public void m_26573_() { moving = false; }

    // One step: sets the mob's horizontal motion toward the destination at its walking speed
    // (movement speed attribute times the modifier, at the steady ground pace that speed gives),
    // jumps when blocked on the ground, gives up when it made no progress for 40 ticks.
    public void m_7638_() {
        if (!moving) return;
        Vec3 at = walker.m_20182_();
        double dx = destX - at.f_82479_, dz = destZ - at.f_82481_, dy = destY - at.f_82480_;
        double flat = Math.sqrt(dx * dx + dz * dz);
        double width = walker.m_20205_();
        double reach = width > 0.75 ? width / 2.0 : 0.75 - width / 2.0;
        Vec3 motion = walker.m_20184_();
        if (flat < reach && Math.abs(dy) < 1.0) {
            walker.m_20334_(0.0, motion.f_82480_, 0.0);
            moving = false;
            return;
        }
        if (++sinceCheck >= 40) {
            if (at.m_82554_(checkedAt) < 0.3) {
                moving = false;
                return;
            }
            sinceCheck = 0;
            checkedAt = at;
        }
        double pace = walker.m_21133_(Attributes.f_22279_) * speed;
        double step = Math.min(flat, pace * pace / 0.454);
        double vy = motion.f_82480_;
        if (walker.f_19862_ && walker.m_20096_()) vy = 0.42;
        if (flat > 1.0E-4) {
            walker.m_20334_(dx / flat * step, vy, dz / flat * step);
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            walker.m_146922_(yaw);
            walker.f_20883_ = yaw;
        }
    }

}
