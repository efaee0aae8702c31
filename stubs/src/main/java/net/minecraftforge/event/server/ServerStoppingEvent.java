// Stand-in for net.minecraftforge.event.server.ServerStoppingEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event.server;
import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
}
