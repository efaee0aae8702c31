// Stand-in for net.minecraft.world.item.Tiers of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Only two tiers exist here; the game's Tiers also has wood, stone, iron and gold.
 */
public enum Tiers implements Tier {
    DIAMOND(3, 1561, 8.0F, 3.0F, 10, () -> Ingredient.m_43929_(Items.f_42415_)),
    NETHERITE(4, 2031, 9.0F, 4.0F, 15, () -> Ingredient.m_43929_(Items.f_42418_));

    private final int level, uses, enchantmentValue;
    private final float speed, damage;
    private final Supplier<Ingredient> repairIngredient;
    private Ingredient repair;

    Tiers(int level, int uses, float speed, float damage, int enchantmentValue, Supplier<Ingredient> repairIngredient) {
        this.level = level; this.uses = uses; this.speed = speed; this.damage = damage;
        this.enchantmentValue = enchantmentValue; this.repairIngredient = repairIngredient;
    }

    @Override public int m_6609_() { return uses; }
    @Override public float m_6631_() { return damage; }
    @Override public int m_6601_() { return enchantmentValue; }
    @Override public Ingredient m_6282_() { if (repair == null) repair = repairIngredient.get(); return repair; }
}
