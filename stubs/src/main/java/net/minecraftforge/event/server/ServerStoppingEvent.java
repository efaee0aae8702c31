// Stand-in for net.minecraftforge.event.server.ServerStoppingEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted when the server begins to stop, while levels and players still exist. */
public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) { super(server); }
}
