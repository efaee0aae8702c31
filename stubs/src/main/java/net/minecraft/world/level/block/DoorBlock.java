// Stand-in for net.minecraft.world.level.block.DoorBlock of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A two-block door: a 3-pixel panel on one side of its cell, opened and closed (both halves) by use. */
public class DoorBlock extends Block {
    public static final DirectionProperty f_52726_ = BlockStateProperties.f_61374_;
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;
    public static final EnumProperty<DoorHingeSide> f_52728_ = BlockStateProperties.f_61394_;
    public static final BooleanProperty f_52729_ = BlockStateProperties.f_61448_;
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.f_61401_;
    private static final VoxelShape SOUTH = m_49796_(0, 0, 0, 16, 16, 3), NORTH = m_49796_(0, 0, 13, 16, 16, 16),
            WEST = m_49796_(13, 0, 0, 16, 16, 16), EAST = m_49796_(0, 0, 0, 3, 16, 16);

    public DoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_52726_, Direction.NORTH).m_61124_(f_52727_, false).m_61124_(f_52728_, DoorHingeSide.LEFT)
                .m_61124_(f_52729_, false).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52730_, f_52726_, f_52727_, f_52728_, f_52729_);
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.m_61143_(f_52726_);
        if (state.m_61143_(f_52727_)) {
            boolean right = state.m_61143_(f_52728_) == DoorHingeSide.RIGHT;
            facing = right ? Rotation.COUNTERCLOCKWISE_90.m_55954_(facing) : Rotation.CLOCKWISE_90.m_55954_(facing);
        }
        return switch (facing) { case SOUTH -> SOUTH; case WEST -> WEST; case EAST -> EAST; default -> NORTH; };
    }

    /**
     * Minecraft returns PASS here when the door's block set type cannot be opened by hand, as for
     * iron doors; this stub has no such type and always toggles OPEN, with no sound or game event,
     * and sets the other half itself rather than leaving that to the neighbour shape update.
     */
    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        BlockState toggled = state.m_61122_(f_52727_);
        level.m_7731_(pos, toggled, 10);
        BlockPos other = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState otherState = level.m_8055_(other);
        if (otherState.m_60713_(this)) level.m_7731_(other, otherState.m_61124_(f_52727_, toggled.m_61143_(f_52727_)), 10);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
