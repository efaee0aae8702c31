// Stand-in for net.minecraftforge.fml.ModLoadingContext of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.fml;

public class ModLoadingContext {
}
