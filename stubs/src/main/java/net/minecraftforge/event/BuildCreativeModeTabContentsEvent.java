// Stand-in for net.minecraftforge.event.BuildCreativeModeTabContentsEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** Posted on the MOD bus for each creative tab; what listeners accept is added to the entries the poster passes (in order). */
public final class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent, CreativeModeTab.Output {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final Map<ItemStack, CreativeModeTab.TabVisibility> entries;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey, Map<ItemStack, CreativeModeTab.TabVisibility> entries) {
        this.tabKey = tabKey;
        this.entries = entries;
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    @Override
    public void m_246267_(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (stack.m_41613_() != 1) throw new IllegalArgumentException("The stack count must be 1");
        entries.put(stack, visibility);
    }

    public void accept(Supplier<? extends ItemLike> item, CreativeModeTab.TabVisibility visibility) { m_245282_(item.get(), visibility); }

    public void accept(Supplier<? extends ItemLike> item) { accept(item, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS); }
}
