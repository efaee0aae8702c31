/*
 * Netherite-tier sword with 8000 durability that resists fire, repairable with the lightning
 * talisman item as well as the tier's own material. On a server-side hit it passes the attacker's
 * id and 6 to ThunderManager.residue, then keeps the normal sword hit result. Enchanting is
 * limited to three enchantments, durability loss comes from ArtifactCosts.damage,
 * BladeClientExtension supplies the client extensions, and ItemLegend builds the tooltip.
 */
package dev.brilato;

import dev.brilato.client.BladeClientExtension;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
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

public final class ThunderBladeItem extends SwordItem {
    /**
     * Adds 4 attack damage and -2.4 attack speed on top of the netherite tier.
     */
    public ThunderBladeItem() { super(Tiers.NETHERITE, 4, -2.4F, new Item.Properties().m_41503_(8000).m_41486_()); }
    @Override public boolean m_6832_(ItemStack stack, ItemStack repair) { return repair.m_150930_(BrilaTo.LIGHTNING_TALISMAN.get()) || super.m_6832_(stack, repair); }
    /**
     * Client-side hits skip residue, so only the server applies it.
     */
    @Override public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { if (!target.m_9236_().f_46443_) ThunderManager.residue(target, attacker.m_20148_(), 6); return super.m_7579_(stack, target, attacker); }
    @Override public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) { return enchantment == Enchantments.f_44962_ || enchantment == Enchantments.f_44986_ || enchantment == Enchantments.f_44977_; }
    /**
     * Every enchantment on the book must be one of the three allowed ones, and a book with none
     * also passes.
     */
    @Override public boolean isBookEnchantable(ItemStack stack, ItemStack book) { return EnchantmentHelper.m_44831_(book).keySet().stream().allMatch(enchantment -> enchantment == Enchantments.f_44962_ || enchantment == Enchantments.f_44986_ || enchantment == Enchantments.f_44977_); }
    @Override public void initializeClient(Consumer<IClientItemExtensions> consumer) { consumer.accept(new BladeClientExtension()); }
    /**
     * The returned value replaces the durability loss the game applies.
     */
    @Override public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) { return ArtifactCosts.damage(entity, amount); }
    @Override public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { ItemLegend.append(tooltip, "thunderclap_blade", stack); }
}
