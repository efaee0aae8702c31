// Stand-in for net.minecraftforge.client.event.ClientPlayerNetworkEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.client.event;
import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent { }
}
