// Stand-in for net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

// Targets whoever hurt the mob last, unless the attacker is of a class the mob forgives.
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] forgiven;
    private int seenStamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.forgiven = toIgnoreDamage;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override public boolean m_8036_() {
        LivingEntity attacker = hunter.m_21188_();
        if (attacker == null || hunter.m_21213_() == seenStamp) return false;
        for (Class<?> type : forgiven) if (type.isAssignableFrom(attacker.getClass())) return false;
        return attackable(attacker, false);
    }

    @Override public void m_8056_() {
        chosen = hunter.m_21188_();
        hunter.m_6710_(chosen);
        seenStamp = hunter.m_21213_();
        memoryTicks = 300;
        super.m_8056_();
    }
}
