// Stand-in for net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.protocol.game;

import java.util.BitSet;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

/** A whole chunk sent again to a client (the stand-in sends its position; the host's client re-reads the chunk from the level). */
public class ClientboundLevelChunkWithLightPacket implements Packet<ClientGamePacketListener> {
    private final int x, z;

    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine light, BitSet skyChanged, BitSet blockChanged) {
        ChunkPos pos = chunk.m_7697_();
        this.x = pos.f_45578_;
        this.z = pos.f_45579_;
    }

    public ClientboundLevelChunkWithLightPacket(FriendlyByteBuf buffer) {
        this.x = buffer.readInt();
        this.z = buffer.readInt();
    }

    @Override public void m_5779_(FriendlyByteBuf buffer) {
        buffer.writeInt(x);
        buffer.writeInt(z);
    }

    @Override public void m_5797_(ClientGamePacketListener listener) { listener.m_183388_(this); }
}
