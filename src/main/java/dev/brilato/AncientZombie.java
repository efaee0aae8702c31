/*
 * Zombie subclass whose stats come from AncientConfig, with a custom combat goal, scroll drops and
 * a guard squad. While it has a valid target, each server step counts combat ticks. After a delay,
 * it prunes lost guards every 20 ticks and points the survivors at the target. Once one or fewer
 * guards remain, a single per-zombie roll decides whether to summon a new squad into the four
 * formation slots. The guard UUID list, their slots, the roll and the counters are saved and
 * restored, so the squad survives reloads.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Elite zombie caster that summons a squad of up to four guards. */
public final class AncientZombie extends Zombie {
   private static final String GUARD_TAG = "brilato_ancient_guard";

   /**
    * Guards are tracked by UUID, at most four: the summon loop stops at four and loading ignores
    * any extras.
    */
   private final ArrayList<UUID> guards = new ArrayList<>(4);
   /**
    * Formation slot 0 to 3 of each guard; the slot picks the guard's spawn angle and weapon. It is
    * trimmed to match guards before every use.
    */
   private final Map<UUID, Integer> guardSlots = new HashMap<>();
   /**
    * Set on the first summon attempt; together with the next flag it makes the summon chance a
    * single roll for the zombie's whole life.
    */
   private boolean reinforcementRolled;
   private boolean reinforcementGranted;
   private int combatTicks;
   private int summonCooldown;

   public AncientZombie(EntityType<? extends Zombie> type, Level level) {
      super(type, level);
      f_21364_ = 5;
      // Goes to the override below, so a new zombie starts with the config stats and full health.
      m_34339_(0.0F);
   }

   @Override protected void m_8099_() {
      super.m_8099_();
      // Priority 1 puts this goal ahead of the inherited zombie goals at higher numbers.
      f_21345_.m_25352_(1, new AncientZombieCombatGoal(this));
   }

   public static AttributeSupplier.Builder attributes() {
      return Zombie.m_34328_().m_22268_(Attributes.f_22276_, 80).m_22268_(Attributes.f_22281_, 6)
         .m_22268_(Attributes.f_22284_, 6).m_22268_(Attributes.f_22279_, .32).m_22268_(Attributes.f_22287_, 0.0);
   }

   @Override protected boolean m_7593_() { return false; }
   /**
    * Outside AncientMaze the inherited answer is used; inside it this always returns false.
    */
   @Override protected boolean m_5884_() { return !AncientMaze.inside(m_9236_(), m_20183_()) && super.m_5884_(); }
   @Override public void m_6863_(boolean baby) { super.m_6863_(false); }
   /**
    * Left empty so no random gear is added.
    */
   @Override protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {}
   /**
    * Keeps the attribute that attributes() already sets to 0 at 0 here as well.
    */
   @Override protected void m_7572_() { m_21051_(Attributes.f_22287_).m_22100_(0); }

   @Override
   protected void m_34339_(float difficulty) {
      // Stats come from the config instead of the vanilla difficulty scaling.
      m_21051_(Attributes.f_22276_).m_22100_(AncientConfig.HEALTH.get());
      m_21051_(Attributes.f_22281_).m_22100_(AncientConfig.DAMAGE.get());
      m_21051_(Attributes.f_22284_).m_22100_(AncientConfig.ARMOR.get());
      m_21051_(Attributes.f_22279_).m_22100_(AncientConfig.SPEED.get());
      // Health is refilled after max health changes, so the zombie starts at the configured value.
      m_21153_(m_21233_());
   }

   @Override
   protected void m_7472_(DamageSource source, int looting, boolean killedByPlayer) {
      if (f_19796_.m_188500_() < AncientConfig.SCROLL_CHANCE.get()) {
         // Gives between 1 and MAX_SCROLLS scrolls. Example: MAX_SCROLLS 3 gives 1, 2 or 3.
         int count = 1 + f_19796_.m_188503_(AncientConfig.MAX_SCROLLS.get());
         m_19983_(new ItemStack(BrilaTo.ANCIENT_SCROLL.get(), count));
      }
   }


