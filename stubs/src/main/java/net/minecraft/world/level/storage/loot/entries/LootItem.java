// Stand-in for net.minecraft.world.level.storage.loot.entries.LootItem of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

// An entry making one stack of an item.
public class LootItem extends LootPoolSingletonContainer {
    private final Item item;

    /**
     * Takes no quality argument, unlike Minecraft's LootItem, whose constructor also passes the
     * entry's quality (its luck bonus to weight) up to the container.
     */
    LootItem(Item item, int weight, LootItemCondition[] conditions, LootItemFunction[] functions) {
        super(weight, conditions, functions);
        this.item = item;
    }

    @Override
    protected void m_6948_(Consumer<ItemStack> output, LootContext context) {
        output.accept(new ItemStack(item));
    }

    // lootTableItem
    public static LootPoolSingletonContainer.Builder<?> m_79579_(ItemLike item) {
        return new ItemBuilder(item.m_5456_());
    }

    private static final class ItemBuilder extends LootPoolSingletonContainer.Builder<ItemBuilder> {
        private final Item item;

        ItemBuilder(Item item) {
            this.item = item;
        }

        @Override
        protected ItemBuilder m_6897_() {
            return this;
        }

        @Override
        public LootPoolEntryContainer m_7512_() {
            return new LootItem(item, f_79679_, m_79638_(), m_79708_());
        }
    }
}
