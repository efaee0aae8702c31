// Stand-in for net.minecraftforge.server.ServerLifecycleHooks of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    /** The host calls this when the integrated server is created, before it starts. */
    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }

    /** The host calls this once the server has stopped. */
    public static void handleServerStopped(MinecraftServer server) {
        // Clears only for the same server; Forge clears it unconditionally.
        if (currentServer == server) currentServer = null;
    }

    public static MinecraftServer getCurrentServer() { return currentServer; }
}