   @Override
   public boolean m_7307_(Entity entity) { return entity instanceof AncientLich || super.m_7307_(entity); }

   @Override
   protected void m_8024_() {
      super.m_8024_();
      // Lich minions read their lich's UUID from persistent data and copy its target each step
      // while that lich is alive.
      if (m_19880_().contains("brilato_lich_minion")) {
         CompoundTag data = getPersistentData();
         if (m_9236_() instanceof ServerLevel current && data.m_128403_("stmLichMinionOwner")
            && current.m_8791_(data.m_128342_("stmLichMinionOwner")) instanceof AncientLich lich && lich.m_6084_()) {
            m_6710_(lich.m_5448_());
         }
      }
      if (summonCooldown > 0) summonCooldown--;
      LivingEntity target = m_5448_();
      // A failed roll ends guard upkeep for good, including rebinding existing guards; creative
      // players, spectators and dead targets also pause it.
      if ((reinforcementRolled && !reinforcementGranted) || !AncientConfig.SUMMON.get() || target == null || !target.m_6084_() || target.m_5833_()
         || target instanceof Player player && player.m_7500_()) return;
      // Runs only on multiples of 20 once the delay is reached. Example: a delay of 100 runs at
      // 100, 120, 140.
      if (++combatTicks < AncientConfig.SUMMON_DELAY.get() || combatTicks % 20 != 0) return;
      ServerLevel server = (ServerLevel) m_9236_();
      // Drops guards that AncientGuardLosses reports as consumed or that are loaded but dead;
      // guards that cannot be found stay listed.
      guards.removeIf(id -> AncientGuardLosses.consume(server, id) || server.m_8791_(id) instanceof LivingEntity living && !living.m_6084_());
      guardSlots.keySet().retainAll(guards);
      for (UUID id : guards) {
         if (server.m_8791_(id) instanceof Zombie guard) {
            AncientGuardFormation.bind(guard, this, target, guardSlots.getOrDefault(id, 0));
         }
      }
      // A new wave comes only when at most one guard is left and the 40-tick cooldown has run out.
      if (guards.size() > 1 || summonCooldown > 0) return;
      int needed = 4 - guards.size();
      if (AncientConfig.GUARD_CAP.get() > 0) {
         int alive = server.m_6443_(Zombie.class, target.m_20191_().m_82400_(96), mob -> mob.m_6084_()
            && mob.m_19880_().contains("brilato_ancient_guard")).size();
         // Example: cap 6 with 3 guards needed allows at most 3 tagged guards near the target; 4
         // blocks the wave.
         if (alive > AncientConfig.GUARD_CAP.get() - needed) return;
      }
      if (!reinforcementRolled) {
         reinforcementRolled = true;
         reinforcementGranted = f_19796_.m_188500_() < AncientConfig.SUMMON_CHANCE.get();
      }
      if (!reinforcementGranted) return;
      // Starts at a random slot and wraps around, filling each free slot until four guards exist.
      int start = f_19796_.m_188503_(4);
      for (int offset = 0; offset < 4 && guards.size() < 4; offset++) {
         int slot = (start + offset) % 4;
         if (!guardSlots.containsValue(slot)) summonGuard(server, target, slot);
      }
      // The cooldown is set even when no guard could be placed.
      summonCooldown = 40;
   }

