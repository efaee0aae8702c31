// Stand-in for net.minecraft.world.level.block.state.BlockState of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, ImmutableMap<Property<?>, Comparable<?>> values) { super(owner, values); }

    @Override protected BlockState m_7160_() { return this; }

    /** Forge (IForgeBlockState): the light this state gives off at a position. */
    public int getLightEmission(BlockGetter level, BlockPos pos) { return m_60734_().getLightEmission(this, level, pos); }
}
