// Stand-in for net.minecraft.world.level.block.LightningRodBlock of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A lightning rod: a thin rod along its facing that is powered for 8 ticks after lightning strikes it. */
public class LightningRodBlock extends Block {
    public static final DirectionProperty f_52588_ = BlockStateProperties.f_61372_;
    public static final BooleanProperty f_153703_ = BlockStateProperties.f_61448_;
    private static final VoxelShape Y_AXIS = m_49796_(6, 0, 6, 10, 16, 10);
    private static final VoxelShape Z_AXIS = m_49796_(6, 6, 0, 10, 10, 16);
    private static final VoxelShape X_AXIS = m_49796_(0, 6, 6, 16, 10, 10);

    public LightningRodBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_52588_, Direction.UP).m_61124_(f_153703_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_52588_, f_153703_); }

    /**
     * Only the clicked face is set; Minecraft also sets WATERLOGGED from the fluid at the spot, a
     * property this stub does not define.
     */
    @Override public BlockState m_5573_(BlockPlaceContext context) { return m_49966_().m_61124_(f_52588_, context.m_43719_()); }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(f_52588_)) {
            case EAST, WEST -> X_AXIS;
            case NORTH, SOUTH -> Z_AXIS;
            default -> Y_AXIS;
        };
    }

    /** onLightningStrike: powers the rod; a scheduled tick 8 ticks later turns it off. */
    public void m_153760_(BlockState state, Level level, BlockPos pos) {
        // No level event for the spark particles is sent and this class defines no redstone
        // output, where Minecraft's powered rod gives signal 15.
        level.m_7731_(pos, state.m_61124_(f_153703_, true), 3);
        level.m_186460_(pos, this, 8);
    }

    @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.m_61143_(f_153703_)) level.m_7731_(pos, state.m_61124_(f_153703_, false), 3);
    }
}
