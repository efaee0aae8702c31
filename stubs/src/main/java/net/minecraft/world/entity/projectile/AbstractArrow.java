// Stand-in for net.minecraft.world.entity.projectile.AbstractArrow of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import standin.Sink;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup f_36705_ = Pickup.DISALLOWED;
    protected boolean f_36703_;
    private double damage = 2.0;
    private BlockPos stuckIn;
    private int groundTicks;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public void m_36781_(double baseDamage) { damage = baseDamage; }

    public double m_36789_() { return damage; }

    protected abstract ItemStack m_7941_();

    protected void m_8097_() {}

    // Flies along its motion (drag and gravity), hitting the first entity or block on the way;
    // stuck in a block it stays until the block goes, and vanishes after a minute.
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) return;
        Level level = m_9236_();
        if (f_36703_) {
            // Here the arrow is freed only when its block becomes air. Minecraft frees it when no
            // block collides with a small box round its position, and shrinks its old motion by a
            // random factor.
            if (stuckIn != null && level.m_8055_(stuckIn).m_60795_()) {
                f_36703_ = false;
                groundTicks = 0;
                m_20334_(f_19796_.m_188501_() * 0.2 - 0.1, 0.0, f_19796_.m_188501_() * 0.2 - 0.1);
            } else {
                if (!level.f_46443_ && ++groundTicks >= 1200) m_146870_();
                return;
            }
        }
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 to = from.m_82549_(motion);
        HitResult blockHit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = blockHit.m_6662_() != HitResult.Type.MISS ? blockHit.m_82450_() : to;
        if (!level.f_46443_) {
            boolean struck = false;
            for (EntityHitResult entityHit : entitiesOnPath(from, end, motion)) {
                if (impact(entityHit) == ProjectileImpactEvent.ImpactResult.SKIP_ENTITY) continue;
                m_6532_(entityHit);
                struck = true;
                break;
            }
            if (m_213877_()) return;
            // (a listener that turned the projectile round, e.g. a reflecting shield, cancels this tick's block hit)
            if (!struck && m_20184_() == motion && blockHit.m_6662_() != HitResult.Type.MISS) {
                impact(blockHit);
                m_6532_(blockHit);
                if (f_36703_ || m_213877_()) return;
            }
        }
        motion = m_20184_();
        Vec3 next = from.m_82549_(motion);
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        double drag = m_20069_() ? 0.6 : 0.99;
        motion = motion.m_82490_(drag);
        if (!m_20068_()) motion = motion.m_82520_(0.0, -0.05, 0.0);
        m_20256_(motion);
        face(motion);
    }

    private List<EntityHitResult> entitiesOnPath(Vec3 from, Vec3 end, Vec3 motion) {
        List<EntityHitResult> hits = new ArrayList<>();
        for (Entity candidate : m_9236_().m_6249_(this, m_20191_().m_82369_(motion).m_82400_(1.0), this::m_5603_)) {
            Optional<Vec3> point = candidate.m_20191_().m_82400_(0.3).m_82371_(from, end);
            point.ifPresent(p -> hits.add(new EntityHitResult(candidate, p)));
        }
        hits.sort(Comparator.comparingDouble(h -> h.m_82450_().m_82557_(from)));
        return hits;
    }

    private ProjectileImpactEvent.ImpactResult impact(HitResult hit) {
        ProjectileImpactEvent event = new ProjectileImpactEvent(this, hit);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getImpactResult();
    }

    // Damage is the speed times the base damage, rounded up; a target that takes no damage deflects the arrow.
    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        // There is no critical-arrow bonus, knockback, fire or piercing here. Minecraft also adds
        // extra random damage for critical arrows.
        int amount = (int) Math.ceil(Math.min(m_20184_().m_82553_() * damage, Integer.MAX_VALUE));
        if (target.m_6469_(damageOfType("arrow"), amount)) {
            m_146870_();
        } else {
            // Minecraft also removes a deflected arrow that is left nearly still, and drops its
            // item when pickup is allowed. This stub keeps the arrow.
            m_20256_(m_20184_().m_82490_(-0.1));
            m_146922_(m_146908_() + 180.0F);
        }
    }

    // The vanilla damage type of that name, caused by the owner (or the projectile itself when it has none).
    DamageSource damageOfType(String type) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", type));
        Entity owner = m_19749_();
        return new DamageSource(m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(key), this, owner == null ? this : owner);
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        Vec3 motion = m_20184_();
        Vec3 at = hit.m_82450_().m_82546_(motion.m_82541_().m_82490_(0.05));
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        // Motion is zeroed here, with no hit sound or shake. Minecraft keeps a small motion toward
        // the hit point, plays the ground-hit sound and shakes the arrow.
        m_20334_(0.0, 0.0, 0.0);
        stuckIn = hit.m_82425_();
        f_36703_ = true;
        groundTicks = 0;
    }

    // A player touching an arrow stuck in the ground picks it up when the pickup rule lets them.
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || !f_36703_) return;
        boolean taken = switch (f_36705_) {
            case ALLOWED -> player.m_150109_().m_36054_(m_7941_());
            case CREATIVE_ONLY -> player.m_150110_().f_35937_;
            default -> false;
        };
        if (taken) {
            Sink.emit("sound", "entity.item.pickup");
            m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("damage", damage);
        tag.m_128379_("inGround", f_36703_);
        tag.m_128405_("pickup", f_36705_.ordinal());
        tag.m_128405_("life", groundTicks);
        if (stuckIn != null) tag.m_128356_("stuckIn", stuckIn.m_121878_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("damage")) damage = tag.m_128459_("damage");
        f_36703_ = tag.m_128471_("inGround");
        f_36705_ = Pickup.values()[Math.max(0, Math.min(2, tag.m_128451_("pickup")))];
        groundTicks = tag.m_128451_("life");
        stuckIn = tag.m_128441_("stuckIn") ? BlockPos.m_122022_(tag.m_128454_("stuckIn")) : null;
    }
}
