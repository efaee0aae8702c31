// Stand-in for net.minecraftforge.common.extensions.IForgeMenuType of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.common.extensions;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IForgeMenuType<T extends AbstractContainerMenu> {
}
