// Stand-in for net.minecraft.advancements.AdvancementProgress of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Which criteria of an advancement a player has obtained (and when). Done when every requirement group has one. */
public class AdvancementProgress {
    private final Map<String, Long> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    /** update: the advancement's criteria and requirements; progress on criteria that remain is kept. */
    public void m_8198_(List<String> names, String[][] requirements) {
        criteria.keySet().retainAll(names);
        for (String name : names) criteria.putIfAbsent(name, null);
        this.requirements = requirements;
    }

    /** isDone */
    public boolean m_8193_() {
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean any = false;
            for (String name : group) if (criteria.get(name) != null) any = true;
            if (!any) return false;
        }
        return true;
    }

    /** grantProgress: false when unknown or already obtained. */
    public boolean m_8196_(String name) {
        if (!criteria.containsKey(name) || criteria.get(name) != null) return false;
        criteria.put(name, System.currentTimeMillis());
        return true;
    }

    /** getRemainingCriteria */
    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>();
        criteria.forEach((name, at) -> { if (at == null) remaining.add(name); });
        return remaining;
    }

    @Override public String toString() { return "AdvancementProgress{criteria=" + criteria + "}"; }
}
