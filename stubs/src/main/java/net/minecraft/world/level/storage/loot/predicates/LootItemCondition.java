// Stand-in for net.minecraft.world.level.storage.loot.predicates.LootItemCondition of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;

// A condition on a loot roll.
public interface LootItemCondition extends Predicate<LootContext> {
    @FunctionalInterface
    interface Builder {
        // build
        LootItemCondition m_6409_();
    }
}
