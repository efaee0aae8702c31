// Stand-in for net.minecraft.world.item.ItemStack of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item;

public class ItemStack {
}
