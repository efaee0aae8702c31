// Stand-in for net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.predicates;

// A loot builder that takes conditions.
public interface ConditionUserBuilder<T extends ConditionUserBuilder<T>> {
    // when
    T m_79080_(LootItemCondition.Builder condition);
}
