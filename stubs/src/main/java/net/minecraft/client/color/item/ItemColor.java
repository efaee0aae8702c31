// Stand-in for net.minecraft.client.color.item.ItemColor of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    /** getColor(stack, tintIndex) */
    int m_92671_(ItemStack stack, int tintIndex);
}
