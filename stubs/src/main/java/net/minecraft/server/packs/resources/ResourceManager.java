// Stand-in for net.minecraft.server.packs.resources.ResourceManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.packs.resources;

/** The resources of the loaded packs (see ReloadableResourceManager for the stand-in's classpath one). */
public interface ResourceManager extends ResourceProvider {
}
