/*
 * Declares the altar block with fixed properties, including a light function that always returns
 * 5, and appends the time_altar legend after the default tooltip.
 */
package dev.brilato;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;

public final class TimeAltarBlock extends Block {
    public TimeAltarBlock(){super(Properties.m_284310_().m_60913_(50,1200).m_60999_().m_60953_(s->5));}
    @Override public void m_5871_(ItemStack s,BlockGetter g,List<Component> l,TooltipFlag f){super.m_5871_(s,g,l,f);ItemLegend.append(l,"time_altar",s);}
}
