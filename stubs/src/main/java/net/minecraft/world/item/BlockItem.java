// Stand-in for net.minecraft.world.item.BlockItem of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** An item that places its block where it is used on a block face. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        // The game fills this map when the item is registered, not when it is constructed.
        f_41373_.put(block, this);
    }

    @Override public InteractionResult m_6225_(UseOnContext context) { return m_40576_(new BlockPlaceContext(context)); }

    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) return InteractionResult.FAIL;
        BlockState state = m_5965_(context);
        if (state == null) return InteractionResult.FAIL;
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        BlockState placed = level.m_8055_(pos);
        if (placed.m_60713_(state.m_60734_())) placed.m_60734_().m_6402_(level, pos, placed, player, stack);
        // The game also plays the placing sound here.
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Nullable protected BlockState m_5965_(BlockPlaceContext context) {
        BlockState state = block.m_5573_(context);
        // The game also rejects a state whose collision shape would overlap an entity.
        return state != null && state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override public String m_5524_() { return block.m_7705_(); }

    @Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        block.m_5871_(stack, level, tooltip, flag);
    }
}
