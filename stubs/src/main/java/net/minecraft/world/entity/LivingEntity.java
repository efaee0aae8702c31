// Stand-in for net.minecraft.world.entity.LivingEntity of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

import com.google.common.collect.Multimap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> f_20961_ = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);

    private final AttributeMap attributes;
    private final CombatTracker combatTracker = new CombatTracker(this);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final EnumMap<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public boolean f_20890_;
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20913_;
    public int f_20916_, f_20917_;
    public int f_20919_;
    public float f_20920_, f_20921_;

    private float absorption, lastHurt, speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    private Entity lastHurtMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        m_21153_(m_21233_());
        f_20885_ = f_20883_ = m_146908_();
    }

    @Override protected void m_8097_() { f_19804_.m_135372_(f_20961_, 1.0F); }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    // ---- health
    public float m_21223_() { return f_19804_.m_135370_(f_20961_); }
    public void m_21153_(float health) { f_19804_.m_135381_(f_20961_, Math.max(0.0F, Math.min(m_21233_(), health))); }
    public final float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public boolean m_21224_() { return m_21223_() <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }

    public void m_5634_(float amount) {
        // No Forge LivingHealEvent is posted here, unlike Forge's heal, so listeners can neither
        // change nor cancel the amount.
        float health = m_21223_();
        if (health > 0.0F) m_21153_(health + amount);
    }

    public float m_6103_() { return absorption; }
    public void m_7911_(float amount) { absorption = Math.max(0.0F, amount); }

    // ---- attributes
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }
    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }
    public CombatTracker m_21231_() { return combatTracker; }
    public MobType m_6336_() { return MobType.f_21640_; }
    public boolean m_5803_() { return false; }

    /** onClimbable: standing in a ladder, vine or scaffolding block (the vanilla climbable blocks). */
    public boolean m_6147_() {
        if (m_5833_()) return false;
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(m_9236_().m_8055_(m_20183_()).m_60734_());
        // Only the path of the block id is matched, so a block of any namespace with one of these
        // paths counts; Minecraft checks the climbable block tag instead and also counts an open
        // trapdoor above a ladder.
        return id != null && CLIMBABLE.contains(id.m_135815_());
    }

    private static final java.util.Set<String> CLIMBABLE = java.util.Set.of("ladder", "vine", "scaffolding", "weeping_vines",
            "weeping_vines_plant", "twisting_vines", "twisting_vines_plant", "cave_vines", "cave_vines_plant");
    public float m_6113_() { return speed; }
    public void m_7910_(float value) { speed = value; }

    // ---- equipment
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public void m_21190_(InteractionHand hand) { m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21166_(EquipmentSlot slot) { if (!m_9236_().f_46443_) standin.Sink.emit("sound", "minecraft:entity.item.break"); }

    /** Applies the attribute modifiers of equipment that changed since the last tick, as the game does each tick. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_), now = m_6844_(slot);
            // A changed slot posts no Forge LivingEquipmentChangeEvent and sends no equipment
            // packet, unlike the game.
            if (ItemStack.m_41728_(before, now)) continue;
            if (!before.m_41619_()) modifiers(before.m_41638_(slot), false);
            if (!now.m_41619_()) modifiers(now.m_41638_(slot), true);
            lastEquipment.put(slot, now.m_41777_());
        }
    }

    private void modifiers(Multimap<Attribute, AttributeModifier> modifiers, boolean add) {
        for (Map.Entry<Attribute, AttributeModifier> entry : modifiers.entries()) {
            AttributeInstance instance = attributes.m_22146_(entry.getKey());
            if (instance == null) continue;
            instance.m_22130_(entry.getValue());
            if (add) instance.m_22125_(entry.getValue());
        }
    }

    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        // The limit is a fixed 3 ticks of a 6-tick swing and updateSelf is ignored; Minecraft
        // scales the swing with Haste and Mining Fatigue and, on the server, broadcasts it to
        // clients.
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
            f_20912_ = hand;
        }
    }

    private void updateSwingTime() {
        f_20920_ = f_20921_;
        if (f_20911_) {
            if (++f_20913_ >= 6) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        } else {
            f_20913_ = 0;
        }
        f_20921_ = f_20913_ / 6.0F;
    }

    // ---- rotation
    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5616_(float yaw) { f_20885_ = yaw; }
    @Override public void m_5618_(float yaw) { f_20883_ = yaw; }

    // ---- effects
    public boolean m_7301_(MobEffectInstance effect) {
        return !(m_6336_() == MobType.f_21641_ && (effect.m_19544_() == MobEffects.f_19605_));
    }

    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        if (!m_7301_(effect)) return false;
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            effect.m_19544_().m_6385_(this, attributes, effect.m_19564_());
            return true;
        }
        int oldAmplifier = old.m_19564_();
        if (!old.m_19558_(effect)) return false;
        if (old.m_19564_() != oldAmplifier) {
            old.m_19544_().m_6386_(this, attributes, oldAmplifier);
            old.m_19544_().m_6385_(this, attributes, old.m_19564_());
        }
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.m_6386_(this, attributes, removed.m_19564_());
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }

    private void tickEffects() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(effect.m_19544_()) != effect) continue;
            if (!effect.m_19552_(this, () -> {})) m_21195_(effect.m_19544_());
        }
    }

    // ---- combat memory
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }

    public void m_6703_(LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    public void m_6598_(Player player) {
        lastHurtByPlayer = player;
        lastHurtByPlayerTime = f_19797_;
    }

    public void m_21335_(Entity target) {
        lastHurtMob = target instanceof LivingEntity ? target : null;
    }

    /** getKillCredit: the player who hurt this recently, else the last mob that did. */
    public LivingEntity m_21232_() {
        if (lastHurtByPlayer != null) return lastHurtByPlayer;
        return lastHurtByMob;
    }

    // ---- damage
    public boolean m_6469_(DamageSource source, float amount) {
        if (!(this instanceof Player) && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        // Unlike Minecraft, Fire Resistance does not cancel fire damage here, and there is no
        // shield blocking or helmet reduction for falling blocks.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        f_267362_.m_267771_(1.5F);
        boolean fresh = true;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living) m_6703_(living);
            if (attacker instanceof Player player) {
                lastHurtByPlayerTime = 100;
                lastHurtByPlayer = player;
            }
        }
        if (fresh) {
            m_5834_();
            // Knockback needs a direct entity here; Minecraft knocks back whenever there is an
            // attacker and the source is not tagged no_knockback.
            if (attacker != null && source.m_7640_() != null) {
                double dx = attacker.m_20185_() - m_20185_(), dz = attacker.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4D) {
                    dx = (Math.random() - Math.random()) * 0.01D;
                    dz = (Math.random() - Math.random()) * 0.01D;
                }
                m_147240_(0.4D, dx, dz);
            }
        }
        // No Totem of Undying is checked before death, unlike Minecraft.
        if (m_21224_()) {
            SoundEvent death = m_5592_();
            if (fresh && death != null) m_5496_(death, 1.0F, 1.0F);
            m_6667_(source);
        } else if (fresh) {
            SoundEvent hurt = m_7975_(source);
            if (hurt != null) m_5496_(hurt, 1.0F, 1.0F);
        }
        return true;
    }

    /** actuallyHurt: the Forge hurt event, armor, absorption, the Forge damage event, then the health change. */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return;
        // Only armor reduces the amount here; Minecraft also applies the Resistance effect and
        // protection enchantments before absorption.
        amount = m_21161_(source, amount);
        float afterAbsorb = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorb));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorb);
        if (MinecraftForge.EVENT_BUS.post(damage)) return;
        afterAbsorb = damage.getAmount();
        if (afterAbsorb != 0.0F) {
            combatTracker.m_289194_(source, afterAbsorb);
            m_21153_(m_21223_() - afterAbsorb);
        }
    }

    /** getDamageAfterArmorAbsorb: armor and toughness reduce the damage as the game's combat rules do, but for the types the
     *  game tags bypasses_armor (falls among them). */
    protected float m_21161_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268490_)) return amount;
        // Worn armor loses no durability here, unlike Minecraft, which damages it before reducing
        // the amount.
        float armor = (float) m_21133_(Attributes.f_22284_), toughness = (float) m_21133_(Attributes.f_22285_);
        if (armor <= 0.0F) return amount;
        float f = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / f));
        return amount * (1.0F - effective / 25.0F);
    }

    public void m_147240_(double strength, double x, double z) {
        // No Forge LivingKnockBackEvent is posted first, unlike Forge, whose listeners may change
        // or cancel the strength.
        strength *= 1.0D - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0D) return;
        f_19864_ = true;
        Vec3 v = m_20184_();
        Vec3 push = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2.0D - push.f_82479_, m_20096_() ? Math.min(0.4D, v.f_82480_ / 2.0D + strength) : v.f_82480_, v.f_82481_ / 2.0D - push.f_82481_);
    }

    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Jump Boost is ignored, no Forge LivingFallEvent is posted and no fall sound plays;
        // Minecraft subtracts the Jump Boost amplifier plus one from the distance.
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    protected SoundEvent m_7975_(DamageSource source) { return null; }
    protected SoundEvent m_5592_() { return null; }

    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), to = other.m_146892_();
        if (to.m_82554_(from) > 128.0D) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    @Override public void m_7822_(byte event) {
        if (event == 3) {
            SoundEvent death = m_5592_();
            if (death != null) m_5496_(death, 1.0F, 1.0F);
            if (!(this instanceof Player)) {
                m_21153_(0.0F);
                m_6667_(m_269291_().m_269264_());
            }
        }
    }

    // ---- death
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        combatTracker.m_19296_();
        // The killer's killedEntity hook is not consulted, entity event 3 is not broadcast to
        // clients and the pose is not set to dying, unlike Minecraft.
        if (m_9236_() instanceof ServerLevel) m_6668_(source);
    }

    /** dropAllDeathLoot: custom loot, equipment and experience, handed to LivingDropsEvent before they enter the level. */
    protected void m_6668_(DamageSource source) {
        captureDrops(new ArrayList<>());
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        // No loot table is rolled and looting is always 0 here; Minecraft drops the loot table and
        // takes looting from the killer.
        if (m_6149_() && m_9236_().m_46469_().m_46207_(GameRules.f_46135_)) m_7472_(source, 0, recentlyHit);
        m_5907_();
        m_21226_();
        Collection<ItemEntity> drops = captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, recentlyHit)))
            for (ItemEntity drop : drops) m_9236_().m_7967_(drop);
    }

    protected boolean m_6149_() { return true; }
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}
    protected void m_5907_() {}
    public int m_213860_() { return 0; }
    protected boolean m_6124_() { return false; }

    /** dropExperience: the reward, passed through LivingExperienceDropEvent, as experience orbs. */
    protected void m_21226_() {
        if (!(m_9236_() instanceof ServerLevel level)) return;
        if (!m_6124_() && !(lastHurtByPlayerTime > 0 && m_9236_().m_46469_().m_46207_(GameRules.f_46135_))) return;
        LivingExperienceDropEvent event = new LivingExperienceDropEvent(this, lastHurtByPlayer, m_213860_());
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        int reward = event.getDroppedExperience();
        while (reward > 0) {
            int value = ExperienceOrb.m_20782_(reward);
            reward -= value;
            level.m_7967_(new ExperienceOrb(level, m_20185_(), m_20186_(), m_20189_(), value));
        }
    }

    /** tickDeath: the body stays 20 ticks, then the entity is removed. */
    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    // ---- ticking
    @Override public void m_6075_() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.m_6075_();
        if (f_20916_ > 0) --f_20916_;
        if (f_19802_ > 0) --f_19802_;
        if (m_21224_()) m_6153_();
        if (lastHurtByPlayerTime > 0) --lastHurtByPlayerTime;
        else lastHurtByPlayer = null;
        if (lastHurtMob != null && !lastHurtMob.m_6084_()) lastHurtMob = null;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) m_6703_(null);
        // This base tick runs no drowning, suffocation inside blocks or world-border damage,
        // unlike Minecraft.
        tickEffects();
    }

    @Override public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (!m_9236_().f_46443_) detectEquipmentUpdates();
        m_7910_((float) m_21133_(Attributes.f_22279_));
        m_8107_();
        updateSwingTime();
        double dx = m_20185_() - f_19790_, dz = m_20189_() - f_19792_;
        double moved = dx * dx + dz * dz;
        if (moved > 0.0025D) f_20883_ = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        float turn = wrapDegrees(f_20885_ - f_20883_);
        if (Math.abs(turn) > 75.0F) f_20883_ = f_20885_ - Math.copySign(75.0F, turn);
        f_267362_.update(Math.min((float) Math.sqrt(moved) * 4.0F, 1.0F), 0.4F);
    }

    private static float wrapDegrees(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    protected boolean m_6107_() { return m_21224_(); }

    /** aiStep: the server's AI when alive, then movement. */
    public void m_8107_() {
        Vec3 v = m_20184_();
        m_20334_(Math.abs(v.f_82479_) < 0.003D ? 0.0D : v.f_82479_, Math.abs(v.f_82480_) < 0.003D ? 0.0D : v.f_82480_,
                Math.abs(v.f_82481_) < 0.003D ? 0.0D : v.f_82481_);
        if (!m_6107_() && m_6142_()) m_6140_();
        if (m_6142_()) m_7023_(Vec3.f_82478_);
    }

    /** isEffectiveAi: whether this side runs the entity's AI and movement. */
    public boolean m_6142_() { return !m_9236_().f_46443_; }

    protected void m_6140_() {}

    /** travel: moves by the motion, then applies gravity and drag (ground friction 0.6, water 0.8). */
    public void m_7023_(Vec3 input) {
        // The input vector is ignored, so nothing walks from input here, and ground friction is a
        // fixed 0.6 rather than that of the block below.
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        if (m_20069_()) {
            m_20334_(v.f_82479_ * 0.8D, (v.f_82480_ - (m_20068_() ? 0.0D : 0.02D)) * 0.8D, v.f_82481_ * 0.8D);
            return;
        }
        double friction = m_20096_() ? 0.6D * 0.91D : 0.91D;
        double dy = v.f_82480_;
        if (!m_20068_()) dy -= 0.08D;
        m_20334_(v.f_82479_ * friction, dy * 0.98D, v.f_82481_ * friction);
    }

    // ---- saving
    @Override public void m_7380_(CompoundTag tag) {
        // Only these four values are saved; Minecraft also saves active effects, attributes and
        // more.
        tag.m_128350_("Health", m_21223_());
        tag.m_128376_("HurtTime", (short) f_20916_);
        tag.m_128376_("DeathTime", (short) f_20919_);
        tag.m_128350_("AbsorptionAmount", absorption);
    }

    @Override public void m_7378_(CompoundTag tag) {
        if (tag.m_128425_("Health", 99)) m_21153_(tag.m_128457_("Health"));
        f_20916_ = tag.m_128448_("HurtTime");
        f_20919_ = tag.m_128448_("DeathTime");
        absorption = tag.m_128457_("AbsorptionAmount");
    }
}
