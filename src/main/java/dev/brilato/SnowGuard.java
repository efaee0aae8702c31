/*
 * A snow golem bound by id to a SnowQueen, with a life counter, that refuses damage from its queen
 * and other guards and aims at the queen's target, firing through SnowMagic.guardShot when a
 * counter is a multiple of 5. The binding and life are written to and read back from a tag.
 */
package dev.brilato;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class SnowGuard extends SnowGolem {
        private UUID queen;
        private int life = 900;
        public SnowGuard(EntityType<? extends SnowGuard> type, Level level) { super(type, level); }
        void bind(SnowQueen q) { queen = q.m_20148_(); }
        /**
         * Resolves the stored id on each call; gives null when unbound or when the id names no
         * SnowQueen.
         */
        SnowQueen queen(ServerLevel level) { return queen != null && level.m_8791_(queen) instanceof SnowQueen q ? q : null; }
        protected void m_8099_() { }
        @Override public boolean m_6469_(DamageSource source, float amount) {
                if (source.m_276093_(DamageTypes.f_268468_) || source.m_7639_() instanceof SnowQueen) return false;
                if (source.m_7639_() instanceof SnowGuard) return false;
                return super.m_6469_(source, amount);
        }
        @Override public void m_8119_() {
                super.m_8119_();
                if (!(m_9236_() instanceof ServerLevel level)) return;
                SnowQueen q = queen(level);
                // Life drops by one per call; at zero, or with no living queen, m_146870_ is
                // called and the update stops.
                if (--life <= 0 || q == null || !q.m_6084_()) { m_146870_(); return; }
                LivingEntity target = q.m_5448_();
                // Beyond 64 * 64 = 4096 from m_20280_ the guard keeps still.
                if (target == null || !SnowMagic.valid(q, target) || m_20280_(target) > 64 * 64) return;
                Vec3 delta = target.m_146892_().m_82546_(m_146892_());
                // A delta with f_82481_ = 1 and f_82479_ = 0 gives atan2 = 90 degrees, so yaw 0.
                float yaw = (float)(Math.toDegrees(Math.atan2(delta.f_82481_, delta.f_82479_)) - 90.0);
                m_146922_(yaw); m_5618_(yaw); m_5616_(yaw); m_146926_((float)-Math.toDegrees(Math.atan2(delta.f_82480_, delta.m_165924_())));
                if (f_19797_ % 5 == 0) SnowMagic.guardShot(this, q, target);
        }
        @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); if (queen != null) tag.m_128362_("SnowQueen", queen); tag.m_128405_("SnowLife", life); }
        /**
         * Without the queen key the guard is unbound and ends on its next update.
         */
        @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); queen = tag.m_128403_("SnowQueen") ? tag.m_128342_("SnowQueen") : null; life = tag.m_128451_("SnowLife"); }
}
