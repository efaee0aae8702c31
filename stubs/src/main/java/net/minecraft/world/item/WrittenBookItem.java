// Stand-in for net.minecraft.world.item.WrittenBookItem of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A written book: its tooltip names the author; using it opens the book, whose screen shows the title and the first page. */
public class WrittenBookItem extends Item {
    public WrittenBookItem(Item.Properties properties) { super(properties); }

    @Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && !tag.m_128461_("author").isEmpty())
            tooltip.add(Component.m_237110_("book.byAuthor", tag.m_128461_("author")).m_130940_(ChatFormatting.GRAY));
    }

    /** use: the server has the book's pages resolved and the client open the book screen. */
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && stack.m_41783_() != null) {
            stack.m_41783_().m_128379_("resolved", true);
            ListTag pages = stack.m_41783_().m_128437_("pages", 8);
            String first = pages.isEmpty() ? "" : Component.Serializer.m_130701_(pages.m_128778_(0)).getString();
            standin.Sink.emit("screen", "book \"" + stack.m_41786_().getString() + "\", page 1 of " + pages.size() + ": " + first);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
