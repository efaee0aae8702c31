// Stand-in for net.minecraftforge.items.ItemStackHandler of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.INBTSerializable;

/** A fixed number of item slots kept in a list; saved as {Items:[{Slot:i, ...stack}], Size:n}. */
public class ItemStackHandler implements IItemHandler, IItemHandlerModifiable, INBTSerializable<CompoundTag> {
    protected NonNullList<ItemStack> stacks;

    public ItemStackHandler(int size) { stacks = NonNullList.m_122780_(size, ItemStack.f_41583_); }

    public void setSize(int size) { stacks = NonNullList.m_122780_(size, ItemStack.f_41583_); }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        validateSlotIndex(slot);
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override
    public int getSlots() { return stacks.size(); }

    @Override
    public ItemStack getStackInSlot(int slot) {
        validateSlotIndex(slot);
        return stacks.get(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        if (!isItemValid(slot, stack)) return stack;
        ItemStack here = getStackInSlot(slot);
        if (!here.m_41619_() && !ItemStack.m_150942_(here, stack)) return stack;
        int moved = Math.min(getStackLimit(slot, stack) - here.m_41613_(), stack.m_41613_());
        if (moved <= 0) return stack;
        if (!simulate) {
            // When all of the stack fits into an empty slot, Forge's handler stores the caller's
            // own stack object there, but this stub always stores a copy.
            if (here.m_41619_()) stacks.set(slot, sized(stack, moved));
            else here.m_41769_(moved);
            onContentsChanged(slot);
        }
        return sized(stack, stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = getStackInSlot(slot);
        int taken = Math.min(amount, Math.min(here.m_41613_(), here.m_41741_()));
        if (here.m_41619_() || taken <= 0) return ItemStack.f_41583_;
        // When a real extraction empties the slot, Forge's handler returns the slot's own stack
        // object, but this stub always returns a copy and leaves an empty stack in the slot.
        ItemStack out = sized(here, taken);
        if (!simulate) {
            stacks.set(slot, sized(here, here.m_41613_() - taken));
            onContentsChanged(slot);
        }
        return out;
    }

    /** A copy of the stack with that count (empty at zero). */
    private static ItemStack sized(ItemStack stack, int count) {
        if (count <= 0) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    @Override
    public int getSlotLimit(int slot) { return 64; }

    protected int getStackLimit(int slot, ItemStack stack) { return Math.min(getSlotLimit(slot), stack.m_41741_()); }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) { return true; }

    @Override
    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("Slot", i);
            stacks.get(i).m_41739_(entry);
            items.add(entry);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Items", items);
        tag.m_128405_("Size", stacks.size());
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        setSize(tag.m_128441_("Size") ? tag.m_128451_("Size") : stacks.size());
        ListTag items = tag.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.size()) stacks.set(slot, ItemStack.m_41712_(entry));
        }
        onLoad();
    }

    protected void validateSlotIndex(int slot) {
        if (slot < 0 || slot >= stacks.size()) throw new RuntimeException("Slot " + slot + " not in valid range - [0," + stacks.size() + ")");
    }

    protected void onLoad() {}

    protected void onContentsChanged(int slot) {}
}
