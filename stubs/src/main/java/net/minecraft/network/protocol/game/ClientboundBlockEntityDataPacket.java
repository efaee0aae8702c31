// Stand-in for net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.protocol.game;

public class ClientboundBlockEntityDataPacket {
}
