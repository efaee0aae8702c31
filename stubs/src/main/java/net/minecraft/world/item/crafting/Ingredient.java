// Stand-in for net.minecraft.world.item.crafting.Ingredient of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;

    protected Ingredient(List<Item> items) { this.items = items; }

    public static Ingredient m_43929_(ItemLike... items) {
        // Air items stay in the list here, while the game drops empty stacks when it builds an
        // ingredient.
        return new Ingredient(java.util.Arrays.stream(items).map(ItemLike::m_5456_).toList());
    }

    @Override public boolean test(@Nullable ItemStack stack) {
        return stack != null && (items.isEmpty() ? stack.m_41619_() : items.contains(stack.m_41720_()));
    }
}
