// Stand-in for net.minecraftforge.common.extensions.IForgeMenuType of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

/** Forge's side of MenuType: menus whose client copy is built from extra data written by the server (NetworkHooks.openScreen). */
public interface IForgeMenuType<T> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory, FeatureFlags.f_244332_);
    }

    T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData);
}
