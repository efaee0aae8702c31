// Stand-in for net.minecraft.world.entity.ai.goal.Goal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private final EnumSet<Flag> controls = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();

    public boolean m_8045_() { return m_8036_(); }

    public boolean m_6767_() { return true; }

    public void m_8056_() {}

    public void m_8041_() {}

    public boolean m_183429_() { return false; }

    public void m_8037_() {}

    public void m_7021_(EnumSet<Flag> flags) {
        controls.clear();
        controls.addAll(flags);
    }

    public EnumSet<Flag> m_7684_() { return controls; }

    // The stand-in's GoalSelector ticks every goal every tick, so delays need no adjusting.
    protected int m_183277_(int ticks) { return ticks; }
}
