// Stand-in for net.minecraftforge.network.IContainerFactory of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** A menu constructor that also reads the extra data sent with the opening (null when there is none). */
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    T create(int windowId, Inventory inv, FriendlyByteBuf data);

    @Override
    default T m_39994_(int windowId, Inventory inv) { return create(windowId, inv, null); }
}
