// Stand-in for net.minecraft.world.entity.ai.goal.MeleeAttackGoal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

// Walks to the mob's target and hits it (Mob.m_7327_) whenever it is within reach, at most once every 20 ticks.
public class MeleeAttackGoal extends Goal {
    private final PathfinderMob attacker;
    private final double speed;
    private final boolean chaseUnseen;
    private int repath;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.attacker = mob;
        this.speed = speedModifier;
        this.chaseUnseen = followingTargetEvenIfNotSeen;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /**
     * Minecraft also needs a path to the target, or the target in reach, before starting.
     */
    @Override public boolean m_8036_() { return fair(attacker.m_5448_()); }

    @Override public boolean m_8045_() {
        LivingEntity target = attacker.m_5448_();
        if (!fair(target)) return false;
        // In Minecraft, without chaseUnseen only an unfinished path keeps this going, with no
        // sight check; with it, a target outside the home area ends it.
        return chaseUnseen || !attacker.m_21573_().m_26571_() || attacker.m_21574_().m_148306_(target);
    }

    private static boolean fair(LivingEntity target) {
        return target != null && target.m_6084_() && !target.m_5833_() && !(target instanceof Player player && player.m_7500_());
    }

    @Override public void m_8056_() {
        attacker.m_21573_().m_5624_(attacker.m_5448_(), speed);
        attacker.m_21561_(true);
        repath = 0;
        cooldown = 0;
    }

    @Override public void m_8041_() {
        LivingEntity target = attacker.m_5448_();
        if (target instanceof Player player && (player.m_5833_() || player.m_7500_())) attacker.m_6710_(null);
        attacker.m_21561_(false);
        attacker.m_21573_().m_26573_();
    }

    @Override public boolean m_183429_() { return true; }

    @Override public void m_8037_() {
        LivingEntity target = attacker.m_5448_();
        if (target == null) return;
        attacker.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double distance = attacker.m_20280_(target);
        if (--repath <= 0 && (chaseUnseen || attacker.m_21574_().m_148306_(target))) {
            repath = 4 + attacker.m_217043_().m_188503_(7) + (distance > 1024.0 ? 10 : distance > 256.0 ? 5 : 0);
            attacker.m_21573_().m_5624_(target, speed);
        }
        cooldown = Math.max(cooldown - 1, 0);
        double reach = attacker.m_20205_() * 2.0F;
        if (cooldown == 0 && distance <= reach * reach + target.m_20205_()) {
            cooldown = m_183277_(20);
            attacker.m_6674_(InteractionHand.MAIN_HAND);
            attacker.m_7327_(target);
        }
    }
}
