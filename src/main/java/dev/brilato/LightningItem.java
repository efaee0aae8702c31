/*
 * Item with two variants picked by a flag. The talisman has 8 durability, enchantability 15, only
 * two permitted enchantments, and its own ArtifactCosts damage rule and per-tick clampLegacy. The
 * shard is built with m_41486_ and routes damage through ArtifactCosts.damage. Both take their
 * tooltips from ItemLegend under a key for their variant.
 */
package dev.brilato;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class LightningItem extends Item
{
    private final boolean talisman;

    public LightningItem(boolean talisman)
    {
        super(talisman ? new Properties().m_41503_(8) : new Properties().m_41486_());
        this.talisman = talisman;
    }

    /**
     * The talisman stacks to 16, or to 1 when stack.m_41768_() is true. The shard always stacks to
     * 64.
     */
    @Override public int getMaxStackSize(ItemStack stack) { return talisman ? stack.m_41768_() ? 1 : 16 : 64; }
    @Override public boolean m_8120_(ItemStack stack) { return talisman; }
    @Override public int m_6473_() { return talisman ? 15 : 0; }

    @Override public boolean m_41386_(DamageSource source)
    {
        // For the shard, sources of DamageTypes.f_268450_ return false whatever the superclass
        // says. The talisman defers to the superclass alone.
        return (talisman || !source.m_276093_(DamageTypes.f_268450_)) && super.m_41386_(source);
    }

    @Override public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment)
    {
        // Only the talisman accepts enchantments, and only these two.
        return talisman && (enchantment == Enchantments.f_44986_ || enchantment == Enchantments.f_44962_);
    }

    @Override public boolean isBookEnchantable(ItemStack stack, ItemStack book)
    {
        // A book qualifies only if every enchantment on it is one of the two. An empty map passes,
        // because allMatch on an empty stream is true.
        return talisman && EnchantmentHelper.m_44831_(book).keySet().stream().allMatch(enchantment ->
                enchantment == Enchantments.f_44986_ || enchantment == Enchantments.f_44962_);
    }

    @Override public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> breakCallback)
    {
        // Durability loss is decided entirely by ArtifactCosts for both variants.
        return talisman ? ArtifactCosts.talismanDamage(entity, amount) : ArtifactCosts.damage(entity, amount);
    }

    @Override public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected)
    {
        // Runs on every inventory tick, but only the talisman is passed to clampLegacy.
        if (talisman) ArtifactCosts.clampLegacy(stack, level);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag)
    {
        ItemLegend.append(tooltip, talisman ? "lightning_talisman" : "lightning_shard", stack);
    }
}
