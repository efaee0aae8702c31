// Stand-in for net.minecraft.server.level.ChunkMap of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.level;

public class ChunkMap {
}
