// Stand-in for net.minecraft.world.item.Item of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** An item type. The Forge additions (getMaxStackSize(stack), damageItem, canApplyAtEnchantingTable ...) live here too. */
public class Item implements ItemLike {
    public static final Map<Block, Item> f_41373_ = new HashMap<>();
    protected static final UUID f_41374_ = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    protected static final UUID f_41375_ = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final boolean fireResistant;
    @Nullable private String descriptionId;
    private Object renderProperties;
    private boolean renderPropertiesAsked;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.fireResistant = properties.fireResistant;
    }

    @Override public Item m_5456_() { return this; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The game starts eating here when the item is edible; this stub keeps no food, so it
        // always passes with the held stack.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { }

    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { }

    public int m_6473_() { return 0; }

    public boolean m_8120_(ItemStack stack) { return getMaxStackSize(stack) == 1 && m_41465_(); }

    public boolean m_6832_(ItemStack stack, ItemStack repair) { return false; }

    public boolean m_41386_(DamageSource source) { return !fireResistant || !source.m_269533_(DamageTypeTags.f_268745_); }

    public Rarity m_41460_(ItemStack stack) {
        if (!stack.m_41793_()) return rarity;
        return switch (rarity) { case COMMON, UNCOMMON -> Rarity.RARE; case RARE -> Rarity.EPIC; default -> rarity; };
    }

    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }

    public String m_5671_(ItemStack stack) { return m_5524_(); }

    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
            descriptionId = id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_41466_() { return Component.m_237115_(m_5524_()); }

    public final int m_41459_() { return maxStackSize; }

    public final int m_41462_() { return maxDamage; }

    public boolean m_41465_() { return maxDamage > 0; }

    public boolean m_41475_() { return fireResistant; }

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }

    // Forge (IForgeItem)
    public int getMaxStackSize(ItemStack stack) { return m_41459_(); }

    public int getMaxDamage(ItemStack stack) { return m_41462_(); }

    public boolean isDamageable(ItemStack stack) { return m_41465_(); }

    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) { return amount; }

    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) { return enchantment.f_44672_.m_7454_(stack.m_41720_()); }

    public boolean isBookEnchantable(ItemStack stack, ItemStack book) { return true; }

    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) { return false; }

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) { return m_7167_(slot); }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) { }

    /** The IClientItemExtensions this item gave in initializeClient, asked once (Forge does this when the item is made on the client). */
    public Object getRenderPropertiesInternal() {
        if (!renderPropertiesAsked) {
            renderPropertiesAsked = true;
            initializeClient(properties -> renderProperties = properties);
        }
        return renderProperties;
    }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? super.toString() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;

        public Item.Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            maxStackSize = size;
            return this;
        }

        public Item.Properties m_41499_(int damage) { return maxDamage == 0 ? m_41503_(damage) : this; }

        public Item.Properties m_41503_(int damage) { maxDamage = damage; maxStackSize = 1; return this; }

        public Item.Properties m_41497_(Rarity value) { rarity = value; return this; }

        public Item.Properties m_41486_() { fireResistant = true; return this; }
    }
}
