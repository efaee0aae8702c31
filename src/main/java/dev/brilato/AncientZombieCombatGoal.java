/*
 * Goal that keeps the zombie on its target every tick for as long as the target is alive, not a
 * spectator and not a creative player. Within five blocks it chases and strikes in melee. Beyond
 * that, while the target is visible and within ORB_RANGE, it halts and fires a locked AncientOrb
 * on a timer. Otherwise it paths toward the target.
 */
package dev.brilato;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Fights in melee up close; otherwise stands still and fires orbs while the target is in range and visible. */
final class AncientZombieCombatGoal extends Goal {
   private final AncientZombie zombie;
   private int rangedCooldown;
   private int meleeCooldown;
   private int repath;

   AncientZombieCombatGoal(AncientZombie zombie) {
      this.zombie = zombie;
      m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
   }

   @Override
   public boolean m_8036_() {
      LivingEntity target = zombie.m_5448_();
      return target != null && target.m_6084_() && !target.m_5833_()
         && !(target instanceof Player player && player.m_7500_());
   }

   @Override public boolean m_8045_() { return m_8036_(); }
   /**
    * Ticks every game tick, so the cooldowns count true ticks.
    */
   @Override public boolean m_183429_() { return true; }

   @Override
   public void m_8056_() {
      zombie.m_21561_(true);
      repath = 0;
   }

   @Override
   public void m_8041_() {
      zombie.m_21573_().m_26573_();
      zombie.m_21561_(false);
   }

   @Override
   public void m_8037_() {
      LivingEntity target = zombie.m_5448_();
      if (target == null) return;
      if (rangedCooldown > 0) rangedCooldown--;
      if (meleeCooldown > 0) meleeCooldown--;
      zombie.m_21563_().m_24960_(target, 30f, 30f);
      double distanceSq = zombie.m_20280_(target);
      boolean visible = zombie.m_21574_().m_148306_(target);
      // 25 is five blocks squared.
      if (distanceSq <= 25) {
         if (--repath <= 0) {
            repath = 5;
            zombie.m_21573_().m_5624_(target, 1.2);
         }
         // Compares squared distance with the reach squared plus the target width. Example: widths
         // of 0.6 give 1.44 plus 0.6, or 2.04.
         double reach = zombie.m_20205_() * 2;
         if (meleeCooldown == 0 && distanceSq <= reach * reach + target.m_20205_() && visible) {
            meleeCooldown = 20;
            zombie.m_6674_(InteractionHand.MAIN_HAND);
            zombie.m_7327_(target);
         }
      } else if (distanceSq <= AncientConfig.ORB_RANGE.get() * AncientConfig.ORB_RANGE.get() && visible) {
         zombie.m_21573_().m_26573_();
         if (rangedCooldown == 0) {
            AncientOrb orb = AncientZombieRegistry.ANCIENT_ORB.get().m_20615_(zombie.m_9236_());
            if (orb != null) {
               orb.m_5602_(zombie);
               orb.lock(target);
               // Fired from just below eye height, aimed at the centre of the target's box at
               // ORB_SPEED.
               orb.m_6034_(zombie.m_20185_(), zombie.m_20188_() - 0.2, zombie.m_20189_());
               orb.m_20256_(target.m_20191_().m_82399_().m_82546_(orb.m_20182_()).m_82541_()
                  .m_82490_(AncientConfig.ORB_SPEED.get()));
               zombie.m_9236_().m_7967_(orb);
               zombie.m_6674_(InteractionHand.MAIN_HAND);
            }
            // The cooldown is reset even when the orb could not be created.
            rangedCooldown = AncientConfig.ORB_INTERVAL.get();
         }
      } else if (--repath <= 0) {
         repath = 10;
         zombie.m_21573_().m_5624_(target, 1.1);
      }
   }
}
