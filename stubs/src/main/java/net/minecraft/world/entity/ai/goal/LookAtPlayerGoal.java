// Stand-in for net.minecraft.world.entity.ai.goal.LookAtPlayerGoal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    private final Mob looker;
    private final Class<? extends LivingEntity> watchedType;
    private final float range;
    private final float chance;
    private Entity watched;
    private int remaining;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.looker = mob;
        this.watchedType = lookAtType;
        this.range = lookDistance;
        this.chance = 0.02F;
        m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    // Picks the mob's target if it has one, else the nearest visible entity of the watched type in range.
    @Override public boolean m_8036_() {
        if (looker.m_217043_().m_188501_() >= chance) return false;
        if (looker.m_5448_() != null) watched = looker.m_5448_();
        else {
            watched = null;
            double best = range * range;
            // Unlike the game, this stub does not scale the look range by how visible the
            // candidate is (in the game, invisibility shrinks it, to no less than 2 blocks), and
            // it does not skip a player riding the mob.
            for (LivingEntity candidate : looker.m_9236_().m_6443_(watchedType, looker.m_20191_().m_82377_(range, 3.0, range),
                    e -> e != looker && e.m_6084_() && !e.m_5833_())) {
                double distance = candidate.m_20275_(looker.m_20185_(), looker.m_20188_(), looker.m_20189_());
                if (distance <= best && looker.m_21574_().m_148306_(candidate)) {
                    best = distance;
                    watched = candidate;
                }
            }
        }
        return watched != null;
    }

    @Override public boolean m_8045_() {
        return watched.m_6084_() && looker.m_20280_(watched) <= (double) (range * range) && remaining > 0;
    }

    @Override public void m_8056_() { remaining = m_183277_(40 + looker.m_217043_().m_188503_(40)); }

    @Override public void m_8041_() { watched = null; }

    @Override public void m_8037_() {
        if (watched.m_6084_()) looker.m_21563_().m_24950_(watched.m_20185_(), watched.m_20188_(), watched.m_20189_(), 10.0F, 40.0F);
        remaining--;
    }
}
