// Stand-in for net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemRandomChanceCondition {
}
