// Stand-in for net.minecraftforge.event.level.BlockEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event.level;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    public static class BreakEvent extends BlockEvent { }
    public static class EntityPlaceEvent extends BlockEvent { }
}
