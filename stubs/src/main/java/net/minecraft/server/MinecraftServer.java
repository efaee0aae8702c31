// Stand-in for net.minecraft.server.MinecraftServer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server;

public class MinecraftServer {
}
