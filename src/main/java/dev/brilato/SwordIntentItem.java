/*
 * Defines a netherite-tier sword whose bonus attack damage and hit effect depend on one
 * enchantment's level, read through sharpness(). It limits enchanting to three enchantments and
 * repairs only with the heart of swords item. Durability loss is routed through ArtifactCosts.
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

public final class SwordIntentItem extends SwordItem {
    public SwordIntentItem() {
        // SwordItem receives attack bonus 7 and speed modifier -2.4; durability is 3000.
        super(Tiers.NETHERITE, 7, -2.4F, new Properties().m_41503_(3_000).m_41486_());
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        return repair.m_150930_(BrilaTo.HEART_OF_SWORDS.get());
    }

    public static int sharpness(ItemStack stack) {
        // EnchantmentSpellMath.sharp turns the enchantment's level into the value read by the
        // attack bonus and the hit effect.
        return EnchantmentSpellMath.sharp(EnchantmentHelper.m_44843_(Enchantments.f_44977_, stack));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // Copying into a new HashMultimap lets the bonus be added without altering the map
        // returned by the superclass.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create(super.getAttributeModifiers(slot, stack));
        int sharpness = sharpness(stack);
        if (slot == EquipmentSlot.MAINHAND && sharpness > 0) {
            // A fixed UUID gives the modifier the same identity on every call. It is added only in
            // the main hand and only when sharpness is positive.
            modifiers.put(Attributes.f_22281_, new AttributeModifier(
                    UUID.fromString("5c281c62-d049-4830-bdc6-02ece7723f10"),
                    "Sword mastery",
                    EnchantmentSpellMath.swordAttributeBonus(sharpness),
                    AttributeModifier.Operation.ADDITION
            ));
        }
        return modifiers;
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Extra damage goes only to targets that are not friendly and that SwordTargeting allows;
        // the superclass hit handling runs either way.
        if (!SaintSummoning.friendly(attacker, target) && SwordTargeting.canHit(attacker.m_20148_(), target.m_20148_())) {
            SwordPercentage.take(target, 0.0, sharpness(stack));
        }
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new BladeClientExtension());
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return enchantment == Enchantments.f_44962_
                || enchantment == Enchantments.f_44986_
                || enchantment == Enchantments.f_44977_;
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // A book is accepted only if every enchantment on it is one of the three allowed at the
        // table. A book with no enchantments passes, because allMatch on an empty stream is true.
        return EnchantmentHelper.m_44831_(book).keySet().stream().allMatch(enchantment ->
                enchantment == Enchantments.f_44962_
                        || enchantment == Enchantments.f_44986_
                        || enchantment == Enchantments.f_44977_
        );
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) {
        return ArtifactCosts.damage(entity, amount);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
        // Tooltip lines come from the shared legend under the sword_intent key.
        ItemLegend.append(lines, "sword_intent", stack);
    }
}
