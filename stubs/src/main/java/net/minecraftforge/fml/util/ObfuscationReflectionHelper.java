// Stand-in for net.minecraftforge.fml.util.ObfuscationReflectionHelper of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.fml.util;

public class ObfuscationReflectionHelper {
}
