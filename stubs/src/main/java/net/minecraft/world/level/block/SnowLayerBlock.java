// Stand-in for net.minecraft.world.level.block.SnowLayerBlock of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Snow, 1 to 8 layers of 2 pixels; it walks one layer lower than it looks and only lies on sturdy tops. */
public class SnowLayerBlock extends Block {
    public static final IntegerProperty f_56581_ = BlockStateProperties.f_61417_;

    public SnowLayerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_56581_, 1));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_56581_); }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_49796_(0, 0, 0, 16, state.m_61143_(f_56581_) * 2, 16);
    }

    @Override public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int layers = state.m_61143_(f_56581_);
        return layers <= 1 ? Shapes.m_83040_() : m_49796_(0, 0, 0, 16, (layers - 1) * 2, 16);
    }

    @Override public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        // Minecraft decides these first cases by the snow_layer_cannot_survive_on and
        // snow_layer_can_survive_on block tags; here two fixed blocks refuse snow and nothing is
        // allowed without a sturdy top or a full snow block below.
        if (below.m_60713_(Blocks.f_50126_) || below.m_60713_(Blocks.f_50354_)) return false;
        return below.m_60783_(level, pos.m_7495_(), Direction.UP) || below.m_60713_(this) && below.m_61143_(f_56581_) == 8;
    }

    @Override public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        int layers = state.m_61143_(f_56581_);
        if (context.m_43722_().m_150930_(m_5456_()) && layers < 8)
            return !context.m_7058_() || context.m_43719_() == Direction.UP;
        return layers == 1;
    }

    @Override public BlockState m_5573_(BlockPlaceContext context) {
        BlockState here = context.m_43725_().m_8055_(context.m_8083_());
        if (here.m_60713_(this)) return here.m_61124_(f_56581_, Math.min(8, here.m_61143_(f_56581_) + 1));
        return m_49966_();
    }
}
