// Stand-in for net.minecraft.network.protocol.Packet of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
