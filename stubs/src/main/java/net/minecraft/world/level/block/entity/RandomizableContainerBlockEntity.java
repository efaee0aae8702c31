// Stand-in for net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;

/** A container block entity (chest, barrel ...) whose contents may still be an unrolled loot table: "LootTable" and
 *  "LootTableSeed" are saved instead of "Items" until the table is rolled into it. */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    @Nullable protected ResourceLocation f_59605_;
    protected long f_59606_;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    protected abstract NonNullList<ItemStack> m_7086_();
    protected abstract Component m_6820_();
    protected abstract AbstractContainerMenu m_6555_(int containerId, Inventory inventory);

    public void m_59626_(ResourceLocation lootTable, long seed) {
        this.f_59605_ = lootTable;
        this.f_59606_ = seed;
    }

    protected boolean m_59631_(CompoundTag tag) {
        if (!tag.m_128425_("LootTable", 8)) return false;
        f_59605_ = new ResourceLocation(tag.m_128461_("LootTable"));
        f_59606_ = tag.m_128454_("LootTableSeed");
        return true;
    }

    protected boolean m_59634_(CompoundTag tag) {
        if (f_59605_ == null) return false;
        tag.m_128359_("LootTable", f_59605_.toString());
        if (f_59606_ != 0L) tag.m_128356_("LootTableSeed", f_59606_);
        return true;
    }

    /** unpackLootTable: once, rolls the recorded table from the server's loot data into empty slots picked at random (by the
     *  seed when there is one); the table is then forgotten. */
    public void m_59640_(@Nullable Player player) {
        if (f_59605_ == null || f_58857_ == null || f_58857_.m_7654_() == null) return;
        // The player is ignored here; Minecraft puts the player and their luck into the loot
        // parameters and fires the generate-loot trigger for server players.
        LootTable table = f_58857_.m_7654_().m_278653_().m_278676_(f_59605_);
        f_59605_ = null;
        RandomSource random = f_59606_ == 0L ? f_58857_.f_46441_ : RandomSource.m_216335_(f_59606_);
        NonNullList<ItemStack> items = m_7086_();
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) if (items.get(i).m_41619_()) empty.add(i);
        // Stacks go whole into random empty slots and any left over are dropped; Minecraft's fill
        // also splits stacks to use spare empty slots.
        for (ItemStack stack : table.m_230922_(new LootContext(random)))
            if (!empty.isEmpty()) items.set(empty.remove(random.m_188503_(empty.size())), stack);
        m_6596_();
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        NonNullList<ItemStack> items = m_7086_();
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_);
        if (m_59631_(tag)) return;
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 255;
            if (slot < items.size()) items.set(slot, ItemStack.m_41712_(entry));
        }
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (m_59634_(tag)) return;
        ListTag list = new ListTag();
        NonNullList<ItemStack> items = m_7086_();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) i);
            list.add(items.get(i).m_41739_(entry));
        }
        tag.m_128365_("Items", list);
    }

    @Override public int m_6643_() { return m_7086_().size(); }
    @Override public boolean m_7983_() { m_59640_(null); return m_7086_().stream().allMatch(ItemStack::m_41619_); }
    @Override public ItemStack m_8020_(int slot) { m_59640_(null); return m_7086_().get(slot); }

    @Override public ItemStack m_7407_(int slot, int amount) {
        m_59640_(null);
        ItemStack stack = m_7086_().get(slot);
        // With no range check a bad slot throws here, where Minecraft's helper returns an empty
        // stack.
        ItemStack taken = stack.m_41619_() || amount <= 0 ? ItemStack.f_41583_ : stack.m_41620_(amount);
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        m_59640_(null);
        m_7086_().set(slot, stack);
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    @Override public boolean m_6542_(Player player) {
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override public void m_6211_() {
        m_59640_(null);
        NonNullList<ItemStack> items = m_7086_();
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_);
        m_6596_();
    }

    @Override public Component m_5446_() { return m_6820_(); }

    @Nullable @Override public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        // All spectators get null here; Minecraft refuses them only while a loot table is unrolled
        // and also checks the lock key, which this stub never loads.
        if (f_58857_ == null || player.m_5833_()) return null;
        m_59640_(player);
        return m_6555_(containerId, inventory);
    }
}
