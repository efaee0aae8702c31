// Stand-in for net.minecraftforge.event.LootTableLoadEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event;
import net.minecraftforge.eventbus.api.Event;

public class LootTableLoadEvent extends Event {
}
