// Stand-in for net.minecraft.world.level.block.entity.BlockEntity of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/** Data kept at a block position. Saved as the game saves it: its own fields (saveAdditional), Forge's persistent data
 *  under "ForgeData", and with full metadata the id and x/y/z. The Forge capability and lifecycle hooks live here too. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;
    @Nullable private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    @Nullable public Level m_58904_() { return f_58857_; }
    public void m_142339_(Level level) { this.f_58857_ = level; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }
    public void m_155250_(BlockState state) { this.blockState = state; }
    public BlockEntityType<?> m_58903_() { return type; }

    public void m_142466_(CompoundTag tag) {
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
    }

    protected void m_183515_(CompoundTag tag) { }

    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        return tag;
    }

    /** setChanged: the stand-in keeps worlds in memory, so there is nothing to mark for saving. */
    public void m_6596_() { }

    public boolean m_58901_() { return f_58859_; }
    public void m_7651_() { f_58859_ = true; invalidateCaps(); }
    public void m_6339_() { f_58859_ = false; }

    public CompoundTag m_5995_() { return new CompoundTag(); }

    @Nullable public Packet<ClientGamePacketListener> m_58483_() { return null; }

    // Forge
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void onLoad() { }

    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }

    public AABB getRenderBoundingBox() { return new AABB(f_58858_); }

    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) { return LazyOptional.empty(); }

    public void invalidateCaps() { }

    public void reviveCaps() { }
}
