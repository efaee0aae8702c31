// Stand-in for net.minecraft.world.item.enchantment.EnchantmentHelper of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Reads enchantments from a stack's tag: "Enchantments" (or "StoredEnchantments" on an enchanted book), each {id, lvl}. */
public class EnchantmentHelper {
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        ListTag list = entries(stack);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment enchantment = id == null ? null : BuiltInRegistries.f_256876_.m_7745_(id);
            if (enchantment != null) result.put(enchantment, level(entry));
        }
        return result;
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation wanted = BuiltInRegistries.f_256876_.m_7981_(enchantment);
        // Because entries() is shared, an enchanted book's StoredEnchantments count here, unlike
        // the game, which reads only the stack's Enchantments tag for this level.
        ListTag list = entries(stack);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            if (id != null && id.equals(wanted)) return level(entry);
        }
        return 0;
    }

    /** getEnchantmentLevel: the highest level among the entity's items in the enchantment's slots. */
    public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
        int best = 0;
        for (ItemStack stack : enchantment.m_44684_(entity).values()) best = Math.max(best, m_44843_(enchantment, stack));
        return best;
    }

    public static boolean m_44934_(LivingEntity entity) { return m_44836_(Enchantments.f_44971_, entity) > 0; }

    private static ListTag entries(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        boolean book = id != null && id.m_135827_().equals("minecraft") && id.m_135815_().equals("enchanted_book");
        if (book) return tag == null ? new ListTag() : tag.m_128437_("StoredEnchantments", 10);
        return stack.m_41785_();
    }

    private static int level(CompoundTag entry) { return Math.max(0, Math.min(255, entry.m_128451_("lvl"))); }
}
