// Stand-in for net.minecraft.world.level.storage.loot.functions.LootItemFunction of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.functions;

import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

// Changes a stack a loot entry made.
public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    @FunctionalInterface
    interface Builder {
        // build
        LootItemFunction m_7453_();
    }
}
