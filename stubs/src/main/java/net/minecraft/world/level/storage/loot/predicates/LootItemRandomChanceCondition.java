// Stand-in for net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

// Passes with the given probability.
public class LootItemRandomChanceCondition implements LootItemCondition {
    private final float probability;

    LootItemRandomChanceCondition(float probability) {
        this.probability = probability;
    }

    @Override
    public boolean test(LootContext context) {
        return context.m_230907_().m_188501_() < probability;
    }

    // randomChance
    public static LootItemCondition.Builder m_81927_(float probability) {
        return () -> new LootItemRandomChanceCondition(probability);
    }
}
