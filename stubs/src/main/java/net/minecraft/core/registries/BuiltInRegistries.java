// Stand-in for net.minecraft.core.registries.BuiltInRegistries of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
