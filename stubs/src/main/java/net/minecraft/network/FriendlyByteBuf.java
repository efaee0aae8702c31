// Stand-in for net.minecraft.network.FriendlyByteBuf of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network;

public class FriendlyByteBuf {
}
