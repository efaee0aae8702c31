// Stand-in for net.minecraft.world.level.storage.loot.providers.number.NumberProvider of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

// A number drawn for a loot roll (pool rolls).
public interface NumberProvider {
    // getFloat
    float m_142688_(LootContext context);

    // getInt
    default int m_142683_(LootContext context) {
        return Math.round(m_142688_(context));
    }
}
