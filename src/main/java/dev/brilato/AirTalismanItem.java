/*
 * Defines an item whose stacking and enchanting rules are fixed here, while its inventory
 * callback, damage handling and tooltip text are handed to ArtifactCosts and ItemLegend.
 */
package dev.brilato;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class AirTalismanItem extends Item {
    /**
     * The constructor passes 640 to m_41503_ on fresh properties; no other property is set.
     */
    public AirTalismanItem() { super(new Item.Properties().m_41503_(640)); }

    @Override public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean inHand) { ArtifactCosts.clampLegacy(stack, level); }
    @Override public int m_6473_() { return 15; }
    /**
     * A stack for which m_41768_ holds stacks to 1, and any other stack stacks to 16.
     */
    @Override public int getMaxStackSize(ItemStack stack) { return stack.m_41768_() ? 1 : 16; }
    @Override public boolean m_8120_(ItemStack stack) { return true; }
    @Override public boolean m_6832_(ItemStack stack, ItemStack material) { return material.m_150930_(Items.f_42741_); }
    /**
     * Only Enchantments.f_44962_ and f_44986_ are accepted at the table, and the book check below
     * uses the same pair.
     */
    @Override public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) { return enchantment == Enchantments.f_44962_ || enchantment == Enchantments.f_44986_; }
    @Override public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // Every enchantment on the book must be one of the two; allMatch over an empty map is
        // true, so a book with no enchantments passes.
        return EnchantmentHelper.m_44831_(book).keySet().stream().allMatch(enchantment -> enchantment == Enchantments.f_44962_ || enchantment == Enchantments.f_44986_);
    }
    /**
     * The result comes wholly from ArtifactCosts.talismanDamage on the entity and amount; the
     * stack and onBroken are not used here.
     */
    @Override public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) { return ArtifactCosts.talismanDamage(entity, amount); }
    @Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        ItemLegend.append(tooltip, "air_talisman", stack);
    }
}
