// Stand-in for net.minecraft.world.inventory.ContainerSynchronizer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Receives what a server-side menu sends to its client (the host or the network layer sets one on the menu). */
public interface ContainerSynchronizer {
    void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);
    void m_142145_(AbstractContainerMenu menu, int id, int value);
}
