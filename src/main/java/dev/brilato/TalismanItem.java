/*
 * Stackable, fire-resistant casting talisman with 8 durability; using it in the main hand casts
 * through SpellManager, and clicking a block with it does the same. ArtifactCosts.talismanDamage
 * decides durability loss, and each inventory tick passes the stack to ArtifactCosts.clampLegacy.
 * Only two enchantments are accepted, both at the table and from books.
 */
package dev.brilato;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class TalismanItem extends Item {
    public TalismanItem() {
        super(new Item.Properties().m_41503_(8).m_41486_());
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { ArtifactCosts.clampLegacy(stack, level); }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // Damaged talismans don't stack, so each one keeps its own durability; undamaged ones
        // stack to 16.
        return stack.m_41768_() ? 1 : 16;
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    @Override
    public int m_6473_() {
        // Enchantability used by the enchanting table.
        return 15;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) { return enchantment == Enchantments.f_44986_ || enchantment == Enchantments.f_44962_; }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // allMatch requires every enchantment on the book to be allowed, and a book with no
        // enchantments also passes.
        return EnchantmentHelper.m_44831_(book).keySet().stream().allMatch(enchantment -> enchantment == Enchantments.f_44986_ || enchantment == Enchantments.f_44962_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Off-hand use passes without casting.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        // Only the server side casts; sidedSuccess then reports success on the client and consume
        // on the server.
        if (player instanceof ServerPlayer sp) SpellManager.cast(sp,true);
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // Clicking a block is treated like using the item in the air; with no player it passes.
        return player == null ? InteractionResult.PASS : m_7203_(context.m_43725_(), player, context.m_43724_()).m_19089_();
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) { return ArtifactCosts.talismanDamage(entity, amount); }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        ItemLegend.append(tooltip, "flame_talisman", stack);
    }
}
