// Stand-in for net.minecraft.client.gui.screens.inventory.AbstractContainerScreen of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.screens.inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.client.gui.screens.Screen;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
}
