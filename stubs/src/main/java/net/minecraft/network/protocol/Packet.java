// Stand-in for net.minecraft.network.protocol.Packet of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

/** A message of the game protocol, handled on the receiving side by its listener. */
public interface Packet<T> {
    /** write */
    void m_5779_(FriendlyByteBuf buffer);

    /** handle */
    void m_5797_(T listener);
}
