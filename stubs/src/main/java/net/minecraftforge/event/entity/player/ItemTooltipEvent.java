// Stand-in for net.minecraftforge.event.entity.player.ItemTooltipEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Posted with the finished tooltip lines of a stack, which listeners may change. */
public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, Player entityPlayer, List<Component> list, TooltipFlag flags) {
        super(entityPlayer);
        this.itemStack = itemStack;
        this.toolTip = list;
    }

    public ItemStack getItemStack() { return itemStack; }

    public List<Component> getToolTip() { return toolTip; }
}
