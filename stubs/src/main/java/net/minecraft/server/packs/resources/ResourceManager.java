// Stand-in for net.minecraft.server.packs.resources.ResourceManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
