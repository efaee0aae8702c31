// Stand-in for net.minecraft.world.entity.Mob of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

import java.util.EnumMap;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected PathNavigation f_21344_;
    protected LookControl f_21365_;
    protected int f_21364_;

    private final Sensing sensing;
    private final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean aggressive, noAi, persistenceRequired, canPickUpLoot;
    private BlockPos restrictCenter = new BlockPos(0, 0, 0);
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21344_ = m_6037_(level);
        this.sensing = new Sensing(this);
        for (EquipmentSlot slot : EquipmentSlot.values()) dropChances.put(slot, 0.085F);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() {}

    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation m_21573_() { return f_21344_; }
    public LookControl m_21563_() { return f_21365_; }
    public Sensing m_21574_() { return sensing; }

    // ---- target and state
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public void m_21561_(boolean value) { aggressive = value; }
    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean value) { noAi = value; }
    public void m_21530_() { persistenceRequired = true; }
    public void m_21553_(boolean value) { canPickUpLoot = value; }
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    @Override public boolean m_6142_() { return super.m_6142_() && !noAi; }

    // ---- home restriction
    public boolean m_21533_() { return m_21444_(m_20183_()); }
    public boolean m_21444_(BlockPos pos) {
        if (restrictRadius == -1.0F) return true;
        double dx = restrictCenter.m_123341_() - pos.m_123341_(), dy = restrictCenter.m_123342_() - pos.m_123342_(), dz = restrictCenter.m_123343_() - pos.m_123343_();
        return dx * dx + dy * dy + dz * dz < (double) (restrictRadius * restrictRadius);
    }
    public void m_21446_(BlockPos center, int radius) {
        restrictCenter = center;
        restrictRadius = radius;
    }

    // ---- spawning
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
        // Returns the data unchanged; the game also adds a random follow-range spawn bonus here
        // and may make the mob left-handed.
        return data;
    }

    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {}

    /** checkMobSpawnRules: the block below must let this type spawn on it (spawners skip the check). */
    public static boolean m_217057_(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        BlockPos below = pos.m_7495_();
        return reason == MobSpawnType.SPAWNER || level.m_8055_(below).m_60643_(level, below, type);
    }

    // ---- despawning
    public boolean m_6785_(double distanceSqr) { return true; }
    public boolean m_8023_() { return false; }
    protected boolean m_8028_() { return false; }

    /** checkDespawn: peaceful removes the mobs that shouldn't stay, distance removes the others more than 128 blocks from every player. */
    public void m_6043_() {
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL && m_8028_()) {
            m_146870_();
            return;
        }
        if (persistenceRequired || m_8023_()) return;
        double nearest = -1.0D;
        for (Player player : m_9236_().m_6907_()) {
            if (player.m_5833_()) continue;
            double d = player.m_20280_(this);
            if (nearest < 0.0D || d < nearest) nearest = d;
        }
        // Only the 128-block rule runs here; the game can also despawn a mob at random once it has
        // been idle over 600 ticks beyond 32 blocks.
        if (nearest >= 0.0D && nearest > 128.0D * 128.0D && m_6785_(nearest)) m_146870_();
    }

    // ---- combat
    public boolean m_7327_(Entity target) {
        // No enchantment damage or knockback bonus, fire or shield disabling here, unlike the
        // game.
        float damage = (float) m_21133_(Attributes.f_22281_);
        float knockback = (float) m_21133_(Attributes.f_22282_);
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hit) {
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                living.m_147240_(knockback * 0.5F, Math.sin(Math.toRadians(m_146908_())), -Math.cos(Math.toRadians(m_146908_())));
                m_20256_(m_20184_().m_82542_(0.6D, 1.0D, 0.6D));
            }
            m_21335_(target);
        }
        return hit;
    }

    public void m_21391_(Entity entity, float maxYaw, float maxPitch) {
        double dx = entity.m_20185_() - m_20185_(), dz = entity.m_20189_() - m_20189_();
        double dy = entity instanceof LivingEntity living ? living.m_20188_() - m_20188_()
                : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0D - m_20188_();
        double flat = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, flat));
        m_146926_(rotlerp(m_146909_(), pitch, maxPitch));
        m_146922_(rotlerp(m_146908_(), yaw, maxYaw));
    }

    private static float rotlerp(float from, float to, float most) {
        float delta = (float) Math.IEEEremainder(to - from, 360.0D);
        return from + Math.max(-most, Math.min(most, delta));
    }

    @Override protected void m_5907_() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = dropChances.get(slot);
            // These drops ignore looting, recent hits and the vanishing curse, which the game's
            // version checks.
            if (!stack.m_41619_() && chance > 1.0F) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            } else if (!stack.m_41619_() && chance > 0.0F && f_19796_.m_188501_() < chance) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    /**
     * Returns the base reward only, where the game adds a random bonus for equipped items.
     */
    @Override public int m_213860_() { return f_21364_; }

    // ---- interaction
    @Override public final InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Leashing and the other checks the game runs before m_6071_ are skipped.
        if (!m_6084_()) return InteractionResult.PASS;
        return m_6071_(player, hand);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- ticking
    @Override protected final void m_6140_() {
        // Goals get a full update every tick, with no idle count and no move or jump control,
        // where the game fully updates goals only on alternate ticks.
        sensing.m_26789_();
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
        f_21365_.m_8128_();
    }

    protected void m_8024_() {}

    // ---- saving
    @Override public void m_7380_(CompoundTag tag) {
        // Equipment, drop chances, leash and handedness are not saved, unlike the game.
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        noAi = tag.m_128471_("NoAI");
    }
}
