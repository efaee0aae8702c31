// Stand-in for net.minecraftforge.common.capabilities.ForgeCapabilities of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.common.capabilities;

public class ForgeCapabilities {
}
