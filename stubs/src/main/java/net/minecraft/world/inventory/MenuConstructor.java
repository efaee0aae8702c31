// Stand-in for net.minecraft.world.inventory.MenuConstructor of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
    @Nullable AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player);
}
