/*
 * Consumable scroll storing its stop length in the TimeSeconds tag, always read or written clamped
 * to 10..60. Stacks hold up to 16. Using it on the server starts a TimeMagic stop, lowers the
 * user's health and consumes one scroll, then grants spell experience.
 */
package dev.brilato;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class TimeScrollItem extends Item {
    public TimeScrollItem(){super(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC));}
    /**
     * Enchantment value 15; enchanting is allowed, but only for the two enchantments listed below.
     */
    @Override public int m_6473_(){return 15;}
    @Override public boolean m_8120_(ItemStack stack){return true;}
    @Override public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment){return enchantment==Enchantments.f_44962_||enchantment==Enchantments.f_44986_;}
    /**
     * A book is accepted only if every enchantment on it passes the table check.
     */
    @Override public boolean isBookEnchantable(ItemStack stack, ItemStack book){return EnchantmentHelper.m_44831_(book).keySet().stream().allMatch(e->canApplyAtEnchantingTable(stack,e));}
    public static ItemStack scroll(int seconds){ItemStack s=new ItemStack(BrilaTo.TIME_SCROLL.get());s.m_41784_().m_128405_("TimeSeconds",Math.max(10,Math.min(60,seconds)));return s;}
    /**
     * A missing tag reads 0, so it reports 10 seconds.
     */
    public static int seconds(ItemStack s){return Math.max(10,Math.min(60,s.m_41784_().m_128451_("TimeSeconds")));}
    @Override public Component m_7626_(ItemStack s){return Component.m_237110_("item.brilato.time_scroll.duration",Component.m_237115_("item.brilato.time_scroll"),seconds(s));}
    /**
     * If the stop is refused, nothing is consumed. Otherwise, unless the player is in creative
     * instant-build, health above max*(1-0.8*costFactor) is cut to it, minimum 1: level 0 with 20
     * max health reserves 4, level 100 keeps full health. Experience is 120 plus twice the
     * seconds, e.g. 240 for 60.
     */
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level,Player player,InteractionHand hand){ItemStack s=player.m_21120_(hand);if(player instanceof ServerPlayer serverPlayer){int duration=seconds(s);if(!TimeMagic.begin(serverPlayer,duration))return InteractionResultHolder.m_19100_(s);if(!player.m_150110_().f_35937_){double costFactor=TimeMath.costFactor(player.f_36078_);float reserved=(float)(player.m_21233_()*(1.0-0.8*costFactor));if(player.m_21223_()>reserved)player.m_21153_(Math.max(1,reserved));s.m_41774_(1);}SpellExperience.cast(serverPlayer,120+duration*2);}return InteractionResultHolder.m_19092_(s,level.f_46443_);
    }
    @Override public void m_7373_(ItemStack s,@Nullable Level level,List<Component>tip,TooltipFlag flag){ItemLegend.append(tip,"time_scroll",s);}
}
