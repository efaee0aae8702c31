// Stand-in for net.minecraft.world.item.enchantment.Enchantments of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

/** The vanilla enchantments the mod names, with their maximum levels, registered under their "minecraft:" ids. */
public class Enchantments {
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final EquipmentSlot[] ALL = EquipmentSlot.values();
    private static final EquipmentSlot[] HAND = {EquipmentSlot.MAINHAND};

    public static final Enchantment f_44965_ = register("protection", Enchantment.Rarity.COMMON, EnchantmentCategory.ARMOR, ARMOR, 4);
    public static final Enchantment f_44971_ = register("aqua_affinity", Enchantment.Rarity.RARE, EnchantmentCategory.ARMOR_HEAD, new EquipmentSlot[] {EquipmentSlot.HEAD}, 1);
    public static final Enchantment f_44972_ = register("thorns", Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_CHEST, ARMOR, 3);
    public static final Enchantment f_44977_ = register("sharpness", Enchantment.Rarity.COMMON, EnchantmentCategory.WEAPON, HAND, 5);
    public static final Enchantment f_44981_ = register("fire_aspect", Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, HAND, 2);
    public static final Enchantment f_44986_ = register("unbreaking", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, ALL, 3);
    public static final Enchantment f_44962_ = register("mending", Enchantment.Rarity.RARE, EnchantmentCategory.BREAKABLE, ALL, 1);

    private static Enchantment register(String id, Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel) {
        // Each is a bare Enchantment that overrides only the maximum level; the game uses its own
        // subclasses (protection, damage, thorns and others), which add costs, compatibility rules
        // and effects.
        Enchantment enchantment = new Enchantment(rarity, category, slots) {
            @Override public int m_6586_() { return maxLevel; }
        };
        return Registry.m_122965_(BuiltInRegistries.f_256876_, new ResourceLocation("minecraft", id), enchantment);
    }
}
