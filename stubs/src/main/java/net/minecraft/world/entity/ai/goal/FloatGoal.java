// Stand-in for net.minecraft.world.entity.ai.goal.FloatGoal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob swimmer;

    public FloatGoal(Mob mob) {
        this.swimmer = mob;
        m_7021_(EnumSet.of(Goal.Flag.JUMP));
    }

    @Override public boolean m_8036_() { return swimmer.m_20069_(); }

    @Override public boolean m_183429_() { return true; }

    // Swims up: the upward push a jump gives in water.
    @Override public void m_8037_() {
        if (swimmer.m_217043_().m_188501_() < 0.8F) swimmer.m_20256_(swimmer.m_20184_().m_82520_(0.0, 0.04, 0.0));
    }
}
