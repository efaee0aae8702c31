// Stand-in for net.minecraft.world.item.CreativeModeTab of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A tab of the creative inventory: its title and the items the BuildCreativeModeTabContentsEvent puts in it. */
public class CreativeModeTab {
    private final Component displayName;

    public CreativeModeTab(Component displayName) { this.displayName = displayName; }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    public interface Output {
        void m_246267_(ItemStack stack, CreativeModeTab.TabVisibility visibility);

        default void m_246342_(ItemStack stack) { m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }

        default void m_245282_(ItemLike item, CreativeModeTab.TabVisibility visibility) { m_246267_(new ItemStack(item), visibility); }

        default void m_246326_(ItemLike item) { m_245282_(item, TabVisibility.PARENT_AND_SEARCH_TABS); }
    }
}
