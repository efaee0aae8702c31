// Stand-in for net.minecraftforge.server.ServerLifecycleHooks of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.server;

public class ServerLifecycleHooks {
}
