// Stand-in for net.minecraft.world.entity.projectile.Projectile of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerId;
    @Nullable private Entity ownerRef;
    private boolean clearOfOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(@Nullable Entity owner) {
        ownerRef = owner;
        ownerId = owner == null ? null : owner.m_20148_();
    }

    // The owner, looked up again by its UUID when the remembered one is gone (e.g. after loading).
    @Nullable
    public Entity m_19749_() {
        if (ownerRef != null && !ownerRef.m_213877_()) return ownerRef;
        if (ownerId != null && m_9236_() instanceof ServerLevel server) {
            ownerRef = server.m_8791_(ownerId);
            return ownerRef;
        }
        return null;
    }

    // Sets the motion along (x, y, z) at the given speed, spread by the inaccuracy, and faces it.
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).m_82541_();
        double spread = 0.0172275 * inaccuracy;
        direction = direction.m_82520_((f_19796_.m_188500_() - f_19796_.m_188500_()) * spread,
                (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread, (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread);
        Vec3 motion = direction.m_82490_(velocity);
        m_20256_(motion);
        face(motion);
    }

    @Override
    public void m_8119_() {
        // The game instead looks in its box, stretched along its motion and grown by 1, for
        // entities sharing the owner's root vehicle; here only the owner's own box, grown by 1,
        // counts.
        if (!clearOfOwner) clearOfOwner = awayFromOwner();
        super.m_8119_();
    }

    private boolean awayFromOwner() {
        Entity owner = m_19749_();
        if (owner == null) return true;
        AABB mine = m_20191_(), theirs = owner.m_20191_().m_82400_(1.0);
        return mine.f_82291_ < theirs.f_82288_ || mine.f_82288_ > theirs.f_82291_ || mine.f_82292_ < theirs.f_82289_
                || mine.f_82289_ > theirs.f_82292_ || mine.f_82293_ < theirs.f_82290_ || mine.f_82290_ > theirs.f_82293_;
    }

    void face(Vec3 motion) {
        double flat = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        m_146922_((float) Math.toDegrees(Math.atan2(motion.f_82479_, motion.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(motion.f_82480_, flat)));
    }

    // Living (or pickable), present, not a spectator, and not the owner while the projectile is still leaving it.
    protected boolean m_5603_(Entity target) {
        // The game requires the target to be pickable and skips any target sharing the owner's
        // root vehicle; here any living entity passes and only the owner itself is skipped.
        if (!(target instanceof LivingEntity || target.m_6087_()) || target.m_5833_() || !target.m_6084_()) return false;
        Entity owner = m_19749_();
        return clearOfOwner || owner == null || target != owner;
    }

    protected void m_6532_(HitResult hit) {
        if (hit.m_6662_() == HitResult.Type.ENTITY) m_5790_((EntityHitResult) hit);
        else if (hit.m_6662_() == HitResult.Type.BLOCK) m_8060_((BlockHitResult) hit);
    }

    protected void m_5790_(EntityHitResult hit) {}

    /**
     * Empty here; the game passes the hit on to the struck block state's onProjectileHit.
     */
    protected void m_8060_(BlockHitResult hit) {}

    protected void m_7380_(CompoundTag tag) {
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
        if (clearOfOwner) tag.m_128379_("LeftOwner", true);
    }

    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerId = tag.m_128342_("Owner");
            ownerRef = null;
        }
        clearOfOwner = tag.m_128471_("LeftOwner");
    }
}
