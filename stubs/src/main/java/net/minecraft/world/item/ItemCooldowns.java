// Stand-in for net.minecraft.world.item.ItemCooldowns of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A player's item cooldowns, counted in its own ticks (the player's tick calls m_41518_). */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; }

    /** getCooldownPercent: the part of the cooldown still to run, 1 just after it started, 0 when over. */
    public float m_41521_(Item item, float partialTicks) {
        int[] span = cooldowns.get(item);
        if (span == null) return 0.0F;
        float total = span[1] - span[0];
        float left = span[1] - (tickCount + partialTicks);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41518_() {
        tickCount++;
        for (Iterator<int[]> it = cooldowns.values().iterator(); it.hasNext(); ) if (it.next()[1] <= tickCount) it.remove();
    }

    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new int[] {tickCount, tickCount + ticks}); }
}
