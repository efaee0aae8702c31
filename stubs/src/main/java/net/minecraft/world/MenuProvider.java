// Stand-in for net.minecraft.world.MenuProvider of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component m_5446_();
}
