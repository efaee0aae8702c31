// Stand-in for net.minecraft.world.item.enchantment.Enchantment of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item.enchantment;

import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
    private final EquipmentSlot[] slots;
    private final Enchantment.Rarity rarity;
    public final EnchantmentCategory f_44672_;
    @Nullable protected String f_44673_;

    protected Enchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
    }

    public Map<EquipmentSlot, ItemStack> m_44684_(LivingEntity entity) {
        Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : slots) {
            ItemStack stack = entity.m_6844_(slot);
            if (!stack.m_41619_()) items.put(slot, stack);
        }
        return items;
    }

    public int m_6586_() { return 1; }
    public boolean m_6589_() { return false; }

    public String m_44704_() {
        if (f_44673_ == null) {
            ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(this);
            // An unregistered enchantment gets "enchantment.unregistered" here, where the game
            // gives "enchantment.unregistered_sadface"; a "/" in the path is also kept rather than
            // turned into ".".
            f_44673_ = id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
        }
        return f_44673_;
    }

    /** getFullname: the name with its level in roman numerals (the lang file's enchantment.level.N), red for curses. */
    public Component m_44700_(int level) {
        MutableComponent name = Component.m_237115_(m_44704_());
        name.m_130944_(m_6589_() ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || m_6586_() != 1) name.m_7220_(Component.m_237113_(" ")).m_7220_(Component.m_237115_("enchantment.level." + level));
        return name;
    }

    public enum Rarity {
        COMMON(10), UNCOMMON(5), RARE(2), VERY_RARE(1);

        private final int weight;

        Rarity(int weight) { this.weight = weight; }
    }
}
