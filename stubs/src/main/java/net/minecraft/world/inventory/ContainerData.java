// Stand-in for net.minecraft.world.inventory.ContainerData of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.inventory;

public interface ContainerData {
    int m_6413_(int index);
    void m_8050_(int index, int value);
    int m_6499_();
}