   private void summonGuard(ServerLevel server, LivingEntity target, int slot) {
      Zombie guard = EntityType.f_20501_.m_20615_(server);
      if (guard == null) return;
      guard.m_6863_(false);
      guard.m_21553_(false);
      guard.m_20049_(GUARD_TAG);
      guard.m_21051_(Attributes.f_22287_).m_22100_(0);
      guard.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
      guard.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42481_));
      guard.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42482_));
      guard.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42483_));
      // Even slots get one weapon and odd slots the other.
      guard.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(slot % 2 == 0 ? Items.f_42393_ : Items.f_42396_));
      // Drop chance 0 for every slot keeps the guard's gear from dropping.
      for (EquipmentSlot equipmentSlot : EquipmentSlot.values()) guard.m_21409_(equipmentSlot, 0f);
      // Slots are 90 degrees apart at 1.9 blocks. Example: slot 1 sits straight along +z from the
      // target.
      double base = slot * Math.PI / 2.0;
      // The exact angle is tried first, then 0.22 radians to each side.
      for (double offset : new double[]{0.0, .22, -.22}) {
         double x = target.m_20185_() + Math.cos(base + offset) * 1.9;
         double z = target.m_20189_() + Math.sin(base + offset) * 1.9;
         BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
         // Scan downward from the target's height for a solid floor with two free blocks above.
         for (int y = Math.min(server.m_151558_() - 3, (int) Math.floor(target.m_20186_())); y >= server.m_141937_(); y--) {
            pos.m_122169_(x, y, z);
            // Stops scanning at unloaded chunks or beyond the world border.
            if (!server.m_46805_(pos) || !server.m_6857_().m_61937_(pos)) break;
            if (!server.m_8055_(pos).m_60783_(server, pos, Direction.UP)) continue;
            BlockPos head = pos.m_7494_();
            // Only fluids are checked in the two blocks above the floor; any fluid gives up on
            // that offset.
            if (!server.m_6425_(head).m_76178_() || !server.m_6425_(head.m_7494_()).m_76178_()) break;
            Vec3 candidate = new Vec3(x, y + 1, z);
            guard.m_7678_(candidate.f_82479_, candidate.f_82480_, candidate.f_82481_, target.m_146908_() + 180f, 0f);
            // The guard must fit there with no block collision and no living entity in its box.
            if (server.m_45786_(guard) && server.m_6249_(guard, guard.m_20191_(), Entity::m_6084_).isEmpty()) {
               AncientGuardFormation.bind(guard, this, target, slot);
               // The guard is tracked only if the level accepts it; either way the search ends
               // after this attempt.
               if (server.m_7967_(guard)) {
                  guards.add(guard.m_20148_());
                  guardSlots.put(guard.m_20148_(), slot);
                  server.m_8767_(ParticleTypes.f_123745_, x, y + 1.2, z, 12, .25, .6, .25, .015);
                  server.m_8767_(ParticleTypes.f_123809_, x, y + 1.1, z, 16, .35, .7, .35, .15);
               }
               return;
            }
            // Only the highest solid floor below the start is tried at each offset.
            break;
         }
      }
   }

   @Override
   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      tag.m_128379_("AncientReinforcementRolled", reinforcementRolled);
      tag.m_128379_("AncientReinforcementGranted", reinforcementGranted);
      tag.m_128405_("AncientCombatTicks", combatTicks);
      tag.m_128405_("AncientSummonCooldown", summonCooldown);
      ListTag list = new ListTag();
      for (UUID guard : guards) list.add(NbtUtils.m_129226_(guard));
      tag.m_128365_("AncientGuards", list);
      CompoundTag slots = new CompoundTag();
      guardSlots.forEach((id, slot) -> slots.m_128405_(id.toString(), slot));
      tag.m_128365_("AncientGuardSlots", slots);
   }

   @Override
   public void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      // Armor is reapplied from config after the inherited load, so a changed config affects
      // loaded zombies.
      m_21051_(Attributes.f_22284_).m_22100_(AncientConfig.ARMOR.get());
      reinforcementRolled = tag.m_128471_("AncientReinforcementRolled");
      reinforcementGranted = tag.m_128471_("AncientReinforcementGranted");
      combatTicks = tag.m_128451_("AncientCombatTicks");
      summonCooldown = tag.m_128451_("AncientSummonCooldown");
      guards.clear();
      guardSlots.clear();
      CompoundTag slots = tag.m_128469_("AncientGuardSlots");
      // 11 is the int-array tag type used to store UUIDs.
      for (Tag raw : tag.m_128437_("AncientGuards", 11)) {
         if (guards.size() < 4) {
            UUID id = NbtUtils.m_129233_(raw);
            // Stored slots are wrapped into 0 to 3; a guard with no stored slot takes its list
            // position.
            guardSlots.put(id, slots.m_128441_(id.toString()) ? Math.floorMod(slots.m_128451_(id.toString()), 4) : guards.size());
            guards.add(id);
         }
      }
   }
}
