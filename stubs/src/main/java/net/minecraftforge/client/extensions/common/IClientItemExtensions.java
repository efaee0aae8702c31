// Stand-in for net.minecraftforge.client.extensions.common.IClientItemExtensions of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.client.extensions.common;

public interface IClientItemExtensions {
}
