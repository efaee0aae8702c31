// Stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.network;

import java.util.function.BiConsumer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: vanilla packets sent to its client go through the host's hook. */
public class ServerGamePacketListenerImpl {
    /** Set by the host: where a packet sent to this player's client goes. */
    public static BiConsumer<ServerPlayer, Packet<?>> standinClient = (player, packet) -> {};

    private final ServerPlayer owner;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) { this.owner = player; }

    public void m_9829_(Packet<?> packet) { standinClient.accept(owner, packet); }

    /** teleport: moves the player to the position and rotation, as its client confirms it. */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        owner.m_7678_(x, y, z, yaw, pitch);
    }
}
