// Stand-in for net.minecraft.world.inventory.MenuType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> implements IForgeMenuType<T> {
    public static final MenuType<ChestMenu> f_39959_ = m_39988_("generic_9x3", ChestMenu::m_39237_);
    private final MenuType.MenuSupplier<T> constructor;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuType.MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
        this.requiredFeatures = requiredFeatures;
    }

    /** register: a vanilla menu type under its "minecraft:" id. */
    private static <T extends AbstractContainerMenu> MenuType<T> m_39988_(String id, MenuType.MenuSupplier<T> constructor) {
        return Registry.m_122961_(BuiltInRegistries.f_256818_, id, new MenuType<>(constructor, FeatureFlagSet.m_246902_()));
    }

    public T m_39985_(int containerId, Inventory inventory) { return constructor.m_39994_(containerId, inventory); }

    /** Forge: the client-side menu built from the extra data the server wrote. */
    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        if (constructor instanceof IContainerFactory<T> factory) return factory.create(containerId, inventory, extraData);
        return m_39985_(containerId, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int containerId, Inventory inventory);
    }
}
