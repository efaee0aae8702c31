// Stand-in for net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** An entity's motion, in 1/8000 blocks per tick, each axis clamped to +-3.9. */
public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final int xa, ya, za;

    public ClientboundSetEntityMotionPacket(Entity entity) { this(entity.m_19879_(), entity.m_20184_()); }

    public ClientboundSetEntityMotionPacket(int id, Vec3 motion) {
        this.id = id;
        this.xa = (int) (Math.max(-3.9, Math.min(3.9, motion.f_82479_)) * 8000);
        this.ya = (int) (Math.max(-3.9, Math.min(3.9, motion.f_82480_)) * 8000);
        this.za = (int) (Math.max(-3.9, Math.min(3.9, motion.f_82481_)) * 8000);
    }

    public ClientboundSetEntityMotionPacket(FriendlyByteBuf buffer) {
        this.id = buffer.m_130242_();
        this.xa = buffer.readShort();
        this.ya = buffer.readShort();
        this.za = buffer.readShort();
    }

    @Override public void m_5779_(FriendlyByteBuf buffer) {
        buffer.m_130130_(id);
        buffer.writeShort(xa);
        buffer.writeShort(ya);
        buffer.writeShort(za);
    }

    @Override public void m_5797_(ClientGamePacketListener listener) { listener.m_5587_(this); }

    /** getId */
    public int m_133192_() { return id; }

    /** getXa */
    public int m_133195_() { return xa; }

    /** getYa */
    public int m_133196_() { return ya; }

    /** getZa */
    public int m_133197_() { return za; }
}
