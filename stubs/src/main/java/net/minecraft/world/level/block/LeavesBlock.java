// Stand-in for net.minecraft.world.level.block.LeavesBlock of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Leaves: distance to the nearest log and whether a player placed them (persistent leaves never decay). */
public class LeavesBlock extends Block {
    public static final IntegerProperty f_54418_ = BlockStateProperties.f_61414_;
    public static final BooleanProperty f_54419_ = BlockStateProperties.f_61447_;

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_54418_, 7).m_61124_(f_54419_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54418_, f_54419_); }

    /**
     * Distance stays 7 here; the game works it out from nearby logs when placing.
     */
    @Override public BlockState m_5573_(BlockPlaceContext context) { return m_49966_().m_61124_(f_54419_, true); }
}
