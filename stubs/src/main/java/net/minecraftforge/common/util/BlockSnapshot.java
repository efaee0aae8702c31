// Stand-in for net.minecraftforge.common.util.BlockSnapshot of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** The block state at a position, taken before a placement changes it. */
public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState replaced;
    private final int flags;

    private BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState state, int flags) {
        this.level = level;
        this.pos = pos.m_7949_();
        this.replaced = state;
        this.flags = flags;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) { return new BlockSnapshot(level, pos, level.m_8055_(pos), 3); }

    public LevelAccessor getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    /** The state before the change. */
    public BlockState getReplacedBlock() { return replaced; }

    /** The state in the level now. */
    public BlockState getCurrentBlock() { return level.m_8055_(pos); }

    /** Puts the replaced state back. */
    public boolean restore() { return level.m_7731_(pos, replaced, flags); }
}
