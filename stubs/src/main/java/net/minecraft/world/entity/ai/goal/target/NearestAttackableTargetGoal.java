// Stand-in for net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import org.jetbrains.annotations.Nullable;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> wanted;
    private final int chance;
    @Nullable private final Predicate<LivingEntity> filter;

    // mustReach asks for a path to the target; the stand-in walks straight and does not check it.
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
            @Nullable Predicate<LivingEntity> targetPredicate) {
        super(mob, mustSee);
        this.wanted = targetType;
        // Minecraft stores half the interval here, rounded up, so it rolls about twice as often.
        this.chance = randomInterval;
        this.filter = targetPredicate;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override public boolean m_8036_() {
        if (chance > 0 && hunter.m_217043_().m_188503_(chance) != 0) return false;
        chosen = nearest();
        return chosen != null;
    }

    @Override public void m_8056_() {
        hunter.m_6710_(chosen);
        super.m_8056_();
    }

    private LivingEntity nearest() {
        double range = followRange();
        LivingEntity best = null;
        double bestDistance = range * range;
        for (T candidate : hunter.m_9236_().m_6443_(wanted, hunter.m_20191_().m_82377_(range, 4.0, range), e -> true)) {
            double distance = candidate.m_20275_(hunter.m_20185_(), hunter.m_20188_(), hunter.m_20189_());
            if (distance > bestDistance || !attackable(candidate, needsSight)) continue;
            if (filter != null && !filter.test(candidate)) continue;
            best = candidate;
            bestDistance = distance;
        }
        return best;
    }
}
