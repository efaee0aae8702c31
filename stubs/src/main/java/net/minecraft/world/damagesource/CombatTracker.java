// Stand-in for net.minecraft.world.damagesource.CombatTracker of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/** The damage a living entity took recently; the last entry gives its death message. */
public class CombatTracker {
    private final List<Entry> entries = new ArrayList<>();
    private final LivingEntity mob;
    private int lastDamageTime;

    public CombatTracker(LivingEntity mob) { this.mob = mob; }

    public void m_289194_(DamageSource source, float damage) {
        m_19296_();
        entries.add(new Entry(source, damage));
        lastDamageTime = mob.f_19797_;
    }

    public Component m_19293_() {
        if (entries.isEmpty()) return Component.m_237110_("death.attack.generic", mob.m_5446_());
        return entries.get(entries.size() - 1).source.m_6157_(mob);
    }

    /** recheckStatus: forgets the entries once the entity has been out of combat for a while. */
    public void m_19296_() {
        int timeout = mob.m_6084_() ? 300 : 100;
        if (!entries.isEmpty() && mob.f_19797_ - lastDamageTime > timeout) entries.clear();
    }

    private record Entry(DamageSource source, float damage) {}
}
