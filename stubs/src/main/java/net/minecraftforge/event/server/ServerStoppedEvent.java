// Stand-in for net.minecraftforge.event.server.ServerStoppedEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted after the server has stopped. */
public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) { super(server); }
}
