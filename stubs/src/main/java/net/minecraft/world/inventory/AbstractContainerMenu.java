// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final NonNullList<ItemStack> lastSlots = NonNullList.m_122779_();
    @Nullable private final MenuType<?> menuType;
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;
    @Nullable private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    protected DataSlot m_38895_(DataSlot slot) { dataSlots.add(slot); return slot; }

    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) m_38895_(DataSlot.m_39401_(data, i));
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); }

    public void m_150399_(ContainerSynchronizer synchronizer) { this.synchronizer = synchronizer; m_38946_(); }

    /** broadcastChanges: hands every changed slot and data value to the synchronizer. */
    public void m_38946_() {
        // The game also syncs the carried stack and tells slot listeners; neither happens here.
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(lastSlots.get(i), now)) {
                ItemStack copy = now.m_41777_();
                lastSlots.set(i, copy);
                if (synchronizer != null) synchronizer.m_142074_(this, i, copy);
            }
        }
        for (int i = 0; i < dataSlots.size(); i++)
            if (dataSlots.get(i).m_39409_() && synchronizer != null) synchronizer.m_142145_(this, i, dataSlots.get(i).m_6501_());
    }

    /** setData: a value received from the server side. */
    public void m_7511_(int id, int value) { dataSlots.get(id).m_6422_(value); }

    /**
     * The game also stores stateId as the menu's state id; this stub ignores it.
     */
    public void m_182406_(int index, int stateId, ItemStack stack) { m_38853_(index).m_5852_(stack); }

    public boolean m_6366_(Player player, int id) { return false; }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public void m_6877_(Player player) {
        // The game does this only on the server, putting the stack back into a living, connected
        // player's inventory and dropping it otherwise.
        if (!carried.m_41619_()) {
            player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    /** moveItemStackTo: merges the stack into slots [start, end), then fills empty ones; true when anything moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.m_7993_();
                if (here.m_41619_() || !ItemStack.m_150942_(stack, here)) continue;
                int max = slot.m_5866_(here);
                int total = here.m_41613_() + stack.m_41613_();
                if (total <= max) {
                    stack.m_41764_(0);
                    here.m_41764_(total);
                    slot.m_6654_();
                    moved = true;
                } else if (here.m_41613_() < max) {
                    stack.m_41774_(max - here.m_41613_());
                    here.m_41764_(max);
                    slot.m_6654_();
                    moved = true;
                }
            }
        }
        // The game fills only the first accepting empty slot and then stops; here the rest spreads
        // over every accepting empty slot.
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) continue;
            int max = slot.m_5866_(stack);
            slot.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), max)));
            slot.m_6654_();
            moved = true;
        }
        return moved;
    }
}
