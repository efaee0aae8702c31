// Stand-in for net.minecraft.world.entity.monster.Zombie of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0D).m_22268_(Attributes.f_22279_, 0.23D)
                .m_22268_(Attributes.f_22281_, 3.0D).m_22268_(Attributes.f_22284_, 2.0D).m_22266_(Attributes.f_22287_);
    }

    /**
     * Minecraft's zombie also breaks turtle eggs and targets villagers, iron golems and turtles.
     * This stub's zombie hunts players only.
     */
    @Override protected void m_8099_() {
        f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, null));
    }

    @Override public MobType m_6336_() { return MobType.f_21641_; }

    public void m_6863_(boolean value) { baby = value; }

    protected boolean m_7593_() { return true; }
    protected boolean m_5884_() { return true; }

    /** Zombies burn in daylight under the open sky unless a helmet takes it. */
    @Override public void m_8107_() {
        if (m_6084_() && m_5884_() && !m_9236_().f_46443_ && m_9236_().m_46461_()) {
            BlockPos eyes = BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_());
            float brightness = m_9236_().m_45517_(LightLayer.SKY, eyes) / 15.0F;
            // Brightness here is sky light alone at eye height, and only water stops the burn.
            // Minecraft uses the overall light level, and rain, bubble columns and powder snow
            // also spare the zombie.
            if (brightness > 0.5F && f_19796_.m_188501_() * 30.0F < (brightness - 0.4F) * 2.0F && m_9236_().m_45527_(eyes) && !m_20069_()) {
                // A helmet only blocks the fire here. Minecraft's zombie also damages the helmet
                // by 0 or 1 each time and removes it when it breaks.
                if (m_6844_(EquipmentSlot.HEAD).m_41619_()) m_20254_(8);
            }
        }
        super.m_8107_();
    }

    @Override public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
        data = super.m_6518_(level, difficulty, reason, data, tag);
        float special = difficulty.m_19057_();
        m_21553_(f_19796_.m_188501_() < 0.55F * special);
        if (f_19796_.m_188501_() < 0.05F) m_6863_(true);
        m_213945_(f_19796_, difficulty);
        m_34339_(special);
        return data;
    }

    /** handleAttributes: the random spawn bonuses, scaled by the local difficulty. */
    protected void m_34339_(float difficulty) {
        m_7572_();
        m_21051_(Attributes.f_22278_).m_22118_(new AttributeModifier("Random spawn bonus", f_19796_.m_188500_() * 0.05D, AttributeModifier.Operation.ADDITION));
        double range = f_19796_.m_188500_() * 1.5D * difficulty;
        if (range > 1.0D) m_21051_(Attributes.f_22277_).m_22118_(new AttributeModifier("Random zombie-spawn bonus", range, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if (f_19796_.m_188501_() < difficulty * 0.05F) {
            m_21051_(Attributes.f_22287_).m_22118_(new AttributeModifier("Leader zombie bonus", f_19796_.m_188500_() * 0.25D + 0.5D, AttributeModifier.Operation.ADDITION));
            m_21051_(Attributes.f_22276_).m_22118_(new AttributeModifier("Leader zombie bonus", f_19796_.m_188500_() * 3.0D + 1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    protected void m_7572_() { m_21051_(Attributes.f_22287_).m_22100_(f_19796_.m_188500_() * 0.1D); }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("IsBaby", baby);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_6863_(tag.m_128471_("IsBaby"));
    }
}
