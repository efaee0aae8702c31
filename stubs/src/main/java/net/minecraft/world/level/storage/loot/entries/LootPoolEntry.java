// Stand-in for net.minecraft.world.level.storage.loot.entries.LootPoolEntry of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

// One choice a pool roll can pick.
public interface LootPoolEntry {
    // getWeight
    int m_7067_(float luck);

    // createItemStack
    void m_6941_(Consumer<ItemStack> output, LootContext context);
}
