// Stand-in for net.minecraft.world.entity.ai.goal.WrappedGoal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public class WrappedGoal extends Goal {
    private final Goal inner;
    private final int order;
    private boolean active;

    public WrappedGoal(int priority, Goal goal) {
        this.order = priority;
        this.inner = goal;
    }

    public boolean m_26002_(WrappedGoal other) { return m_6767_() && other.m_26012_() < m_26012_(); }

    @Override public boolean m_8036_() { return inner.m_8036_(); }
    @Override public boolean m_8045_() { return inner.m_8045_(); }
    @Override public boolean m_6767_() { return inner.m_6767_(); }
    @Override public boolean m_183429_() { return inner.m_183429_(); }
    @Override public void m_8037_() { inner.m_8037_(); }
    @Override public void m_7021_(EnumSet<Flag> flags) { inner.m_7021_(flags); }
    @Override public EnumSet<Flag> m_7684_() { return inner.m_7684_(); }

    @Override public void m_8056_() {
        if (active) return;
        active = true;
        inner.m_8056_();
    }

    @Override public void m_8041_() {
        if (!active) return;
        active = false;
        inner.m_8041_();
    }

    public boolean m_7620_() { return active; }

    public int m_26012_() { return order; }

    public Goal m_26015_() { return inner; }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof WrappedGoal w && w.inner.equals(inner);
    }

    @Override public int hashCode() { return inner.hashCode(); }
}
