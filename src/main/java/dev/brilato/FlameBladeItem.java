/*
 * Defines a diamond-tier sword that accepts only three enchantments and repairs with the flame
 * talisman. In the main hand it gains an attribute modifier sized from the stack's
 * Enchantments.f_44981_ level. fireLevel and fireSeconds both read that level; the first sizes the
 * modifier, the second feeds the m_7579_ override, which FlameCombat also uses for direct player
 * attacks. Durability loss and tooltip text are delegated to ArtifactCosts and ItemLegend.
 */
package dev.brilato;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import dev.brilato.client.BladeClientExtension;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

public final class FlameBladeItem extends SwordItem {
    public FlameBladeItem() {
        super(Tiers.DIAMOND, 4, -2.4F, new Item.Properties().m_41486_());
    }

    @Override
    public boolean m_6832_(ItemStack blade, ItemStack material) {
        return material.m_150930_(BrilaTo.TALISMAN.get()) || super.m_6832_(blade, material);
    }

    public static int fireLevel(ItemStack stack) {
        return EnchantmentSpellMath.fire(EnchantmentHelper.m_44843_(Enchantments.f_44981_, stack));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // Copies the superclass map into a new HashMultimap so the extra put below cannot alter
        // the map the superclass returned.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create(super.getAttributeModifiers(slot, stack));

        if (slot == EquipmentSlot.MAINHAND && fireLevel(stack) > 0) {
            // The fixed UUID gives the modifier the same identity on every call; its amount comes
            // from EnchantmentSpellMath.fireBonus, and the modifier is skipped entirely when
            // fireLevel is 0.
            modifiers.put(Attributes.f_22281_, new AttributeModifier(
                UUID.fromString("c248e7fc-f081-4c11-a291-438d54811460"),
                "Flame mastery", EnchantmentSpellMath.fireBonus(fireLevel(stack)),
                AttributeModifier.Operation.ADDITION));
        }
        return modifiers;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new BladeClientExtension());
    }

    public static int fireSeconds(ItemStack stack) {
        // Level 0 gives 7 and level 2 gives 15, adding 4 for each level of Enchantments.f_44981_.
        return 7 + 4 * EnchantmentHelper.m_44843_(Enchantments.f_44981_, stack);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity wielder) {
        target.m_20254_(fireSeconds(stack));
        return super.m_7579_(stack, target, wielder);
    }

    private static boolean allowed(Enchantment enchantment) {
        return enchantment == Enchantments.f_44986_ || enchantment == Enchantments.f_44962_
            || enchantment == Enchantments.f_44981_;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return allowed(enchantment);
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // allMatch is true for a book with no enchantments, so such a book is accepted; a book
        // holding any enchantment outside the three is rejected as a whole.
        return EnchantmentHelper.m_44831_(book).keySet().stream().allMatch(FlameBladeItem::allowed);
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity,
        Consumer<T> onBroken) {
        // Forge applies the returned value as the durability loss, so ArtifactCosts.damage
        // replaces the requested amount, and onBroken is not called here.
        return ArtifactCosts.damage(entity, amount);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        ItemLegend.append(tooltip, "flame_blade", stack);
    }
}
