// Stand-in for net.minecraftforge.event.entity.player.ItemTooltipEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event.entity.player;

public class ItemTooltipEvent extends PlayerEvent {
}
