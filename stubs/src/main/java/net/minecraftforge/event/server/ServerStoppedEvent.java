// Stand-in for net.minecraftforge.event.server.ServerStoppedEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event.server;
import net.minecraftforge.eventbus.api.Event;

public class ServerStoppedEvent extends Event {
}
