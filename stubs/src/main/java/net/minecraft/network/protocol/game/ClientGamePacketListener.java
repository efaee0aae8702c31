// Stand-in for net.minecraft.network.protocol.game.ClientGamePacketListener of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.protocol.game;

/** The client's side of the play protocol, reduced to the packets the mod sends; the host's client implements it. */
public interface ClientGamePacketListener {
    /** handleSetEntityMotion */
    void m_5587_(ClientboundSetEntityMotionPacket packet);

    /** handleBlockEntityData */
    void m_5647_(ClientboundBlockEntityDataPacket packet);

    /** handleLevelChunkWithLight */
    void m_183388_(ClientboundLevelChunkWithLightPacket packet);
}
