// Stand-in for net.minecraft.world.Container of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container extends Clearable {
    int m_6643_();
    boolean m_7983_();
    ItemStack m_8020_(int slot);
    ItemStack m_7407_(int slot, int amount);
    void m_6836_(int slot, ItemStack stack);
    default int m_6893_() { return 64; }
    void m_6596_();
    boolean m_6542_(Player player);
    default void m_5856_(Player player) { }
    default void m_5785_(Player player) { }
}
