// Stand-in for net.minecraftforge.items.SlotItemHandler of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot over one slot of an IItemHandler (its Container is an empty placeholder). */
public class SlotItemHandler extends Slot {
    private static final Container emptyInventory = new SimpleContainer(0);
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(emptyInventory, index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override
    public boolean m_5857_(ItemStack stack) { return !stack.m_41619_() && itemHandler.isItemValid(index, stack); }

    @Override
    public ItemStack m_7993_() { return itemHandler.getStackInSlot(index); }

    @Override
    public void m_5852_(ItemStack stack) { ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack); }

    /** The handler reports its own changes. */
    @Override
    public void m_6654_() {}

    @Override
    public int m_6641_() { return itemHandler.getSlotLimit(index); }

    @Override
    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }
}
