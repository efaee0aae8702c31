// Stand-in for net.minecraft.world.level.block.BaseFireBlock of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Fire: a flat shape that sets what walks into it on fire. */
public abstract class BaseFireBlock extends Block {
    private static final VoxelShape DOWN_AABB = m_49796_(0, 0, 0, 16, 1, 16);
    private final float fireDamage;

    public BaseFireBlock(BlockBehaviour.Properties properties, float fireDamage) {
        super(properties);
        this.fireDamage = fireDamage;
    }

    /** getState: the fire that would burn at this position. */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) {
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft", "fire")).m_49966_();
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return DOWN_AABB; }

    @Override public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!entity.m_5825_()) entity.m_20254_(8);
    }

    @Override public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        if (!oldState.m_60713_(state.m_60734_()) && !state.m_60710_(level, pos)) level.m_7471_(pos, false);
    }
}
