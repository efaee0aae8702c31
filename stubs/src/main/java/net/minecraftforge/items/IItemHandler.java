// Stand-in for net.minecraftforge.items.IItemHandler of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/** Slots of items that automation can insert into and extract from (simulate: only report what would happen). */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Returns what did not fit. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Returns what was (or would be) taken. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
