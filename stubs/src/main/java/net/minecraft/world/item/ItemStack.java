// Stand-in for net.minecraft.world.item.ItemStack of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/** A stack of one item: count, damage and everything else in its NBT tag as the game keeps it ("Damage",
 *  "Enchantments" as a list of {id, lvl}, "display" {Name} as component JSON). */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Void) null);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        if (this.item != null && this.item.isDamageable(this)) m_41721_(m_41773_());
    }

    private ItemStack(Void nothing) { this.item = null; this.count = 0; }

    private ItemStack(CompoundTag saved) {
        this.item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(saved.m_128461_("id")));
        this.count = saved.m_128445_("Count");
        if (saved.m_128425_("tag", 10)) this.tag = saved.m_128469_("tag").m_6426_();
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        try {
            ItemStack stack = new ItemStack(saved);
            return stack.item == null || stack.m_41619_() ? f_41583_ : stack;
        } catch (RuntimeException e) {
            return f_41583_;
        }
    }

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int value) { count = value; }
    public void m_41769_(int amount) { m_41764_(count + amount); }
    public void m_41774_(int amount) { m_41769_(-amount); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int newCount) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(newCount);
        return copy;
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public boolean m_204117_(TagKey<Item> key) { return BuiltInRegistries.f_257033_.m_263177_(m_41720_()).m_203656_(key); }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    public int m_41741_() { return m_41720_().getMaxStackSize(this); }

    public boolean m_41753_() { return m_41741_() > 1 && (!m_41763_() || !m_41768_()); }

    // Damage
    public boolean m_41763_() {
        return !m_41619_() && item.isDamageable(this) && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }

    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    public int m_41776_() { return m_41720_().getMaxDamage(this); }

    /** hurt: adds damage, each point avoided with chance level/(level+1) of Unbreaking; true when the stack broke. */
    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) {
        if (!m_41763_()) return false;
        if (amount > 0) {
            int unbreaking = EnchantmentHelper.m_44843_(Enchantments.f_44986_, this);
            int avoided = 0;
            // For armour the game lets a point through outright 60% of the time before this roll,
            // so the point is avoided with chance 0.4·level/(level+1); here every item uses
            // level/(level+1).
            for (int i = 0; unbreaking > 0 && i < amount; i++) if (random.m_188503_(unbreaking + 1) > 0) avoided++;
            amount -= avoided;
            if (amount <= 0) return false;
        }
        // The game also fires the item-durability advancement trigger here for a non-null player;
        // this stub never uses player.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    /** hurtAndBreak: server side only, never for players in creative; a broken stack calls onBroken and shrinks. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_ || entity instanceof Player player && player.m_150110_().f_35937_ || !m_41763_()) return;
        amount = m_41720_().damageItem(this, amount, entity, onBroken);
        if (m_220157_(amount, entity.m_217043_(), entity instanceof ServerPlayer sp ? sp : null)) {
            onBroken.accept(entity);
            // The game also counts the broken-item stat for a player here.
            m_41774_(1);
            m_41721_(0);
        }
    }

    // Tag
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    @Nullable public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }

    public CompoundTag m_41698_(String key) {
        if (tag != null && tag.m_128425_(key, 10)) return tag.m_128469_(key);
        CompoundTag element = new CompoundTag();
        m_41784_().m_128365_(key, element);
        return element;
    }

    @Nullable public CompoundTag m_41737_(String key) { return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null; }

    // Names
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            try {
                Component name = Component.Serializer.m_130701_(display.m_128461_("Name"));
                // The game also removes a Name that parses to null, not only one that throws.
                if (name != null) return name;
            } catch (RuntimeException ignored) {
                display.m_128473_("Name");
            }
        }
        return m_41720_().m_7626_(this);
    }

    public ItemStack m_41714_(@Nullable Component name) {
        CompoundTag display = m_41698_("display");
        if (name != null) display.m_128359_("Name", Component.Serializer.m_130703_(name));
        else display.m_128473_("Name");
        return this;
    }

    public boolean m_41788_() {
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", 8);
    }

    public Rarity m_41791_() { return m_41720_().m_41460_(this); }

    // Enchantments
    public ListTag m_41785_() { return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag(); }

    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag root = m_41784_();
        if (!root.m_128425_("Enchantments", 9)) root.m_128365_("Enchantments", new ListTag());
        ListTag list = root.m_128437_("Enchantments", 10);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(BuiltInRegistries.f_256876_.m_7981_(enchantment)));
        entry.m_128376_("lvl", (short) level);
        list.add(entry);
        root.m_128365_("Enchantments", list);
    }

    public boolean m_41793_() { return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty(); }

    // Actions the game routes to the item
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    /**
     * The game first applies adventure-mode place rules and counts the item-used stat on success.
     */
    public InteractionResult m_41661_(UseOnContext context) { return m_41720_().m_6225_(context); }

    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    /**
     * The game counts the item-used stat when hurtEnemy returns true; this stub drops the result.
     */
    public void m_41640_(LivingEntity target, Player attacker) { m_41720_().m_7579_(this, target, attacker); }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        // The game reads "AttributeModifiers" from the stack's tag when present and fires Forge's
        // ItemAttributeModifierEvent; here only the item's own modifiers count.
        return HashMultimap.create(m_41720_().getAttributeModifiers(slot, this));
    }

    /** getTooltipLines: name, the item's hover text, enchantments, then Forge's ItemTooltipEvent. */
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        MutableComponent name = Component.m_237119_().m_7220_(m_41786_()).m_130944_(m_41791_().f_43022_);
        if (m_41788_()) name.m_130944_(ChatFormatting.ITALIC);
        lines.add(name);
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        // The game lists enchantments only when HideFlags allows, and also adds dye colour,
        // attribute modifiers and unbreakable, plus durability and the item id with advanced
        // tooltips.
        for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44831_(this).entrySet())
            lines.add(e.getKey().m_44700_(e.getValue()));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
