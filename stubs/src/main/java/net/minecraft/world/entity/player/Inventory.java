// Stand-in for net.minecraft.world.entity.player.Inventory of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's inventory: slots 0-8 hotbar and 9-35 main, 36-39 armour (feet to head), 40 offhand. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); ++i) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    private boolean stackable(ItemStack into, ItemStack stack) {
        return !into.m_41619_() && ItemStack.m_150942_(into, stack) && into.m_41753_() && into.m_41613_() < into.m_41741_()
                && into.m_41613_() < m_6893_();
    }

    public int m_36050_(ItemStack stack) {
        if (stackable(m_8020_(f_35977_), stack)) return f_35977_;
        if (stackable(m_8020_(40), stack)) return 40;
        for (int i = 0; i < f_35974_.size(); ++i) if (stackable(f_35974_.get(i), stack)) return i;
        return -1;
    }

    /** add: puts as much of the stack as fits into the inventory (the stack shrinks by what went in); true if any did. */
    public boolean m_36054_(ItemStack stack) { return m_36040_(-1, stack); }

    /**
     * Unlike Minecraft's inventory, this stub never sets a filled slot's pop time of 5 for the
     * pickup animation, and a failure here is not wrapped in a crash report.
     */
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.m_41768_()) {
            if (slot == -1) slot = m_36062_();
            if (slot >= 0) {
                f_35974_.set(slot, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
            if (f_35978_.m_150110_().f_35937_) {
                stack.m_41764_(0);
                return true;
            }
            return false;
        }
        int before;
        do {
            before = stack.m_41613_();
            stack.m_41764_(slot == -1 ? addResource(stack) : addResource(slot, stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = m_36050_(stack);
        if (slot == -1) slot = m_36062_();
        return slot == -1 ? stack.m_41613_() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.m_41613_();
        ItemStack in = m_8020_(slot);
        if (in.m_41619_()) {
            in = stack.m_41777_();
            in.m_41764_(0);
            m_6836_(slot, in);
        }
        int room = Math.min(in.m_41741_(), m_6893_()) - in.m_41613_();
        int moved = Math.min(count, room);
        if (moved <= 0) return count;
        in.m_41769_(moved);
        return count - moved;
    }

    /** tick: every stack held gets its inventory tick (the selected hotbar slot is marked). */
    public void m_36068_() {
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); ++i)
                if (!list.get(i).m_41619_()) list.get(i).m_41666_(f_35978_.m_9236_(), f_35978_, i, f_35977_ == i);
    }

    /** dropAll: everything is thrown out around the player. */
    public void m_36071_() {
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); ++i) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    f_35978_.m_7197_(stack, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
    }

    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); ++i) m_6836_(i, other.m_8020_(i));
        f_35977_ = other.f_35977_;
    }

    // ---- Container: one slot numbering over the three compartments
    @Override public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    @Override public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.m_41619_()) return false;
        return true;
    }

    private NonNullList<ItemStack> compartment(int slot) {
        if (slot < 36) return f_35974_;
        return slot < 40 ? f_35975_ : f_35976_;
    }

    private static int local(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    @Override public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= m_6643_()) return ItemStack.f_41583_;
        return compartment(slot).get(local(slot));
    }

    @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack in = m_8020_(slot);
        if (in.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = in.m_41620_(amount);
        if (in.m_41619_()) compartment(slot).set(local(slot), ItemStack.f_41583_);
        return taken;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < m_6643_()) compartment(slot).set(local(slot), stack);
    }

    @Override public void m_6596_() { ++timesChanged; }

    @Override public boolean m_6542_(Player player) { return !f_35978_.m_213877_() && player.m_20280_(f_35978_) <= 64.0D; }

    @Override public void m_6211_() { for (NonNullList<ItemStack> list : compartments) list.clear(); }
}
