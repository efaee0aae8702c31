// Stand-in for net.minecraft.world.entity.ai.goal.RandomLookAroundGoal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob looker;
    private double dirX;
    private double dirZ;
    private int remaining;

    public RandomLookAroundGoal(Mob mob) {
        this.looker = mob;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override public boolean m_8036_() { return looker.m_217043_().m_188501_() < 0.02F; }

    @Override public boolean m_8045_() { return remaining >= 0; }

    @Override public void m_8056_() {
        double angle = Math.PI * 2 * looker.m_217043_().m_188500_();
        dirX = Math.cos(angle);
        dirZ = Math.sin(angle);
        remaining = m_183277_(20 + looker.m_217043_().m_188503_(20));
    }

    @Override public boolean m_183429_() { return true; }

    @Override public void m_8037_() {
        remaining--;
        looker.m_21563_().m_24950_(looker.m_20185_() + dirX, looker.m_20188_(), looker.m_20189_() + dirZ, 10.0F, 40.0F);
    }
}
