/*
 * Gives a skill radius: the base plus 5 blocks per point, summed over four enchantment levels on
 * the stack. Two levels pass through EnchantmentSpellMath, one is clamped to 0..3 and one to 0..1.
 * Example: base 8, clamped levels 2 and 1, and both helper results 0 give 8 + 5 * 3 = 23.
 */
package dev.brilato;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public final class ArtifactRange {
    public static double radius(double base, ItemStack stack) {
        return base + 5 * (EnchantmentSpellMath.fire(
            EnchantmentHelper.m_44843_(Enchantments.f_44981_, stack))
            + EnchantmentSpellMath.sharp(
                EnchantmentHelper.m_44843_(Enchantments.f_44977_, stack))
            + Math.max(0, Math.min(3,
                EnchantmentHelper.m_44843_(Enchantments.f_44986_, stack)))
            + Math.max(0, Math.min(1,
                EnchantmentHelper.m_44843_(Enchantments.f_44962_, stack))));
    }
    private ArtifactRange() {}
}
