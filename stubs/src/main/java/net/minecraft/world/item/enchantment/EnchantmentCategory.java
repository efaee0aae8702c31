// Stand-in for net.minecraft.world.item.enchantment.EnchantmentCategory of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

/** Which items an enchantment fits. The stand-in has no armour item class, so the armour categories match nothing. */
public enum EnchantmentCategory {
    ARMOR, ARMOR_HEAD, ARMOR_CHEST,
    WEAPON { @Override public boolean m_7454_(Item item) { return item instanceof SwordItem; } },
    BREAKABLE { @Override public boolean m_7454_(Item item) { return item.m_41465_(); } };

    public boolean m_7454_(Item item) { return false; }
}
