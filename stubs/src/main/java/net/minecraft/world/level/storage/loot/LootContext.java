// Stand-in for net.minecraft.world.level.storage.loot.LootContext of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;

// What a loot roll draws on: here just its random (no killer, tool or origin parameters).
public class LootContext {
    private final RandomSource random;

    public LootContext(RandomSource random) {
        this.random = random;
    }

    // getRandom
    public RandomSource m_230907_() {
        return random;
    }
}
