// Stand-in for net.minecraft.world.entity.ai.goal.target.TargetGoal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    final Mob hunter;
    final boolean needsSight;
    LivingEntity chosen;
    int memoryTicks = 60;
    private int unseen;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.hunter = mob;
        this.needsSight = mustSee;
    }

    // Keeps the target while it stays alive, attackable, within follow range and (if sight is needed) not out of view too long.
    @Override public boolean m_8045_() {
        LivingEntity target = hunter.m_5448_() != null ? hunter.m_5448_() : chosen;
        if (target == null || !attackable(target, false)) return false;
        if (target.m_9236_() != hunter.m_9236_()) return false;
        double range = followRange();
        if (hunter.m_20280_(target) > range * range) return false;
        if (needsSight) {
            if (hunter.m_21574_().m_148306_(target)) unseen = 0;
            else if (++unseen > m_183277_(memoryTicks)) return false;
        }
        hunter.m_6710_(target);
        return true;
    }

    @Override public void m_8056_() { unseen = 0; }

    @Override public void m_8041_() {
        hunter.m_6710_(null);
        chosen = null;
    }

    double followRange() { return hunter.m_21133_(Attributes.f_22277_); }

    // The combat checks: another living, visible-to-anyone entity that is not an ally (and in sight when asked).
    boolean attackable(LivingEntity target, boolean sight) {
        // Vanilla also rejects targets outside the mob's home restriction, but this stub skips
        // that check.
        if (target == hunter || !target.m_6084_() || target.m_5833_()) return false;
        if (target instanceof Player player && player.m_7500_()) return false;
        if (hunter.m_7307_(target)) return false;
        return !sight || hunter.m_21574_().m_148306_(target);
    }
}
