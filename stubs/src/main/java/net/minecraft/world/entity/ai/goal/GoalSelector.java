// Stand-in for net.minecraft.world.entity.ai.goal.GoalSelector of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Map<Goal.Flag, WrappedGoal> owners = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();

    // The real constructor takes a profiler supplier; the stand-in has no profiler.
    public GoalSelector() {}

    public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }

    public void m_262460_(Predicate<Goal> filter) {
        for (WrappedGoal wrapped : new ArrayList<>(goals)) {
            if (!filter.test(wrapped.m_26015_())) continue;
            if (wrapped.m_7620_()) wrapped.m_8041_();
            goals.remove(wrapped);
        }
        owners.values().removeIf(w -> !goals.contains(w));
    }

    public Set<WrappedGoal> m_148105_() { return goals; }

    // One selector step: stop goals that may not go on, start the best usable ones whose flags are free
    // (or held by an interruptible goal of a worse priority), then tick what runs.
    public void m_25373_() {
        for (WrappedGoal wrapped : new ArrayList<>(goals)) {
            if (wrapped.m_7620_() && !wrapped.m_8045_()) wrapped.m_8041_();
        }
        owners.values().removeIf(w -> !w.m_7620_());
        List<WrappedGoal> ordered = new ArrayList<>(goals);
        ordered.sort((a, b) -> Integer.compare(a.m_26012_(), b.m_26012_()));
        for (WrappedGoal wrapped : ordered) {
            if (wrapped.m_7620_() || !free(wrapped) || !wrapped.m_8036_()) continue;
            for (Goal.Flag flag : wrapped.m_7684_()) {
                WrappedGoal holder = owners.get(flag);
                if (holder != null && holder != wrapped) holder.m_8041_();
                owners.put(flag, wrapped);
            }
            wrapped.m_8056_();
        }
        owners.values().removeIf(w -> !w.m_7620_());
        for (WrappedGoal wrapped : new ArrayList<>(goals)) {
            if (wrapped.m_7620_()) wrapped.m_8037_();
        }
    }

    private boolean free(WrappedGoal wrapped) {
        for (Goal.Flag flag : wrapped.m_7684_()) {
            WrappedGoal holder = owners.get(flag);
            if (holder != null && holder != wrapped && holder.m_7620_() && !holder.m_26002_(wrapped)) return false;
        }
        return true;
    }
}
