/*
 * Projectile that flies in a straight line with gravity off and advances itself by its velocity
 * each tick. On the server, each step runs in this order: lifetime, owner and range checks, a
 * block ray cast, a DefenseArray interception test, entity hits, then the move. Player-owned orbs
 * can hit any eligible living entity along the path, while other owners' orbs test only the entity
 * stored by lock and vanish once it is gone. Every impact goes through burst, which damages
 * entities in a sphere and then removes the orb. The target UUID and distance travelled are saved,
 * so a reloaded orb keeps its remaining range.
 */
package dev.brilato;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

/** Small bolt that locks its target and bursts on impact. */
public final class AncientOrb extends Projectile {
   /**
    * UUID of the locked entity, resolved again each server tick; null when lock was never called.
    */
   private UUID target;
   /**
    * Blocks flown so far, compared against ORB_RANGE to cap the whole flight.
    */
   private double travelled;

   public AncientOrb(EntityType<? extends AncientOrb> type, Level level) {
      super(type, level);
      // Gravity is off so velocity stays constant and the range arithmetic below holds.
      m_20242_(true);
   }

   public void lock(LivingEntity living) {
      target = living.m_20148_();
   }

   /**
    * Nothing extra is registered for syncing; the target and travel distance stay on the server.
    */
   protected void m_8097_() {}

   @Override
   public void m_8119_() {
      super.m_8119_();
      Vec3 from = m_20182_();
      Vec3 velocity = m_20184_();
      Vec3 to = from.m_82549_(velocity);
      if (!m_9236_().f_46443_) {
         // Removed if the owner is missing or dead, or once the tick count passes 60, even when
         // range remains.
         if (!(m_9236_() instanceof ServerLevel server) || m_19749_() == null || !m_19749_().m_6084_() || f_19797_ > 60) {
            m_146870_();
            return;
         }
         boolean playerOwner = m_19749_() instanceof ServerPlayer;
         // Null when no UUID is stored or the UUID no longer resolves to a living entity in this
         // level.
         LivingEntity lockedTarget = target == null || !(server.m_8791_(target) instanceof LivingEntity living) ? null : living;
         // Orbs with a non-player owner have no other targets, so they are dropped as soon as the
         // locked entity dies, becomes a spectator or cannot be found.
         if (!playerOwner && (lockedTarget == null || !lockedTarget.m_6084_() || lockedTarget.m_5833_())) {
            m_146870_();
            return;
         }
         double remaining = AncientConfig.ORB_RANGE.get() - travelled;
         if (remaining <= 0) {
            m_146870_();
            return;
         }
         // The step is shortened to the range left. Example: range 32, travelled 30, speed 5 gives
         // a step of only 2 blocks.
         if (velocity.m_82553_() > remaining) {
            to = from.m_82549_(velocity.m_82541_().m_82490_(remaining));
         }
         HitResult blockHit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
         // The segment used for interception and entity hits ends at the block hit when there is
         // one, so nothing behind a wall is struck.
         Vec3 end = blockHit.m_6662_() == HitResult.Type.MISS ? to : blockHit.m_82450_();
         if (DefenseArray.interceptSpell(server, m_19749_().m_20182_(), from, end, AncientConfig.ORB_DAMAGE.get().floatValue())) {
            m_146870_();
            return;
         }
         Vec3 impact = null;
         for (LivingEntity entity : playerOwner ? server.m_6443_(LivingEntity.class, m_20191_().m_82369_(velocity).m_82400_(.4), candidate ->
            candidate.m_6084_() && !candidate.m_5833_() && candidate != m_19749_() && !m_19749_().m_7307_(candidate)) : List.of(lockedTarget)) {
            // Boxes are grown by 0.15 so near misses count; this gives the entry point of the
            // segment into the box, if any.
            Optional<Vec3> hit = entity.m_20191_().m_82400_(.15).m_82371_(from, end);
            // A start point already inside the box counts as an immediate hit at the start, since
            // the segment then has no entry point.
            Vec3 point = entity.m_20191_().m_82400_(.15).m_82390_(from) ? from : hit.orElse(null);
            // Squared distances from the start keep the nearest hit. Example: hits at 1 and 3
            // blocks keep the one at 1.
            if (point != null && (impact == null || from.m_82557_(point) < from.m_82557_(impact))) {
               impact = point;
            }
         }
         if (impact != null) {
            burst(server, impact);
            return;
         }
         // Added only after entity checks fail; with the shortened step above this reaches exactly
         // the range, so the check below removes the orb.
         travelled += from.m_82554_(to);
         if (blockHit.m_6662_() != HitResult.Type.MISS) {
            // The blast centre is backed off 0.02 blocks along the flight direction, so it sits in
            // front of the struck face rather than inside the block.
            burst(server, end.m_82546_(velocity.m_82541_().m_82490_(.02)));
            return;
         }
         if (travelled >= AncientConfig.ORB_RANGE.get()) {
            m_146870_();
            return;
         }
      }
      // Also runs on the client, which has no checks and simply moves the orb by its velocity.
      m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
   }

