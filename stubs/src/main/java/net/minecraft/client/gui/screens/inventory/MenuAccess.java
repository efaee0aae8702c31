// Stand-in for net.minecraft.client.gui.screens.inventory.MenuAccess of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
    /** getMenu */
    T m_6262_();
}
