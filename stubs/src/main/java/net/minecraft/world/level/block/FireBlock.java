// Stand-in for net.minecraft.world.level.block.FireBlock of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Fire on a sturdy top: checked every 30-39 ticks, it goes out when its support is gone and otherwise with chance 1/4. */
public class FireBlock extends BaseFireBlock {
    public FireBlock(BlockBehaviour.Properties properties) { super(properties, 1.0F); }

    @Override public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP);
    }

    @Override public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.m_6807_(state, level, pos, oldState, moved);
        if (!level.f_46443_) level.m_186460_(pos, this, 30 + level.f_46441_.m_188503_(10));
    }

    @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!state.m_60710_(level, pos) || random.m_188503_(4) == 0) level.m_7471_(pos, false);
        else level.m_186460_(pos, this, 30 + random.m_188503_(10));
    }
}
