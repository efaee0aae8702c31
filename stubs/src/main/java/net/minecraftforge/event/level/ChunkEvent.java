// Stand-in for net.minecraftforge.event.level.ChunkEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event.level;
import net.minecraftforge.eventbus.api.Event;

public class ChunkEvent extends Event {
    public static class Load extends ChunkEvent { }
}
