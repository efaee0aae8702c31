// Stand-in for net.minecraftforge.event.TickEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public static class ClientTickEvent extends TickEvent { }
    public static class LevelTickEvent extends TickEvent { }
    public enum Phase { }
    public static class PlayerTickEvent extends TickEvent { }
    public static class ServerTickEvent extends TickEvent { }
}
