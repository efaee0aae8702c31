// Stand-in for net.minecraft.world.level.block.FrostedIceBlock of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Frosted ice: each scheduled tick it ages with chance 1/3 (else waits 20-40 ticks more) and melts to water after age 3. */
public class FrostedIceBlock extends Block {
    public static final IntegerProperty f_53561_ = IntegerProperty.m_61631_("age", 0, 3);

    public FrostedIceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_53561_, 0));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_53561_); }

    @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.m_188503_(3) == 0) {
            int age = state.m_61143_(f_53561_);
            if (age < 3) level.m_7731_(pos, state.m_61124_(f_53561_, age + 1), 2);
            else {
                level.m_46597_(pos, Blocks.f_49990_.m_49966_());
                return;
            }
        }
        level.m_186460_(pos, this, 20 + random.m_188503_(21));
    }
}
