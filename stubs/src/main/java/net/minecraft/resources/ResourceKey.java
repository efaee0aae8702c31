// Stand-in for net.minecraft.resources.ResourceKey of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.resources;

public class ResourceKey<T> {
}
