// Stand-in for net.minecraftforge.event.server.ServerStartingEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted when the server starts, after the levels exist and before the first tick. */
public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) { super(server); }
}
