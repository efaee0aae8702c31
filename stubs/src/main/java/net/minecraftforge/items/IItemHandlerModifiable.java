// Stand-in for net.minecraftforge.items.IItemHandlerModifiable of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
