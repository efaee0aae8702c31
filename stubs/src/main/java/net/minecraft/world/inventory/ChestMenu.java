// Stand-in for net.minecraft.world.inventory.ChestMenu of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The generic chest menu: the container's rows of 9 slots, then the player's inventory and hotbar. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    /** threeRows: the client's menu, over an empty container the server's contents are copied into. */
    public static ChestMenu m_39237_(int containerId, Inventory inventory) { return new ChestMenu(MenuType.f_39959_, containerId, inventory, new SimpleContainer(27), 3); }

    /** threeRows over a container of 27 slots. */
    public static ChestMenu m_39246_(int containerId, Inventory inventory, Container container) { return new ChestMenu(MenuType.f_39959_, containerId, inventory, container, 3); }

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        this.containerRows = rows;
        container.m_5856_(inventory.f_35978_);
        int shift = (rows - 4) * 18;
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < 9; col++) m_38897_(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + shift));
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 161 + shift));
    }

    @Override public boolean m_6875_(Player player) { return container.m_6542_(player); }

    /** quickMoveStack: from the container to the inventory (last slots first), or from the inventory into the container. */
    @Override public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
        int size = containerRows * 9;
        if (index < size ? !m_38903_(stack, size, f_38839_.size(), true) : !m_38903_(stack, 0, size, false)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    @Override public void m_6877_(Player player) {
        super.m_6877_(player);
        container.m_5785_(player);
    }

    /** getRowCount */
    public int m_39265_() { return containerRows; }
}
