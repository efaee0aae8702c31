// Stand-in for net.minecraft.world.inventory.MenuType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
