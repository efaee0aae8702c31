// Stand-in for net.minecraft.client.color.item.ItemColors of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/** Tint colours by item; -1 (no tint) when none is registered. */
public class ItemColors {
    private final Map<Item, ItemColor> colors = new HashMap<>();

    /** register */
    public void m_92689_(ItemColor color, ItemLike... items) {
        for (ItemLike item : items) colors.put(item.m_5456_(), color);
    }
}
