// Stand-in for net.minecraftforge.client.event.RegisterColorHandlersEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.client.event;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus. */
public abstract class RegisterColorHandlersEvent extends Event {
    protected RegisterColorHandlersEvent() { }

    public static class Item extends RegisterColorHandlersEvent {
        private final ItemColors itemColors;

        public Item(ItemColors itemColors, BlockColors blockColors) { this.itemColors = itemColors; }

        public void register(ItemColor itemColor, ItemLike... items) { itemColors.m_92689_(itemColor, items); }
    }
}
