// Stand-in for net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.protocol.game;

import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A block entity's update tag, sent so the client's copy can load it. */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.pos = pos;
        this.tag = tag;
    }

    public ClientboundBlockEntityDataPacket(FriendlyByteBuf buffer) { this(buffer.m_130135_(), buffer.m_130260_()); }

    /** create(blockEntity, tag getter) */
    public static ClientboundBlockEntityDataPacket m_195642_(BlockEntity blockEntity, Function<BlockEntity, CompoundTag> tag) {
        CompoundTag data = tag.apply(blockEntity);
        return new ClientboundBlockEntityDataPacket(blockEntity.m_58899_(), data.m_128456_() ? null : data);
    }

    /** create: with the block entity's update tag. */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) { return m_195642_(blockEntity, BlockEntity::m_5995_); }

    @Override public void m_5779_(FriendlyByteBuf buffer) {
        buffer.m_130064_(pos);
        buffer.m_130079_(tag);
    }

    @Override public void m_5797_(ClientGamePacketListener listener) { listener.m_5647_(this); }
}
