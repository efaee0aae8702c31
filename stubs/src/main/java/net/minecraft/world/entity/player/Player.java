// Stand-in for net.minecraft.world.entity.player.Player of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns;
    private final GameProfile gameProfile;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    public int f_36101_;
    private int attackStrengthTicker;
    private float exhaustion;

    public Player(Level level, BlockPos pos, float yaw, GameProfile profile) {
        super(EntityType.f_20532_, level);
        // The profile's id is used as it is. When a profile has no id, Minecraft falls back to an
        // offline UUID derived from the name.
        m_20084_(profile.getId());
        this.gameProfile = profile;
        this.cooldowns = m_7483_();
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1, pos.m_123343_() + 0.5D, yaw, 0.0F);
    }

    /**
     * The eye height is the same in every pose here. Minecraft's player lowers its eyes when
     * crouching, swimming, gliding or sleeping.
     */
    @Override protected float standingEyeHeight(float bodyHeight) { return 1.62F; }

    protected ItemCooldowns m_7483_() { return new ItemCooldowns(); }

    public GameProfile m_36316_() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }

    public abstract boolean m_5833_();
    public abstract boolean m_7500_();

    public boolean m_36341_() { return m_6144_(); }
    public void m_6885_() {}

    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
    public String m_6302_() { return gameProfile.getName(); }
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }

    // ---- equipment lives in the inventory
    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.m_36056_();
        if (slot == EquipmentSlot.OFFHAND) return inventory.f_35976_.get(0);
        return inventory.f_35975_.get(slot.m_20749_());
    }

    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else if (slot == EquipmentSlot.OFFHAND) inventory.f_35976_.set(0, stack);
        else inventory.f_35975_.set(slot.m_20749_(), stack);
    }

    // ---- messages and sounds (the server player sends them to its client)
    public void m_5661_(Component message, boolean actionBar) {}
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    // ---- experience
    public int m_36323_() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    /**
     * Minecraft first posts Forge's XpChange event and raises the score. This stub does neither.
     */
    public void m_6756_(int amount) {
        f_36080_ += (float) amount / (float) m_36323_();
        f_36079_ = Math.max(0, Math.min(Integer.MAX_VALUE, f_36079_ + amount));
        while (f_36080_ < 0.0F) {
            float points = f_36080_ * (float) m_36323_();
            if (f_36078_ > 0) {
                m_6749_(-1);
                f_36080_ = 1.0F + points / (float) m_36323_();
            } else {
                m_6749_(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * (float) m_36323_();
            m_6749_(1);
            f_36080_ /= (float) m_36323_();
        }
    }

    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    public void m_36399_(float amount) { if (!abilities.f_35934_ && !m_9236_().f_46443_) exhaustion = Math.min(exhaustion + amount, 40.0F); }

    // ---- attack
    public float m_36333_() { return (float) (1.0D / m_21133_(Attributes.f_22283_) * 20.0D); }
    public float m_36403_(float partial) { return Math.max(0.0F, Math.min(1.0F, ((float) attackStrengthTicker + partial) / m_36333_())); }
    public void m_36334_() { attackStrengthTicker = 0; }

    /** attack: AttackEntityEvent and the held item's left-click hook, then a hit with the player's attack damage. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        ItemStack held = m_21205_();
        if (!held.m_41619_() && held.m_41720_().onLeftClickEntity(held, this, target)) return;
        if (!target.m_6097_()) return;
        // This attack has no enchantment damage bonus, sweep attack, fire aspect, knockback
        // enchantment or Forge critical-hit event, all of which Minecraft's attack has.
        float damage = (float) m_21133_(Attributes.f_22281_);
        float strength = m_36403_(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        m_36334_();
        if (damage <= 0.0F) return;
        boolean charged = strength > 0.9F;
        boolean crit = charged && f_19789_ > 0.0F && !m_20096_() && !m_6147_() && !m_20069_() && !m_21023_(MobEffects.f_19610_) && !m_20159_()
                && target instanceof LivingEntity && !m_20142_();
        if (crit) damage *= 1.5F;
        int knockback = m_20142_() && charged ? 1 : 0;
        if (!target.m_6469_(m_269291_().m_269075_(this), damage)) return;
        if (knockback > 0 && target instanceof LivingEntity living) {
            living.m_147240_(knockback * 0.5F, Math.sin(Math.toRadians(m_146908_())), -Math.cos(Math.toRadians(m_146908_())));
            m_20256_(m_20184_().m_82542_(0.6D, 1.0D, 0.6D));
            m_6858_(false);
        }
        if (crit) m_5704_(target);
        m_21335_(target);
        if (target instanceof LivingEntity living && !held.m_41619_()) held.m_41640_(living, this);
        m_36399_(0.1F);
    }

    /** canHarmPlayer: players harm each other unless a team forbids it (the stand-in has no teams). */
    public boolean m_7099_(Player other) { return true; }

    public void m_5704_(Entity target) {}
    public void m_5700_(Entity target) {}
    public void m_36346_() {}

    /** interactOn: Forge's EntityInteract event, then the entity's own interaction. */
    public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        if (m_5833_()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, entity);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack held = m_21120_(hand);
        int count = held.m_41613_();
        InteractionResult result = entity.m_6096_(this, hand);
        if (result.m_19077_() && abilities.f_35937_ && held == m_21120_(hand) && held.m_41613_() < count) held.m_41764_(count);
        // When the entity passes, this stub returns PASS. Minecraft then lets the held item act on
        // a living entity, as a name tag or shears do.
        return result.m_19077_() ? result : InteractionResult.PASS;
    }

    // ---- dropping
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) { return m_7197_(stack, false, includeThrower); }

    /** drop: throws the stack from the player's eyes; the server player puts it in the level. */
    public ItemEntity m_7197_(ItemStack stack, boolean scatter, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        // includeThrower is ignored here, while Minecraft records the player as the item's
        // thrower. The plain throw also lacks Minecraft's small random spread.
        item.m_32010_(40);
        if (scatter) {
            float f = f_19796_.m_188501_() * 0.5F, angle = f_19796_.m_188501_() * ((float) Math.PI * 2.0F);
            item.m_20334_(-Math.sin(angle) * f, 0.2D, Math.cos(angle) * f);
        } else {
            Vec3 look = m_20154_().m_82490_(0.3D);
            item.m_20334_(look.f_82479_, look.f_82480_ + 0.1D, look.f_82481_);
        }
        return item;
    }

    @Override protected void m_5907_() {
        super.m_5907_();
        // Minecraft also destroys items with Curse of Vanishing before dropping the rest.
        if (!m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) inventory.m_36071_();
    }

    @Override public int m_213860_() {
        if (!m_9236_().m_46469_().m_46207_(GameRules.f_46133_) && !m_5833_()) return Math.min(f_36078_ * 7, 100);
        return 0;
    }

    @Override protected boolean m_6124_() { return true; }

    // ---- damage
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source)) return false;
        if (abilities.f_35934_ && !source.m_269533_(DamageTypeTags.f_268738_)) return false;
        // Damage is not scaled by difficulty here. Minecraft's player takes no difficulty-scaled
        // damage on Peaceful, less on Easy and half again as much on Hard.
        if (m_21224_() || amount == 0.0F) return false;
        return super.m_6469_(source, amount);
    }

    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        if (abilities.f_35936_) return false;
        return super.m_142535_(distance, multiplier, source);
    }

    // ---- ticking
    @Override public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        f_19794_ = m_5833_();
        if (m_5833_()) m_6853_(false);
        if (f_36101_ > 0) --f_36101_;
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_36096_ != null && !f_36096_.m_6875_(this)) {
            m_6915_();
            f_36096_ = f_36095_;
        }
        cooldowns.m_41518_();
        ++attackStrengthTicker;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override public void m_8107_() {
        inventory.m_36068_();
        super.m_8107_();
        if (m_21223_() > 0.0F && !m_5833_()) {
            AABB reach = m_20191_().m_82377_(1.0D, 0.5D, 1.0D);
            for (Entity entity : m_9236_().m_6249_(this, reach, e -> true)) if (!entity.m_213877_()) entity.m_6123_(this);
        }
    }

    /** The server player's position is its client's; it still falls when in the air and not flying. */
    @Override public void m_7023_(Vec3 input) {
        if (abilities.f_35935_) {
            double dy = m_20184_().f_82480_;
            super.m_7023_(input);
            m_20334_(m_20184_().f_82479_, dy * 0.6D, m_20184_().f_82481_);
            f_19789_ = 0.0F;
        } else {
            super.m_7023_(input);
        }
    }

    public void m_6915_() { f_36096_ = f_36095_; }

    /** openMenu: only a server player opens menus. */
    public OptionalInt m_5893_(@Nullable MenuProvider provider) { return OptionalInt.empty(); }

    // ---- saving
    @Override public void m_7380_(CompoundTag tag) {
        // Only the selected slot and the experience are saved. Minecraft also writes the inventory
        // contents, score, food, abilities and ender chest.
        super.m_7380_(tag);
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36080_ = tag.m_128457_("XpP");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
    }
}
