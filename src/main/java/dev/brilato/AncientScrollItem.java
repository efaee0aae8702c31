/*
 * Item whose tooltip lines come from ItemLegend under the "ancient_scroll" key. Using it sends a
 * fixed translated message on the server and returns a success that depends on which side is
 * running, without consuming the stack.
 */
package dev.brilato;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class AncientScrollItem extends Item {
   public AncientScrollItem() { super(new Properties()); }

   @Override
   public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
      ItemLegend.append(tooltip, "ancient_scroll", stack);
   }

   @Override
   public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
      // Sent only server-side, so the player sees the message once rather than once per side.
      if (!level.f_46443_) player.m_5661_(Component.m_237115_("message.brilato.ancient_scroll"), false);
      return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
   }
}
