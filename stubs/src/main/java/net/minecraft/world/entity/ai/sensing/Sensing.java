// Stand-in for net.minecraft.world.entity.ai.sensing.Sensing of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.sensing;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

// Line-of-sight answers, remembered for the rest of the tick.
public class Sensing {
    private final Mob viewer;
    private final IntSet visible = new IntOpenHashSet();
    private final IntSet hidden = new IntOpenHashSet();

    public Sensing(Mob mob) {
        this.viewer = mob;
    }

    public void m_26789_() {
        visible.clear();
        hidden.clear();
    }

    public boolean m_148306_(Entity entity) {
        int id = entity.m_19879_();
        if (visible.contains(id)) return true;
        if (hidden.contains(id)) return false;
        boolean sees = viewer.m_142582_(entity);
        (sees ? visible : hidden).add(id);
        return sees;
    }
}