   private void burst(ServerLevel level, Vec3 center) {
      double radius = AncientConfig.ORB_RADIUS.get();
      for (LivingEntity living : level.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(radius), candidate ->
         candidate.m_6084_() && !candidate.m_5833_())) {
         // Skips the owner, the owner's allies and creative players; when an AncientZombie fired
         // the orb it also spares other AncientZombies and entities tagged as ancient guards.
         if (living == m_19749_() || m_19749_() instanceof AncientZombie && ((living instanceof AncientZombie) || living.m_19880_().contains("brilato_ancient_guard"))
            || m_19749_().m_7307_(living) || living instanceof Player player && player.m_7500_()) continue;
         AABB box = living.m_20191_();
         // Each axis clamps the centre into the box, so dx, dy and dz measure to the nearest point
         // of the box. Example: centre x 0 and box x from 1 to 2 give dx 1.
         double dx = Math.max(box.f_82288_, Math.min(center.f_82479_, box.f_82291_)) - center.f_82479_;
         double dy = Math.max(box.f_82289_, Math.min(center.f_82480_, box.f_82292_)) - center.f_82480_;
         double dz = Math.max(box.f_82290_, Math.min(center.f_82481_, box.f_82293_)) - center.f_82481_;
         // Entities count only if that nearest point is within the radius and a ray from the
         // centre to the box centre meets no block.
         if (dx * dx + dy * dy + dz * dz <= radius * radius && level.m_45547_(new ClipContext(center, box.m_82399_(), ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS) {
            DamageSource source = m_269291_().m_269104_(this, m_19749_());
            float amount = MagicPower.VOID.damage(AncientConfig.ORB_DAMAGE.get().floatValue());
            // A zero or negative amount from MagicPower deals no damage.
            if (amount <= 0) {
               continue;
            }
            // Damage from player-owned orbs goes through ArtifactExperience.hurt; damage from
            // other owners is applied directly.
            if (m_19749_() instanceof ServerPlayer player) {
               ArtifactExperience.hurt(living, source, amount);
            } else {
               living.m_6469_(source, amount);
            }
         }
      }
      level.m_8767_(new DustParticleOptions(new Vector3f(.24f, .27f, .3f), 1.4f), center.f_82479_, center.f_82480_, center.f_82481_, 28,
         radius * .3, radius * .3, radius * .3, .02);
      level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, .25f, 1.5f);
      // Removal comes after the particles and sound, so every burst ends the orb.
      m_146870_();
   }

   protected void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      if (target != null) tag.m_128362_("AncientOrbTarget", target);
      tag.m_128347_("AncientOrbTravel", travelled);
   }

   protected void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      // The target is read only when the key exists, so an orb saved without a lock keeps a null
      // target.
      if (tag.m_128403_("AncientOrbTarget")) target = tag.m_128342_("AncientOrbTarget");
      travelled = tag.m_128459_("AncientOrbTravel");
   }

   @Override
   public Packet<ClientGamePacketListener> m_5654_() {
      // Forge's spawn packet is used so the client creates this custom entity type.
      return NetworkHooks.getEntitySpawningPacket(this);
   }
}
