// Stand-in for net.minecraft.world.level.block.ChainBlock of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A thin chain along its axis. */
public class ChainBlock extends RotatedPillarBlock {
    private static final VoxelShape Y_AXIS = m_49796_(6.5, 0, 6.5, 9.5, 16, 9.5);
    private static final VoxelShape Z_AXIS = m_49796_(6.5, 6.5, 0, 9.5, 9.5, 16);
    private static final VoxelShape X_AXIS = m_49796_(0, 6.5, 6.5, 16, 9.5, 9.5);

    /**
     * This stub adds no waterlogged property of its own, though the game's ChainBlock has one.
     */
    public ChainBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(f_55923_)) { case X -> X_AXIS; case Z -> Z_AXIS; default -> Y_AXIS; };
    }
}
