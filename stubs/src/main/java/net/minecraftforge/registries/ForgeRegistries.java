// Stand-in for net.minecraftforge.registries.ForgeRegistries of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.registries;

public class ForgeRegistries {
    public enum Keys { }
}
