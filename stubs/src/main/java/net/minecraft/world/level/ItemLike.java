// Stand-in for net.minecraft.world.level.ItemLike of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item m_5456_();
}
