/*
 * Runs a spell-casting boss mob whose synced style value picks one of three elements and a sex,
 * with a rare cardinal variant that has far more health. Each server tick, m_8119_ updates the
 * boss bar, shield, arrival descent, half-health transition, flight and spell cycle. begin() picks
 * a spell kind and windup, spell() counts the windup down and hands off to startSharedSpell(),
 * then runs the spell until its duration ends and sets the ready cooldown. Incoming damage passes
 * accepts(), the shield check and reduce() in that order. Wind-ultimate clones follow their
 * original by UUID and remove themselves once it is gone or their timers run out.
 */
package dev.brilato;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public final class Hierophant extends PathfinderMob {
   private static final EntityDataAccessor<Integer> HAIR;
   private static final EntityDataAccessor<Integer> STYLE;
   private static final EntityDataAccessor<String> NAME;
   private static final EntityDataAccessor<Boolean> CARDINAL;
   private static final EntityDataAccessor<Boolean> COPY;
   /**
    * UUID of the Hierophant that summoned this one; set only on clones and checked each tick to
    * decide whether the clone survives.
    */
   private UUID original;
   /**
    * Two separate clone lifetimes, a tick countdown and an absolute game time; a clone is removed
    * when either runs out.
    */
   private int cloneTicks;
   private long cloneExpiry;
   /**
    * Synced spell kind stored as kind + 1, so 0 means idle; castKind() and casting() both rely on
    * that offset.
    */
   private static final EntityDataAccessor<Integer> CAST;
   /**
    * Boss bar shown only for non-clones; tick code refreshes its name, progress and color.
    */
   private final ServerBossEvent bar = new ServerBossEvent(Component.m_237119_(), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);
   private final SwordLordDamageWindow hits = new SwordLordDamageWindow();
   /**
    * Ticks until the next spell may begin; tick code lowers it by tempo (2 to 6) per tick, so 50
    * lasts 25 ticks at tempo 2.
    */
   private int ready = 50;
   /**
    * Counts down the 60-tick freeze played once on first dropping below half health; while above
    * zero, all damage is ignored.
    */
   private int phaseTicks;
   /**
    * Counts down the 80-tick descent started by arrive(); while above zero, all damage is ignored.
    */
   private int arrival;
   /**
    * Number of spell() steps since the windup ended; sets the timing of whip swings, wind slams
    * and spell end.
    */
   private int spellAge;
   /**
    * Spell kind 0 to 7 chosen by begin(); its meaning depends on element().
    */
   private int kind;
   /**
    * Cooldown before kind 5 can be chosen again; set to 400 after use and lowered by tempo per
    * tick.
    */
   private int ultimateReady;
   /**
    * UUIDs already struck in the current whip swing, so each entity takes at most one whip hit per
    * swing.
    */
   private final Set<UUID> whipHits = new HashSet();
   /**
    * Set once the half-health transition has played, so it happens only once per mob, and it is
    * kept in saves.
    */
   private boolean awakened;
   private boolean windFlight;
   private int tacticalFlight;
   private double arrivalGround;
   /**
    * Game time before which no further evasion blink is tried.
    */
   private long evasionReady;
   /**
    * Spell target point, captured at begin(), refreshed when the windup ends and during whip and
    * slam cycles.
    */
   private Vec3 aim;
   private static final EntityDataAccessor<Integer> PREPARE;
   private static final EntityDataAccessor<Boolean> SHIELD;
   private static final EntityDataAccessor<Float> SHIELD_YAW;
   private static final EntityDataAccessor<Float> SHIELD_PITCH;
   /**
    * Ticks left on the active shield; shieldReady is the cooldown before wind can pick the shield
    * again.
    */
   private int shieldTicks;
   private int shieldReady;
   /**
    * Shared countdown that rerolls flank angle, radius and altitude; used by both flying and
    * ground movement.
    */
   private int maneuverTicks;
   private int dialogueTicks;
   private double flankAngle;
   private double flightRadius;
   private double flightAltitude;
   private long nextDialogue;
   private UUID dialoguePlayer;
   /**
    * Re-entry guard so a reflected hit cannot start another reflection while it is still being
    * applied.
    */
   private boolean reflecting;
   /**
    * Target whose uninterrupted pursuit combatTicks counts; it resets when the target changes, so
    * long fights unlock the ultimate roll after 600 ticks.
    */
   private UUID prolongedTarget;
   private int combatTicks;
   private int combatLineCooldown;
   /**
    * Last attacker broadcast to allies, together with the game time before which that same
    * attacker is not broadcast again.
    */
   private UUID sharedAttacker;
   private long nextRetaliation;
   /**
    * Stops the death message being sent twice if the death handler runs more than once.
    */
   private boolean deathAnnounced;

   public int hair() {
      return this.f_19804_.m_135370_(HAIR);
   }

   public boolean cardinal() {
      return this.f_19804_.m_135370_(CARDINAL);
   }

   /**
    * Keeps the current element and adds 3 for female, e.g. element 1 female gives style 4, then
    * sets max health and current health to 800 and a fixed name chosen by sex.
    */
   public void makeCardinal(boolean female) {
      this.f_19804_.m_135381_(STYLE, this.element() + (female ? 3 : 0));
      this.f_19804_.m_135381_(CARDINAL, true);
      this.m_21051_(Attributes.f_22276_).m_22100_(800.0D);
      this.m_21153_(800.0F);
      this.f_19804_.m_135381_(NAME, female ? "Perpetua" : "Jedidiah");
      this.m_20340_(true);
   }

   public boolean isClone() {
      return this.f_19804_.m_135370_(COPY);
   }

   public int windup() {
      return this.f_19804_.m_135370_(PREPARE);
   }

   /**
    * Returns -1 when idle because CAST holds kind + 1.
    */
   public int castKind() {
      return this.f_19804_.m_135370_(CAST) - 1;
   }

   public boolean shielded() {
      return this.f_19804_.m_135370_(SHIELD);
   }

   /**
    * Appearance is rolled only on the server: hair 0 to 4, style 0 to 5, and a 0.5% chance of
    * becoming cardinal.
    */
   public Hierophant(EntityType<? extends PathfinderMob> type, Level level) {
      super(type, level);
      this.aim = Vec3.f_82478_;
      this.shieldReady = 0;
      this.flightRadius = 9.0D;
      this.flightAltitude = 3.0D;
      this.reflecting = false;
      this.f_21364_ = 100;
      this.m_21530_();
      if (!level.f_46443_) {
         this.f_19804_.m_135381_(HAIR, this.f_19796_.m_188503_(5));
         this.f_19804_.m_135381_(STYLE, this.f_19796_.m_188503_(6));
         if (this.f_19796_.m_188500_() < 0.005D) {
            this.makeCardinal(this.female());
         }
      }

   }

   /**
    * The given element index gets a coin-flip +3 for sex, e.g. index 2 with heads gives style 5,
    * female thunder; a cardinal rolled in the chained constructor is re-applied so its style
    * matches the new element.
    */
   public Hierophant(EntityType<? extends PathfinderMob> type, Level level, int styleIndex) {
      this(type, level);
      if (!level.f_46443_) {
         this.f_19804_.m_135381_(STYLE, styleIndex + (this.f_19796_.m_188499_() ? 3 : 0));
         if (this.cardinal()) {
            this.makeCardinal(this.female());
         }
      }

   }

   public int style() {
      return this.f_19804_.m_135370_(STYLE);
   }

   /**
    * Style 0 to 2 is male and 3 to 5 is female, so style 4 gives element 1 and female() true.
    */
   public int element() {
      return this.style() % 3;
   }

   public boolean female() {
      return this.style() >= 3;
   }

   /**
    * True below half of max health, e.g. under 150 of 300; this second phase shortens windups,
    * speeds tempo and changes spell choice.
    */
   public boolean second() {
      return this.m_21223_() < this.m_21233_() * 0.5F;
   }

   public boolean casting() {
      return this.f_19804_.m_135370_(CAST) > 0;
   }

   /**
    * Armor and movement values seeded here are overwritten every active tick by m_8119_, so
    * changing them here only matters before the first tick.
    */
   public static AttributeSupplier.Builder attributes() {
      return Mob.m_21552_().m_22268_(Attributes.f_22276_, 300.0D).m_22268_(Attributes.f_22281_, 8.0D).m_22268_(Attributes.f_22279_, 0.32D).m_22268_(Attributes.f_22277_, 64.0D).m_22268_(Attributes.f_22284_, 10.0D).m_22268_(Attributes.f_22285_, 4.0D).m_22268_(Attributes.f_22278_, 0.75D);
   }

   /**
    * Every synced key read elsewhere must get a default here; NAME starts empty, which is what
    * ensureName() tests for.
    */
   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(STYLE, 0);
      this.f_19804_.m_135372_(HAIR, 0);
      this.f_19804_.m_135372_(NAME, "");
      this.f_19804_.m_135372_(COPY, false);
      this.f_19804_.m_135372_(CARDINAL, false);
      this.f_19804_.m_135372_(CAST, 0);
      this.f_19804_.m_135372_(PREPARE, 0);
      this.f_19804_.m_135372_(SHIELD, false);
      this.f_19804_.m_135372_(SHIELD_YAW, 0.0F);
      this.f_19804_.m_135372_(SHIELD_PITCH, 0.0F);
   }

   /**
    * Target priority runs retaliation first, then any living AncientLich, then any Enemy with at
    * least 40 max health.
    */
   protected void m_8099_() {
      this.f_21345_.m_25352_(0, new FloatGoal(this));
      this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.7D));
      this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
      this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
      this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[]{Hierophant.class}));
      this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, AncientLich.class, 10, false, false, LivingEntity::m_6084_));
      this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, (entity) -> {
         return entity instanceof Enemy && entity.m_21233_() >= 40.0F;
      }));
   }

   /**
    * Any other Hierophant counts as allied, which also matches valid(), where Hierophants are
    * never spell targets.
    */
   public boolean m_7307_(Entity other) {
      return other instanceof Hierophant || super.m_7307_(other);
   }

   /**
    * Shown name is the translated title plus a space and the synced NAME value.
    */
   public Component m_7755_() {
      return Component.m_237115_(this.cardinal() ? "entity.brilato.cardinal" : "entity.brilato.hierophant").m_130946_(" ").m_130946_(this.f_19804_.m_135370_(NAME));
   }

   /**
    * Client calls do nothing. A hit whose source lies in front of a raised shield (dot above 0.25,
    * about 75 degrees off the facing) sends 25% back to a valid living attacker and lets 35%
    * through, e.g. 20 gives 5 back and 7 in, before reduce() scales what remains.
    */
   public boolean m_6469_(DamageSource source, float amount) {
      if (this.m_9236_().f_46443_) {
         return false;
      } else if (!this.accepts(source)) {
         return false;
      } else {
         Entity attacker = source.m_7639_();
         Vec3 sourcePos = source.m_7640_() != null ? source.m_7640_().m_20182_() : source.m_7270_();
         if (this.shielded() && sourcePos != null && sourcePos.m_82546_(this.m_146892_()).m_82541_().m_82526_(this.shieldDirection()) > 0.25D) {
            this.particles(this.shieldCenter(), 12, 0.65D);
            if (!this.reflecting && attacker instanceof LivingEntity living) {
               if (this.valid(living)) {
                  this.reflecting = true;

                  try {
                     // The reflection uses this mob as the damage source; the try/finally clears
                     // the guard even if that call throws.
                     living.m_6469_(this.m_269291_().m_269333_(this), amount * 0.25F);
                  } finally {
                     this.reflecting = false;
                  }
               }
            }

            amount *= 0.35F;
         }

         return super.m_6469_(source, this.reduce(amount));
      }
   }

   /**
    * Rejects hits caused by other Hierophants, ignored sources and any source farther than
    * REMOTE_RANGE, comparing squared distances. Accepted hits alert nearby allies first. In the
    * second phase a living attacker may trigger a dodge roll; a successful blink returns false so
    * the hit is cancelled outright.
    */
   public boolean accepts(DamageSource source) {
      if (this.m_9236_().f_46443_) {
         return false;
      } else if (!(source.m_7639_() instanceof Hierophant) && !this.m_6673_(source)) {
         Entity attacker = source.m_7639_();
         Vec3 sourcePos = attacker != null ? attacker.m_20182_() : source.m_7270_();
         if (sourcePos != null && sourcePos.m_82557_(this.m_20182_()) > SwordLordConfig.REMOTE_RANGE.get() * SwordLordConfig.REMOTE_RANGE.get()) {
            return false;
         } else {
            this.shareRetaliation(source);
            // evasionReady is moved 40 ticks ahead as soon as the roll succeeds, even if no blink
            // spot is found.
            if (this.second() && attacker instanceof LivingEntity && this.m_9236_().m_46467_() >= this.evasionReady && this.f_19796_.m_188500_() < SwordLordConfig.EVASION.get()) {
               this.evasionReady = this.m_9236_().m_46467_() + 40L;
               // Blink target is a random offset of up to 4 blocks on each horizontal axis at the
               // same height; it must be loaded, outside a rift path and free of collisions.
               Vec3 blink = this.m_20182_().m_82520_(this.f_19796_.m_188500_() * 8.0D - 4.0D, 0.0D, this.f_19796_.m_188500_() * 8.0D - 4.0D);
               if (this.m_9236_().m_46805_(BlockPos.m_274446_(blink)) && !LichMagic.inRiftPath(this, blink) && this.m_9236_().m_45756_(this, this.m_20191_().m_82383_(blink.m_82546_(this.m_20182_())))) {
                  this.particles(this.m_20182_(), 16, 0.5D);
                  this.m_6021_(blink.f_82479_, blink.f_82480_, blink.f_82481_);
                  return false;
               }
            }

            return true;
         }
      } else {
         return false;
      }
   }

   public boolean protectedPhase() {
      return this.arrival > 0 || this.phaseTicks > 0;
   }

   /**
    * Throttles the same attacker to one broadcast per 10 ticks; every living Hierophant within 32
    * blocks, this one included, gets the attacker set through both m_6710_ and m_6703_.
    */
   private void shareRetaliation(DamageSource source) {
      if (source.m_7639_() instanceof LivingEntity attacker) {
         if (!this.valid(attacker)) {
            return;
         }

         if (attacker.m_20148_().equals(this.sharedAttacker) && this.m_9236_().m_46467_() < this.nextRetaliation) {
            return;
         }

         this.sharedAttacker = attacker.m_20148_();
         this.nextRetaliation = this.m_9236_().m_46467_() + 10L;
         Iterator allies = this.m_9236_().m_6443_(Hierophant.class, this.m_20191_().m_82400_(32.0D), LivingEntity::m_6084_).iterator();

         while(allies.hasNext()) {
            Hierophant hierophant = (Hierophant)allies.next();
            hierophant.m_6710_(attacker);
            hierophant.m_6703_(attacker);
         }
      }

   }

   /**
    * Hit frequency comes from hits.record at the current game time and is fed to the multiplier.
    * The cap drops to 90% in the second phase, and dynamic defense is scaled by PHASE_DEFENSE and
    * held to 0.95. GuardianMath also receives the missing-health fraction, e.g. 0.5 at 150 of 300.
    */
   public float reduce(float damage) {
      if (this.m_9236_().f_46443_) {
         return damage;
      } else {
         int hitsInSecond = this.hits.record(this.m_9236_().m_46467_());
         double frequency = SwordLordMath.frequencyMultiplier(hitsInSecond, 0.5D, SwordLordConfig.FREQUENCY_BASE.get(), SwordLordConfig.FREQUENCY_STEP.get(), SwordLordConfig.FREQUENCY_MAX.get());
         double cap = SwordLordConfig.HIT_CAP.get() * (this.second() ? 0.9D : 1.0D);
         double dynamic = SwordLordConfig.DYNAMIC.get() * (this.second() ? SwordLordConfig.PHASE_DEFENSE.get() : 1.0D);
         return (float)(frequency * GuardianMath.reduced(damage, 1.0F - this.m_21223_() / this.m_21233_(), cap, Math.min(0.95D, dynamic)));
      }
   }

   /**
    * During arrival or the phase freeze every source is ignored, as are one damage tag and one
    * damage type, before falling back to the superclass rules.
    */
   public boolean m_6673_(DamageSource source) {
      return this.protectedPhase() || source.m_269533_(DamageTypeTags.f_268745_) || source.m_276093_(DamageTypes.f_268493_) || super.m_6673_(source);
   }

   /**
    * One specific effect is refused here and also cleared every active tick in m_8119_.
    */
   public boolean m_7301_(MobEffectInstance effect) {
      return effect.m_19544_() != MobEffects.f_19615_ && super.m_7301_(effect);
   }

   /**
    * Level-wide: fireballs are cancelled, and every Hierophant that is casting or shielded loses
    * its cast, windup and shield, gets a 100-tick cooldown, and trackers receive a closing effect
    * packet at its aim.
    */
   public static void cancelMagic(ServerLevel level) {
      HierophantFireballs.cancel(level);
      Iterator entities = level.m_8583_().iterator();

      while(entities.hasNext()) {
         Entity entity = (Entity)entities.next();
         if (entity instanceof Hierophant hierophant && (hierophant.casting() || hierophant.shielded())) {
            hierophant.f_19804_.m_135381_(Hierophant.CAST, 0);
            hierophant.f_19804_.m_135381_(Hierophant.PREPARE, 0);
            hierophant.shieldTicks = 0;
            hierophant.f_19804_.m_135381_(Hierophant.SHIELD, false);
            hierophant.ready = 100;
            SpellNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> {
               return hierophant;
            }), new SpellNetwork.BossEffect(31, 90000000 + hierophant.m_19879_(), hierophant.aim, 0, 120, false));
         }
      }

   }

   public void beginArrival() {
      this.arrive();
   }

   /**
    * Sets up the 80-tick descent with gravity off. The starting height is at most 24 and stays 3
    * below the build top, e.g. y 64 with top 320 gives 24. It is lowered one block at a time until
    * the raised box is free. Near the build top the value can be zero or negative, and then the
    * loop does no steps.
    */
   public void arrive() {
      this.arrival = 80;
      this.arrivalGround = this.m_20186_();
      this.m_21557_(true);
      this.m_20242_(true);
      double fall = Math.min(24.0D, (double)(this.m_9236_().m_151558_() - 3) - this.m_20186_());

      // Lower the starting height until the space above the ground is free.
      double height;
      for(height = fall; height > 0.0D && !this.m_9236_().m_45756_(this, this.m_20191_().m_82386_(0.0D, height, 0.0D)); --height) {
      }

      // The height is kept in persistent data because tick code reads it back each tick to place
      // the mob along the descent.
      this.getPersistentData().m_128347_("stmMageArrivalHeight", height);
      this.m_6034_(this.m_20185_(), this.arrivalGround + height, this.m_20189_());
   }

   /**
    * Excludes itself, any Hierophant, entities failing m_6084_ or passing m_5833_, and players for
    * whom m_7500_ holds; every spell and retaliation path filters through here.
    */
   private boolean valid(LivingEntity entity) {
      return entity != this && !(entity instanceof Hierophant) && entity.m_6084_() && !entity.m_5833_() && (!(entity instanceof Player player) || !player.m_7500_());
   }

   public void spellHit(LivingEntity entity, float base) {
      // Element 0 maps to fire, 1 to wind and anything else to thunder.
      this.spellHit(entity, base, this.element() == 0 ? MagicPower.FIRE : (this.element() == 1 ? MagicPower.WIND : MagicPower.THUNDER));
   }

   /**
    * Fire never hits a SnowQueen. Damage is (base + 5% of target max health), times 3 for
    * cardinals or 2 for fire, times PHASE_POWER in the second phase, times the power multiplier.
    * For example base 20 on a 20-health target with fire gives 21 × 2 = 42 before the multiplier.
    */
   void spellHit(LivingEntity entity, float base, MagicPower power) {
      boolean fire = power == MagicPower.FIRE;
      if (!this.m_9236_().f_46443_) {
         if (!this.valid(entity)) {
            return;
         }

         if (!fire || !(entity instanceof SnowQueen)) {
            float damage = (float)(((double)base + (double)entity.m_21233_() * 0.05D) * (double)(this.cardinal() ? 3 : (fire ? 2 : 1)) * (this.second() ? SwordLordConfig.PHASE_POWER.get() : 1.0D) * power.multiplier());
            if (damage > 0.0F) {
               // Cardinals standing inside the cathedral deal five times the damage.
               if (this.cardinal() && CathedralSanctity.inside(this.m_9236_(), this.m_20183_())) {
                  damage *= 5.0F;
               }

               float before = entity.m_21223_();
               Vec3 oldVel = entity.m_20184_();
               // The target's f_19802_ counter is zeroed before the hit, and fire sets it burning
               // for 7 seconds.
               entity.f_19802_ = 0;
               if (fire) {
                  entity.m_20254_(7);
               }

               if (this.cardinal()) {
                  ForcedHealthDamage.hit(this, entity, damage);
               } else {
                  entity.m_6469_(this.m_269291_().m_269333_(this), damage);
               }

               // If health actually fell, the target's horizontal velocity is put back to what it
               // was before the hit, plus the fire push when fire. Vertical speed is kept between
               // its old value and the new value capped at 0.65.
               if (entity.m_21223_() < before) {
                  Vec3 newVel = entity.m_20184_();
                  double yLimit = Math.max(oldVel.f_82480_, Math.min(0.65D, newVel.f_82480_));
                  Vec3 push = fire ? firePush(this.m_20182_(), entity.m_20182_(), this.m_146908_()) : Vec3.f_82478_;
                  entity.m_20334_(oldVel.f_82479_ + push.f_82479_, yLimit + push.f_82480_, oldVel.f_82481_ + push.f_82481_);
                  entity.f_19812_ = true;
                  entity.f_19864_ = true;
               }

               // Heals by LIFESTEAL times the health actually removed, e.g. 40 down to 28 heals 12
               // × LIFESTEAL; no heal if nothing was removed.
               this.m_5634_((float)(Math.max(0.0F, before - entity.m_21223_()) * SwordLordConfig.LIFESTEAL.get()));
            }
         }
      }
   }

   /**
    * Pushes horizontally away from the caster, normalized to 0.23 with 0.07 upward. When the
    * target is within 0.01 blocks horizontally, the fallback yaw sets the direction so the vector
    * never normalizes zero.
    */
   static Vec3 firePush(Vec3 center, Vec3 pos, float fallbackYaw) {
      Vec3 flat = pos.m_82546_(center).m_82542_(1.0D, 0.0D, 1.0D);
      if (flat.m_82556_() < 1.0E-4D) {
         flat = Vec3.m_82498_(0.0F, fallbackYaw).m_82542_(1.0D, 0.0D, 1.0D);
      }

      return flat.m_82541_().m_82490_(0.23D).m_82520_(0.0D, 0.07D, 0.0D);
   }

   /**
    * The name is filled in before the superclass runs, so the death message carries it. The
    * announcement goes to every player in the level, once, and only when f_20890_ is set and this
    * is not a clone.
    */
   public void m_6667_(DamageSource source) {
      if (!this.m_9236_().f_46443_) {
         this.ensureName();
      }

      super.m_6667_(source);
      if (this.f_20890_ && !this.deathAnnounced && !this.isClone() && this.m_9236_() instanceof ServerLevel level) {
         this.deathAnnounced = true;
         Iterator players = level.m_6907_().iterator();

         while(players.hasNext()) {
            ServerPlayer player = (ServerPlayer)players.next();
            player.m_213846_(Component.m_237110_(this.female() ? "message.brilato.magister_death.female" : "message.brilato.magister_death.male", new Object[]{this.m_7755_()}));
         }
      }

   }

   /**
    * Vertical spread is 30% of the horizontal spread; fire uses the mod's gold flame and the other
    * two elements use vanilla particle types.
    */
   private void particles(Vec3 pos, int count, double spread) {
      if (this.m_9236_() instanceof ServerLevel level) {
         SimpleParticleType particle = this.element() == 0 ? BrilaTo.GOLD_FLAME.get() : (this.element() == 1 ? ParticleTypes.f_123796_ : ParticleTypes.f_175830_);
         level.m_8767_(particle, pos.f_82479_, pos.f_82480_, pos.f_82481_, count, spread, spread * 0.3D, spread, 0.06D);
      }

   }

   /**
    * Cardinals reroll their element every cast: 40% element 2, 33% element 0, 27% element 1,
    * keeping sex. Kind 5 is chosen only for a non-clone with ultimateReady at 0, and then either
    * in the second phase or after 600 pursuit ticks with a 35% roll. Otherwise each element picks
    * from its own table.
    */
   private void begin(LivingEntity target) {
      int prepare;
      if (this.cardinal()) {
         double roll = this.f_19796_.m_188500_();
         this.f_19804_.m_135381_(STYLE, (roll < 0.4D ? 2 : (roll < 0.73D ? 0 : 1)) + (this.female() ? 3 : 0));
      }

      if (this.isClone() || !this.second() && (this.combatTicks < 600 || !(this.f_19796_.m_188501_() < 0.35F)) || this.ultimateReady != 0) {
         double roll;
         if (this.element() == 0) {
            roll = this.f_19796_.m_188500_();
            double barrageThreshold = 0.7D;
            // In the second phase fire uses the flame barrage (kind 4) for rolls below 0.7. The
            // rest of the range is rescaled, e.g. roll 0.85 gives position 0.5 and kind 6.
            if (this.second() && roll < barrageThreshold) {
               this.kind = 4;
            } else {
               double position = this.second() ? (roll - barrageThreshold) / (1.0D - barrageThreshold) : roll;
               this.kind = position < 0.15D ? 7 : (position < 0.7025D ? 6 : this.f_19796_.m_188503_(3));
            }
         } else if (this.element() == 1) {
            // Wind gives a 35% shield roll while shieldReady is 0, otherwise picks uniformly;
            // clones never get kind 4. Thunder is the only element that can pick kind 3, the whip.
            int[] choices = this.isClone() ? new int[]{0, 1, 2, 7} : new int[]{0, 1, 2, 4, 7};
            boolean shieldChance = this.shieldReady == 0 && this.f_19796_.m_188500_() < 0.35D;
            this.kind = shieldChance ? 6 : choices[this.f_19796_.m_188503_(choices.length)];
         } else {
            int[] options = new int[]{0, 1, 2, 3, 4};
            this.kind = options[this.f_19796_.m_188503_(options.length)];
         }
      } else {
         this.kind = 5;
         this.ultimateReady = 400;
      }

      this.spellAge = 0;
      this.whipHits.clear();
      this.aim = target.m_20182_();
      this.f_19804_.m_135381_(CAST, this.kind + 1);
      // Windup is 40 ticks for kinds 5 and 7, 8 for fire kind 6 and 18 otherwise, halved in the
      // second phase, e.g. 18 becomes 9.
      prepare = this.kind != 5 && this.kind != 7 ? (this.element() == 0 && this.kind == 6 ? 8 : 18) : 40;
      this.f_19804_.m_135381_(PREPARE, this.second() ? prepare / 2 : prepare);
      this.f_21344_.m_26573_();
      this.windFlight = true;
      // A 4% chance per cast, with a 600-tick cooldown, of a combat line sent to players within 48
      // blocks (2304 is 48 squared).
      if (this.combatLineCooldown == 0 && this.f_19796_.m_188501_() < 0.04F) {
         this.combatLineCooldown = 600;
         Iterator players = ((ServerLevel)this.m_9236_()).m_6907_().iterator();

         while(players.hasNext()) {
            ServerPlayer player = (ServerPlayer)players.next();
            if (player.m_20280_(this) < 2304.0D) {
               player.m_213846_(Component.m_237110_("dialogue.brilato.sword_lord.format", new Object[]{this.m_7755_(), Component.m_237115_("dialogue.brilato.hierophant.combat." + this.f_19796_.m_188503_(2))}));
            }
         }
      }

      this.m_9236_().m_5594_((Player)null, this.m_20183_(), SoundEvents.f_11867_, SoundSource.HOSTILE, 0.65F, this.element() == 0 && this.kind == 6 ? 1.4F : 0.85F);
   }

   /**
    * Snaps the aim down to the top of the motion-blocking, no-leaves heightmap plus 0.04; in an
    * unloaded column the raw aim is returned.
    */
   private Vec3 groundedAim() {
      ServerLevel level = (ServerLevel)this.m_9236_();
      BlockPos column = BlockPos.m_274446_(this.aim);
      if (!level.m_46805_(column)) {
         return this.aim;
      } else {
         int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column.m_123341_(), column.m_123343_());
         return new Vec3(this.aim.f_82479_, (double)y + 0.04D, this.aim.f_82481_);
      }
   }

   /**
    * Turns body, head and yaw toward a point one block above the aim, using the same atan2(-x, z)
    * yaw convention as the shield. Then it dispatches by element and kind; spells that run over
    * time are driven afterwards by spell().
    */
   private void startSharedSpell() {
      Vec3 direction = this.aim.m_82520_(0.0D, 1.0D, 0.0D).m_82546_(this.m_146892_()).m_82541_();
      Vec3 floorTarget = this.groundedAim();
      float yaw = (float)Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_));
      this.m_146922_(yaw);
      this.m_5616_(yaw);
      this.f_20883_ = yaw;
      // The sky packet goes out for the kind 5 ultimate of fire and thunder; the wind ultimate
      // summons copies instead.
      if (this.kind == 5 && this.element() != 1) this.sendSky(0);
      if (this.element() == 0) {
         if (this.kind == 7) {
            HierophantFireballs.castGiant(this, this.aim.m_82520_(0.0D, 1.0D, 0.0D));
         } else if (this.kind == 6) {
            HierophantFireballs.cast(this, this.aim.m_82520_(0.0D, 1.0D, 0.0D));
         } else if (this.kind == 5) {
            // The fire ultimate blade starts between 8 and 32 blocks above the floor, kept 8 below
            // the build top but never lower than floor + 8, e.g. floor 64 with top 320 gives 96.
            BladeSpellManager.castNpc(this, true, new Vec3(floorTarget.f_82479_, Math.max(floorTarget.f_82480_ + 8.0D, Math.min((double)(this.m_9236_().m_151558_() - 8), floorTarget.f_82480_ + 32.0D)), floorTarget.f_82481_), direction);
         } else if (this.kind == 4) {
            FlameBarrageManager.castNpc(this, this.aim.m_82520_(0.0D, 1.0D, 0.0D));
         } else if (this.kind == 2) {
            SpellManager.castNpc(this, true, floorTarget.m_82520_(0.0D, 0.035D, 0.0D));
         } else if (this.kind == 1) {
            BladeSpellManager.castNpc(this, false, this.m_146892_().m_82520_(0.0D, -0.35D, 0.0D), direction);
         } else {
            BladeSpellManager.castNpc(this, false, this.m_146892_().m_82520_(0.0D, -0.35D, 0.0D), direction);
         }
      } else if (this.element() == 1) {
         // Maps wind kinds to an AirManager mode: kinds 4 and 5 give 1, kind 2 gives 0, the rest
         // give 2. Only kinds 0 to 4 cast through AirManager, and kind 7 runs as windSlam from
         // spell().
         int wind = this.kind != 5 && this.kind != 4 ? (this.kind == 2 ? 0 : 2) : 1;
         if (this.kind != 5 && this.kind != 6 && this.kind != 7) {
            AirManager.castNpc(this, wind, wind == 1 ? floorTarget : (wind == 0 ? this.m_20182_() : this.m_146892_().m_82520_(0.0D, -0.3D, 0.0D)), direction);
         }

         if (this.kind == 5) {
            this.summonCopies();
         }

         if (this.kind == 6) {
            // The shield lasts 80 ticks and blocks the next shield pick for 160; its facing is set
            // before the flag so clients never see a stale direction.
            this.shieldTicks = 80;
            this.shieldReady = 160;
            this.updateShieldFacing();
            this.f_19804_.m_135381_(SHIELD, true);
         }
      } else if (this.kind != 3) {
         // The thunder whip (kind 3) has no launch here because spell() draws it each step; the
         // ultimate maps to mode 2 on the floor, kinds 1 and 2 to mode 1, the rest to mode 0.
         ThunderManager.castNpc(this, this.kind == 5 ? 2 : (this.kind != 1 && this.kind != 2 ? 0 : 1), this.kind == 5 ? floorTarget : this.aim.m_82520_(0.0D, 1.0D, 0.0D));
      }

   }

   /**
    * One step of a cast; tick code calls it up to tempo times per tick. During windup it tracks
    * the target, spawns particles every fourth step and counts down. On reaching 0 it re-aims at
    * the current valid target and launches in the same step. Afterwards spellAge counts steps
    * until the kind's duration, then CAST is cleared and ready set.
    */
   private void spell() {
      if (this.windup() > 0) {
         if (this.m_5448_() != null) {
            this.m_21563_().m_24960_(this.m_5448_(), 60.0F, 60.0F);
         }

         if (this.windup() % 4 == 0) {
            this.particles(this.m_146892_().m_82549_(this.m_20154_().m_82490_(0.6D)), 3, 0.25D);
         }

         this.f_19804_.m_135381_(PREPARE, this.windup() - 1);
         if (this.windup() == 0) {
            if (this.m_5448_() != null && this.valid(this.m_5448_())) {
               this.aim = this.m_5448_().m_20182_();
            }

            this.startSharedSpell();
         }

      } else {
         ++this.spellAge;
         int duration;
         if (this.element() == 1 && this.kind == 7) {
            this.windSlam();
            if (this.spellAge >= (this.second() ? 48 : 96)) {
               this.f_19804_.m_135381_(CAST, 0);
               this.ready = this.second() ? 20 : 40;
            }

         } else {
            if (this.kind == 3) {
               this.whip();
               if (this.spellAge >= this.whipInterval() * this.whipSwings()) {
                  this.f_19804_.m_135381_(CAST, 0);
                  this.ready = this.second() ? 22 : 45;
               }
            } else {
               // Durations by kind: 7 gives 100, 6 gives 4 for fire or 16, 5 gives 40 for wind or
               // 200 plus the sky duration, 4 depends on element, 2 gives 200 for fire or 28,
               // anything else 16.
               duration = this.kind == 7 ? 100 : (this.kind == 6 ? (this.element() == 0 ? 4 : 16) : (this.kind == 5 ? (this.element() == 1 ? 40 : 200 + this.skyDuration()) : (this.kind == 4 ? (this.element() == 0 ? ArcaneConfig.CHARGE.get() + FlameBarrageMath.firingTicks(2) : (this.element() == 1 ? 380 : 32)) : (this.kind == 2 ? (this.element() == 0 ? 200 : 28) : 16))));
               // Thunder kind 4 adds a bolt on the target every 8 steps before step 32, or every 4
               // before 16 in the second phase. Either way that makes three extra bolts, at 8, 16,
               // 24 or 4, 8, 12.
               if (this.element() == 2 && this.kind == 4 && this.spellAge % (this.second() ? 4 : 8) == 0 && this.spellAge < (this.second() ? 16 : 32) && this.m_5448_() != null) {
                  ThunderManager.castNpc(this, 0, this.m_5448_().m_20191_().m_82399_());
               }

               // The second phase halves the duration rounding up, e.g. 200 gives 100 and 1 stays
               // 1.
               if (this.spellAge >= (this.second() ? Math.max(1, (duration + 1) / 2) : duration)) {
                  this.f_19804_.m_135381_(CAST, 0);
                  this.ready = this.element() == 0 && this.kind == 6 ? (this.second() ? 10 : 20) : (this.second() ? 27 : 55);
               }
            }

         }
      }
   }

   /**
    * All server logic runs only when TimeMagic.step allows it for this level. Clones are removed
    * first if their original UUID is missing, either timer has expired, or the original is no
    * longer a living Hierophant.
    */
   public void m_8119_() {
      super.m_8119_();
      if (!this.m_9236_().f_46443_ && TimeMagic.step((ServerLevel)this.m_9236_())) {
         this.ensureName();
         if (this.isClone() && (this.original == null || this.m_9236_().m_46467_() >= this.cloneExpiry || --this.cloneTicks <= 0 || !(((ServerLevel)this.m_9236_()).m_8791_(this.original) instanceof Hierophant hierophant) || !hierophant.m_6084_())) {
            this.particles(this.m_20182_(), 25, 0.8D);
            this.m_146870_();
         } else {
            // The bar is refreshed every tick so name changes, health and element rerolls on
            // cardinals show at once.
            this.bar.m_8321_(!this.isClone());
            this.bar.m_6456_(this.m_7755_());
            this.bar.m_142711_(Math.max(0.0F, this.m_21223_() / this.m_21233_()));
            this.bar.m_6451_(this.element() == 0 ? BossEvent.BossBarColor.RED : (this.element() == 1 ? BossEvent.BossBarColor.WHITE : BossEvent.BossBarColor.PURPLE));
            if (!this.m_6084_()) {
               this.bar.m_8321_(false);
            } else {
               this.tickShield();
               this.tickConversation();
               this.m_20095_();
               this.m_21195_(MobEffects.f_19615_);
               if (this.arrival > 0) {
                  this.m_20256_(Vec3.f_82478_);
                  this.m_20242_(true);
                  // Progress runs from 0 toward 1 over 80 ticks and scales the stored height
                  // through SwordLordMath.descent; the last tick snaps to the recorded ground and
                  // turns gravity back on.
                  double progress = (double)(80 - this.arrival) / 80.0D;
                  this.m_6034_(this.m_20185_(), this.arrivalGround + this.getPersistentData().m_128459_("stmMageArrivalHeight") * SwordLordMath.descent(progress), this.m_20189_());
                  this.particles(this.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), 8, 1.0D);
                  if (--this.arrival == 0) {
                     this.m_6034_(this.m_20185_(), this.arrivalGround, this.m_20189_());
                     this.m_21557_(false);
                     this.m_20242_(false);
                     this.particles(this.m_20182_(), 60, 2.0D);
                  }

               } else {
                  // The first tick below half health freezes the mob for 60 ticks, cancels any
                  // cast and plays a sound; awakened prevents a replay.
                  if (this.second() && !this.awakened) {
                     this.awakened = true;
                     this.phaseTicks = 60;
                     this.f_19804_.m_135381_(CAST, 0);
                     this.f_19804_.m_135381_(PREPARE, 0);
                     this.m_9236_().m_5594_((Player)null, this.m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 2.0F, 0.6F);
                  }

                  // Rewritten each tick from phase and element: movement is 0.58 for thunder, 0.64
                  // for wind, 0.32 for fire, times 1.5 in the second phase, e.g. wind gives 0.96.
                  this.m_21051_(Attributes.f_22284_).m_22100_(this.second() ? 15.0D : 10.0D);
                  this.m_21051_(Attributes.f_22279_).m_22100_((this.element() == 2 ? 0.58D : (this.element() == 1 ? 0.64D : 0.32D)) * (this.second() ? 1.5D : 1.0D));
                  if (this.phaseTicks > 0) {
                     this.particles(this.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), 12, 1.0D);
                     this.f_21344_.m_26573_();
                     this.m_20256_(Vec3.f_82478_);
                     --this.phaseTicks;
                  } else {
                     if (this.second() && this.f_19797_ % 5 == 0) {
                        // Twelve particles 30 degrees apart on a 0.95 ring, turning 0.09 radians
                        // per tick, at three heights set by petal % 3.
                        for(int petal = 0; petal < 12; ++petal) {
                           double angle = (double)petal * 3.141592653589793D / 6.0D + (double)this.f_19797_ * 0.09D;
                           this.particles(this.m_20182_().m_82520_(Math.cos(angle) * 0.95D, 0.25D + (double)(petal % 3) * 0.65D, Math.sin(angle) * 0.95D), 1, 0.08D);
                        }

                        this.particles(this.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), 6, 0.7D);
                     }

                     if (this.f_19797_ % 20 == 0) {
                        this.cloneRecovery();
                     }

                     if (this.f_19797_ % 20 == 0) {
                        // Regeneration every 20 ticks is REGEN, tripled inside the cathedral.
                        this.m_5634_(SwordLordConfig.REGEN.get().floatValue() * (float)(CathedralSanctity.inside(this.m_9236_(), this.m_20183_()) ? 3 : 1));
                     }

                     if (this.isClone() && this.f_19797_ % 40 == 0) {
                        this.chooseCloneTarget();
                     }

                     LivingEntity validTarget = this.m_5448_();
                     if (validTarget != null && !this.valid(validTarget)) {
                        this.m_6710_((LivingEntity)null);
                        validTarget = null;
                     }

                     // While CathedralResidents.rest holds, flight and pursuit state are reset and
                     // no combat runs this tick.
                     if (CathedralResidents.rest(this)) {
                        this.windFlight = false;
                        this.combatTicks = 0;
                        this.prolongedTarget = null;
                     } else {
                        this.tacticalFlight = CombatFlight.combatFlightTime(this, validTarget, this.tacticalFlight);
                        // Flies when the tactical timer runs with a target, or in the second phase
                        // for non-cardinal fire and thunder, or for others with windFlight set.
                        boolean flying = this.tacticalFlight > 0 && validTarget != null || this.second() && (!this.cardinal() && this.element() != 1 || this.windFlight);
                        this.m_20242_(flying);
                        // When LichMagic.evadeRifts returns true, the rest of this tick's movement
                        // and casting is skipped.
                        if (!LichMagic.evadeRifts(this)) {
                           if (flying) {
                              this.f_21344_.m_26573_();
                              this.f_19789_ = 0.0F;
                              if (this.element() == 0 && this.f_19797_ % 2 == 0) {
                                 ((ServerLevel)this.m_9236_()).m_8767_(BrilaTo.GOLD_FLAME.get(), this.m_20185_(), this.m_20186_() - 0.1D, this.m_20189_(), 0, 0.0D, -0.65D, 0.0D, 1.0D);
                              }

                              // Each reroll picks a flank angle, radius 6 to 12 and altitude 2 to
                              // 4, lasting 60 to 119 ticks (30 to 89 for clones).
                              if (--this.maneuverTicks <= 0) {
                                 this.maneuverTicks = (this.isClone() ? 30 : 60) + this.f_19796_.m_188503_(60);
                                 this.flankAngle = this.f_19796_.m_188500_() * 3.141592653589793D * 2.0D;
                                 this.flightRadius = 6.0D + this.f_19796_.m_188500_() * 6.0D;
                                 this.flightAltitude = 2.0D + this.f_19796_.m_188500_() * 2.0D;
                              }

                              Vec3 guide;
                              if (validTarget != null) {
                                 // The orbit turns 0.025 radians per tick, clockwise or counter by
                                 // entity id parity. The horizontal radius is sqrt(r² − alt²),
                                 // e.g. 9 and 3 give about 8.49.
                                 double angle = this.flankAngle + (double)this.f_19797_ * 0.025D * (this.m_19879_() % 2 == 0 ? 1.0D : -1.0D);
                                 double horizontal = Math.sqrt(this.flightRadius * this.flightRadius - this.flightAltitude * this.flightAltitude);
                                 guide = CombatFlight.aboveGround(this, validTarget.m_20182_().m_82520_(Math.cos(angle) * horizontal, this.flightAltitude, Math.sin(angle) * horizontal), 2.5D).m_82546_(this.m_20182_());
                              } else {
                                 guide = CombatFlight.aboveGround(this, this.m_20182_().m_82520_(0.0D, Math.sin((double)this.f_19797_ * 0.06D + (double)this.m_19879_()) * 0.05D, 0.0D), 2.5D).m_82546_(this.m_20182_()).m_82490_(0.25D);
                              }

                              // Steering longer than one block is cut to 1.1 for wind, 1.5 for
                              // wind clones or 0.55 otherwise, then blended into motion by
                              // CombatFlight.turn.
                              if (guide.m_82556_() > 1.0D) {
                                 guide = guide.m_82541_().m_82490_(this.element() == 1 ? (this.isClone() ? 1.5D : 1.1D) : 0.55D);
                              }

                              this.m_20256_(CombatFlight.turn(this, guide, 0.35D));
                           }

                           if (this.f_19797_ % 3 == 0 && this.m_20184_().m_82556_() > 0.003D) {
                              this.movementTrail();
                           }

                           if (this.combatLineCooldown > 0) {
                              --this.combatLineCooldown;
                           }

                           if (validTarget != null && validTarget.m_6084_()) {
                              if (!validTarget.m_20148_().equals(this.prolongedTarget)) {
                                 this.prolongedTarget = validTarget.m_20148_();
                                 this.combatTicks = 0;
                              }

                              ++this.combatTicks;
                           } else {
                              this.prolongedTarget = null;
                              this.combatTicks = 0;
                           }

                           // Tempo is the number of spell steps and cooldown ticks per game tick:
                           // 2, or 4 for cardinals, raised by half in the second phase to 3 or 6.
                           int tempo = this.cardinal() ? 4 : 2;
                           if (this.second()) {
                              tempo += tempo / 2;
                           }

                           if (this.ultimateReady > 0) {
                              this.ultimateReady = Math.max(0, this.ultimateReady - tempo);
                           }

                           int step;
                           if (this.casting()) {
                              if (validTarget != null && !flying) {
                                 this.keepCastingDistance(validTarget);
                              }

                              for(step = 0; step < tempo && this.casting(); ++step) {
                                 this.spell();
                              }

                           } else {
                              if (this.ready > 0) {
                                 this.ready = Math.max(0, this.ready - tempo);
                              }

                              if (validTarget != null) {
                                 this.m_21563_().m_24960_(validTarget, 40.0F, 40.0F);
                                 if (!flying) {
                                    this.keepCastingDistance(validTarget);
                                 }

                                 // A new cast starts only once ready reaches 0 and the target is
                                 // within 64 blocks (4096 squared).
                                 if (this.ready == 0 && this.m_20280_(validTarget) < 4096.0D) {
                                    this.begin(validTarget);
                                 }
                              }

                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Cardinals pick a random element per trail puff. The puff sits 0.65 of a tick's motion behind
    * and 0.25 up; wind uses fewer, slower particles.
    */
   private void movementTrail() {
      if (this.m_9236_() instanceof ServerLevel level) {
         int trailElement = this.cardinal() ? this.f_19796_.m_188503_(3) : this.element();
         SimpleParticleType trail = trailElement == 0 ? BrilaTo.GOLD_FLAME.get() : (trailElement == 1 ? ParticleTypes.f_123796_ : ParticleTypes.f_175830_);
         Vec3 tail = this.m_20182_().m_82546_(this.m_20184_().m_82490_(0.65D)).m_82520_(0.0D, 0.25D, 0.0D);
         level.m_8767_(trail, tail.f_82479_, tail.f_82480_, tail.f_82481_, trailElement == 1 ? 2 : 4, 0.24D, 0.1D, 0.24D, trailElement == 1 ? 0.015D : 0.045D);
      }

   }

   /**
    * Each cycle is 16 steps (8 in the second phase), rescaled to a 0 to 16 progress scale. The aim
    * is taken at step 0 of each cycle. The target is lifted toward 3.5 blocks, reaching the top at
    * progress 6, then dropped to the ground by 9. The hit lands at progress 9 or 10, when rise is
    * 0, so it strikes on landing; 96 or 48 steps give six hits.
    */
   private void windSlam() {
      LivingEntity target = this.m_5448_();
      if (target != null && this.valid(target) && !(this.m_20280_(target) > 4096.0D)) {
         int cycle = this.second() ? 8 : 16;
         int step = (this.spellAge - 1) % cycle;
         double progress = (double)(step * 16) / (double)cycle;
         double rise;
         if (step == 0) {
            this.aim = target.m_20182_();
         }

         Vec3 landing = this.groundedAim();
         if (progress < 7.0D) {
            rise = (progress + 1.0D) / 7.0D;
         } else {
            rise = Math.max(0.0D, 1.0D - (progress - 6.0D) / 3.0D);
         }

         double scriptedY = landing.f_82480_ + rise * 3.5D;
         // The target gets m_8127_ before AirManager moves it onto the scripted height above the
         // grounded landing point.
         target.m_8127_();
         AirManager.relocate(target, new Vec3(landing.f_82479_, scriptedY, landing.f_82481_));
         ((ServerLevel)this.m_9236_()).m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 8, 0.6D, 0.7D, 0.6D, 0.05D);
         if (step == (this.second() ? 5 : 9)) {
            this.spellHit(target, 12.0F);
            this.m_9236_().m_5594_((Player)null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.8F, 1.2F);
            this.particles(target.m_20182_(), 28, 1.5D);
         }

      }
   }

   /**
    * Paths toward a point on a circle of flightRadius around the target, 0.28 radians past the
    * current bearing so the mob keeps circling, side set by id parity. It shares maneuverTicks and
    * flightRadius with flight, rerolling the radius every 40 to 99 ticks.
    */
   private void keepCastingDistance(LivingEntity target) {
      if (--this.maneuverTicks <= 0) {
         this.maneuverTicks = 40 + this.f_19796_.m_188503_(60);
         this.flightRadius = 6.0D + this.f_19796_.m_188500_() * 6.0D;
      }

      Vec3 away = this.m_20182_().m_82546_(target.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
      double base = Math.atan2(away.f_82481_, away.f_82479_);
      double orbit = base + (this.m_19879_() % 2 == 0 ? 0.28D : -0.28D);
      Vec3 destination = target.m_20182_().m_82520_(Math.cos(orbit) * this.flightRadius, 0.0D, Math.sin(orbit) * this.flightRadius);
      this.f_21344_.m_26519_(destination.f_82479_, target.m_20186_(), destination.f_82481_, 1.15D);
   }

   /**
    * Together with whipSwings this sets the whip length: 3 swings × 12 = 36 steps, or 5 × 6 = 30
    * in the second phase.
    */
   private int whipInterval() {
      return this.second() ? 6 : 12;
   }

   private int whipSwings() {
      return this.second() ? 5 : 3;
   }

   /**
    * At the first step of each swing it clears the hit set, re-aims at the target's box centre and
    * plays a sound. The whip is nine linked segments from just below the eyes, on a basis of
    * direction, side and upward; the up reference switches to Z near vertical so the cross product
    * never vanishes.
    */
   private void whip() {
      Vec3 root = this.m_146892_().m_82520_(0.0D, -0.35D, 0.0D);
      int interval = this.whipInterval();
      int swing = (this.spellAge - 1) / interval;
      if ((this.spellAge - 1) % interval == 0) {
         this.whipHits.clear();
         if (this.m_5448_() != null) {
            this.aim = this.m_5448_().m_20191_().m_82399_();
         }

         this.m_9236_().m_5594_((Player)null, this.m_20183_(), SoundEvents.f_12521_, SoundSource.HOSTILE, 0.45F, 1.6F);
      }

      Vec3 direction = this.aim.m_82546_(root).m_82541_();
      if (direction.m_82556_() < 0.01D) {
         direction = this.m_20154_();
      }

      Vec3 side = direction.m_82537_(Math.abs(direction.f_82480_) > 0.95D ? new Vec3(0.0D, 0.0D, 1.0D) : new Vec3(0.0D, 1.0D, 0.0D)).m_82541_();
      Vec3 upward = side.m_82537_(direction).m_82541_();
      double progress = (double)((this.spellAge - 1) % interval + 1) / (double)interval;
      // Reach swells from 8 to 34 at mid-swing, e.g. progress 0.5 gives 8 + 26 = 34. The sweep
      // runs from −1.05 to +1.05 radians and reverses on odd swings.
      double reach = 8.0D + 26.0D * Math.sin(3.141592653589793D * progress);
      double base = (-1.05D + 2.1D * progress) * (double)(swing % 2 == 0 ? 1 : -1);
      Vec3 previous = root;

      for(int index = 1; index <= 9; ++index) {
         double t = (double)index / 9.0D;
         final double angle = base + Math.sin(t * 7.0D - progress * 12.0D) * 0.24D * t;
         final Vec3 position = root.m_82549_(direction.m_82490_(Math.cos(angle)).m_82549_(side.m_82490_(Math.sin(angle))).m_82490_(reach * t)).m_82549_(upward.m_82490_(Math.sin(t * 4.0D + progress * 8.0D) * 0.8D * t));
         final int segment = index;
         // Segment effects go to trackers on every other step only, each segment with its own
         // effect id.
         if (this.spellAge % 2 == 0) {
            SpellNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> {
               return this;
            }), new SpellNetwork.ElectricEffect(8, 700000000 + this.m_19879_() * 32 + segment, previous, position, 3, 0.25F, 0));
         }

         // Candidates come from the segment's inflated box; a hit needs an endpoint inside the
         // target box grown by 0.8 or the segment clipping it. whipHits.add returning false stops
         // repeats within the swing.
         Iterator struck = this.m_9236_().m_6443_(LivingEntity.class, (new AABB(previous, position)).m_82400_(1.0D), this::valid).iterator();

         while(struck.hasNext()) {
            LivingEntity entity = (LivingEntity)struck.next();
            if ((entity.m_20191_().m_82400_(0.8D).m_82390_(previous) || entity.m_20191_().m_82400_(0.8D).m_82390_(position) || entity.m_20191_().m_82400_(0.8D).m_82371_(previous, position).isPresent()) && this.whipHits.add(entity.m_20148_())) {
               this.spellHit(entity, 20.0F);
               Vec3 lift = new Vec3(0.0D, 0.5D, 0.0D);
               entity.m_20256_(entity.m_20184_().m_82549_(lift));
               entity.f_19864_ = true;
            }
         }

         previous = position;
      }

   }

   /**
    * Cardinals always get their fixed name by sex; others draw a generated name once, only while
    * NAME is empty.
    */
   private void ensureName() {
      if (this.cardinal()) {
         this.f_19804_.m_135381_(NAME, this.female() ? "Perpetua" : "Jedidiah");
      } else if (this.f_19804_.m_135370_(NAME).isEmpty()) {
         this.f_19804_.m_135381_(NAME, SwordLordNames.mageName(this.female(), this.f_19796_.m_188503_(100000)));
         this.m_20340_(true);
      }
   }

   /**
    * Looks within 48 blocks for visible valid entities that are Enemies or the original's current
    * target, and picks one at random; with no candidates the current target is kept.
    */
   private void chooseCloneTarget() {
      Hierophant source = this.original != null && ((ServerLevel)this.m_9236_()).m_8791_(this.original) instanceof Hierophant hierophant ? hierophant : null;
      List<LivingEntity> candidates = this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(48.0D), (entity) -> {
         return this.valid(entity) && (entity instanceof Enemy || source != null && entity == source.m_5448_()) && this.m_142582_(entity);
      });
      if (!candidates.isEmpty()) {
         this.m_6710_(candidates.get(this.f_19796_.m_188503_(candidates.size())));
      }
   }

   /**
    * Built from synced pitch and yaw so clients and server share the same facing.
    */
   public Vec3 shieldDirection() {
      return Vec3.m_82498_(this.f_19804_.m_135370_(SHIELD_PITCH), this.f_19804_.m_135370_(SHIELD_YAW));
   }

   /**
    * Yaw uses atan2(-x, z) and pitch is the negated elevation, e.g. a target level along +Z gives
    * 0 and 0; with no living target the last facing stays.
    */
   private void updateShieldFacing() {
      LivingEntity target = this.m_5448_();
      if (target != null && target.m_6084_()) {
         Vec3 direction = target.m_20191_().m_82399_().m_82546_(this.m_146892_()).m_82541_();
         this.f_19804_.m_135381_(SHIELD_YAW, (float)Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_)));
         this.f_19804_.m_135381_(SHIELD_PITCH, (float)(-Math.toDegrees(Math.atan2(direction.f_82480_, Math.hypot(direction.f_82479_, direction.f_82481_)))));
      }
   }

   public Vec3 shieldCenter() {
      return this.m_146892_().m_82549_(this.shieldDirection().m_82490_(2.5D));
   }

   /**
    * The shield cooldown counts down every tick. While the shield lasts, each approaching
    * projectile within 7 blocks and not owned by a Hierophant is tested against a disc 2.5 blocks
    * in front. A hit is reflected with its owner changed 35% of the time, otherwise removed.
    */
   private void tickShield() {
      if (this.shieldReady > 0) {
         --this.shieldReady;
      }

      if (this.shieldTicks > 0) {
         if (--this.shieldTicks == 0) {
            this.f_19804_.m_135381_(SHIELD, false);
         } else {
            this.updateShieldFacing();
            Vec3 direction = this.shieldDirection();
            Vec3 center = this.shieldCenter();
            Iterator projectiles = this.m_9236_().m_45976_(Projectile.class, this.m_20191_().m_82400_(7.0D)).iterator();

            while(projectiles.hasNext()) {
               Projectile projectile = (Projectile)projectiles.next();
               if (!(projectile.m_19749_() instanceof Hierophant)) {
                  Vec3 velocity = projectile.m_20184_();
                  Vec3 previous = projectile.m_20182_().m_82546_(velocity);
                  if (velocity.m_82526_(direction) < 0.0D) {
                     // Check whether the projectile's path crosses the shield plane within its radius.
                     double beforeNormal = previous.m_82546_(center).m_82526_(direction);
                     // Takes the segment from one tick back to one tick ahead. It must start
                     // within 0.7 in front and end within 0.7 behind the plane. The crossing
                     // parameter is then clamped to the segment, e.g. distance 1 with approach
                     // speed 1 gives halfway, the current position.
                     if (!(beforeNormal < -0.7D) && !(beforeNormal + 2.0D * velocity.m_82526_(direction) > 0.7D)) {
                        Vec3 hit = previous.m_82549_(velocity.m_82490_(2.0D * Math.max(0.0D, Math.min(1.0D, -beforeNormal / (2.0D * velocity.m_82526_(direction))))));
                        Vec3 offset = hit.m_82546_(center);
                        // The radial offset must be within 2.3 blocks of the disc centre (5.29
                        // squared).
                        if (!(offset.m_82546_(direction.m_82490_(offset.m_82526_(direction))).m_82556_() > 5.289999999999999D)) {
                           this.particles(hit, 14, 0.4D);
                           if (this.f_19796_.m_188501_() < 0.35F) {
                              projectile.m_5602_(this);
                              // Reflection mirrors velocity across the shield plane and speeds it
                              // up by 10%.
                              projectile.m_20256_(velocity.m_82546_(direction.m_82490_(2.0D * velocity.m_82526_(direction))).m_82490_(1.1D));
                              projectile.f_19812_ = true;
                              projectile.f_19864_ = true;
                           } else {
                              projectile.m_146870_();
                           }
                        }
                     }
                  }
               }
            }

         }
      }
   }

   /**
    * A main-hand interaction with a server player makes a non-clone say one of seven lines, at
    * most once per 600 ticks, and watch that player for 60 ticks. The hand is claimed even while
    * on cooldown.
    */
   protected InteractionResult m_6071_(Player player, InteractionHand hand) {
      if (hand == InteractionHand.MAIN_HAND && this.m_6084_()) {
         if (player instanceof ServerPlayer serverPlayer && !this.isClone() && this.m_9236_().m_46467_() >= this.nextDialogue) {
            this.nextDialogue = this.m_9236_().m_46467_() + 600L;
            this.dialoguePlayer = serverPlayer.m_20148_();
            this.dialogueTicks = 60;
            String key = "dialogue.brilato.hierophant." + this.f_19796_.m_188503_(7);
            serverPlayer.m_213846_(Component.m_237110_("dialogue.brilato.sword_lord.format", new Object[]{this.m_7755_(), Component.m_237115_(key)}));
         }

         return InteractionResult.m_19078_(this.m_9236_().f_46443_);
      } else {
         return super.m_6071_(player, hand);
      }
   }

   /**
    * Looks at the dialogue player only within 16 blocks (256 squared); the countdown runs whether
    * or not the player is found.
    */
   private void tickConversation() {
      if (this.dialogueTicks > 0 && this.dialoguePlayer != null) {
         --this.dialogueTicks;
         Player player = this.m_9236_().m_46003_(this.dialoguePlayer);
         if (player != null && this.m_20280_(player) < 256.0D) {
            this.m_21563_().m_24960_(player, 60.0F, 60.0F);
         }
      }

   }

   /**
    * Places up to four wind-type copies 3 blocks away at 90 degree steps, skipping any blocked
    * spot; clones never summon further copies.
    */
   private void summonCopies() {
      if (!this.isClone()) {
         this.ensureName();
         ServerLevel level = (ServerLevel)this.m_9236_();

         for(int index = 0; index < 4; ++index) {
            double angle = (double)index * 3.141592653589793D / 2.0D;
            Vec3 position = this.m_20182_().m_82520_(Math.cos(angle) * 3.0D, 0.0D, Math.sin(angle) * 3.0D);
            Hierophant clone = HierophantRegistry.WIND.get().m_20615_(level);
            if (clone != null && level.m_45756_(clone, clone.m_20191_().m_82383_(position.m_82546_(clone.m_20182_())))) {
               clone.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, this.m_146908_(), 0.0F);
               clone.f_19804_.m_135381_(STYLE, this.style());
               clone.f_19804_.m_135381_(HAIR, this.hair());
               clone.f_19804_.m_135381_(NAME, this.f_19804_.m_135370_(NAME));
               clone.f_19804_.m_135381_(COPY, true);
               clone.f_19804_.m_135381_(CARDINAL, this.cardinal());
               clone.m_20340_(true);
               // Clone first casts are spread over 8 to 62 ready ticks, and both lifetimes are 600
               // ticks.
               clone.ready = 8 + this.f_19796_.m_188503_(55);
               clone.maneuverTicks = 0;
               clone.original = this.m_20148_();
               clone.cloneTicks = 600;
               clone.cloneExpiry = level.m_46467_() + 600L;
               clone.windFlight = true;
               clone.m_21051_(Attributes.f_22276_).m_22100_(this.cardinal() ? 80.0D : 30.0D);
               // Clone health is a tenth of the original's current health, at least 1, e.g. 240
               // gives 24, with max health 30 or 80 for cardinals.
               clone.m_21153_(Math.max(1.0F, this.m_21223_() / 10.0F));
               clone.f_21364_ = 0;
               // Copying the phase flag stops a clone made in the second phase from playing the
               // transition itself.
               clone.awakened = this.second();
               clone.m_6710_(this.m_5448_());
               if (level.m_7967_(clone)) {
                  this.particles(position, 30, 0.7D);
               }
            }
         }

      }
   }

   /**
    * Scans the whole level, not just nearby entities, for any living clone of this mob. While one
    * exists, it reapplies a 30-tick effect at amplifier 1; being called every 20 ticks keeps it
    * from lapsing.
    */
   private void cloneRecovery() {
      if (!this.isClone()) {
         boolean nearby = false;
         Iterator entities = ((ServerLevel)this.m_9236_()).m_8583_().iterator();

         while(entities.hasNext()) {
            Entity entity = (Entity)entities.next();
            if (entity instanceof Hierophant hierophant && hierophant.isClone() && this.m_20148_().equals(hierophant.original) && hierophant.m_6084_()) {
               nearby = true;
               break;
            }
         }

         if (nearby) {
            this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 30, 1, false, false, true));
         }
      }

   }

   public int skyDuration() {
      // Fire and thunder durations come from DurationMath; wind uses a fixed 380.
      return this.element() == 0 ? DurationMath.fireRain(2) : (this.element() == 1 ? 380 : DurationMath.thunderRain(5));
   }

   public double skyRadius() {
      return this.element() == 0 ? 74.0D : (this.element() == 1 ? 64.0D : 89.0D);
   }

   private SpellNetwork.BossEffect skyPacket(int type) {
      // The sky effect is placed 48 blocks above the aim, lasting 200 + sky duration + 120 ticks,
      // carrying entity id, element and radius.
      return new SpellNetwork.BossEffect(30, 90000000 + this.m_19879_(), this.aim.m_82520_(0.0D, 48.0D, 0.0D), type, 200 + this.skyDuration() + 120, false, this.m_19879_(), this.element(), new Vec3(this.skyRadius(), 0.0D, 0.0D));
   }

   private void sendSky(int type) {
      SpellNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> {
         return this;
      }), this.skyPacket(type));
   }

   /**
    * Always returns false, whatever the distance, multiplier or source.
    */
   public boolean m_142535_(float distance, float damage, DamageSource source) {
      return false;
   }

   /**
    * The bar color is refreshed before the player is added, so it matches the current element.
    */
   public void m_6457_(ServerPlayer player) {
      super.m_6457_(player);
      this.bar.m_6451_(this.element() == 0 ? BossEvent.BossBarColor.RED : (this.element() == 1 ? BossEvent.BossBarColor.WHITE : BossEvent.BossBarColor.PURPLE));
      this.bar.m_6543_(player);
   }

   public void m_6452_(ServerPlayer player) {
      super.m_6452_(player);
      this.bar.m_6539_(player);
   }

   /**
    * The bar drops all players before the superclass removal runs.
    */
   public void m_142687_(Entity.RemovalReason reason) {
      this.bar.m_7706_();
      super.m_142687_(reason);
   }

   /**
    * Cast, windup, shield, ready and aim are not stored, so a reloaded mob starts with no spell
    * under way.
    */
   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      tag.m_128405_("HierophantHair", this.hair());
      tag.m_128379_("HierophantCardinal", this.cardinal());
      tag.m_128356_("HierophantDialogueReady", this.nextDialogue);
      tag.m_128359_("HierophantName", this.f_19804_.m_135370_(NAME));
      tag.m_128379_("HierophantClone", this.isClone());
      tag.m_128356_("HierophantCloneExpiry", this.cloneExpiry);
      tag.m_128405_("HierophantCloneTicks", this.cloneTicks);
      if (this.original != null) {
         tag.m_128362_("HierophantOriginal", this.original);
      }

      tag.m_128347_("HierophantArrivalGround", this.arrivalGround);
      tag.m_128405_("HierophantUltimate", this.ultimateReady);
      tag.m_128405_("HierophantStyle", this.style());
      tag.m_128379_("HierophantAwakened", this.awakened);
      tag.m_128379_("HierophantFlight", this.windFlight);
      tag.m_128405_("HierophantArrival", this.arrival);
      tag.m_128405_("HierophantPhase", this.phaseTicks);
   }

   public void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      // Stored hair is wrapped into 0 to 4, e.g. −1 gives 4; when absent it is rerolled.
      this.f_19804_.m_135381_(HAIR, tag.m_128441_("HierophantHair") ? Math.floorMod(tag.m_128451_("HierophantHair"), 5) : this.f_19796_.m_188503_(5));
      this.f_19804_.m_135381_(CARDINAL, tag.m_128471_("HierophantCardinal"));
      // A saved non-clone cardinal gets its 800 max health back; clones get 30 or 80 further down.
      if (this.cardinal() && !tag.m_128471_("HierophantClone")) {
         this.m_21051_(Attributes.f_22276_).m_22100_(800.0D);
      }

      this.nextDialogue = tag.m_128454_("HierophantDialogueReady");
      // Runs after CARDINAL is restored and before STYLE is rewritten, since restoreName reads
      // cardinal() and takes sex from the tag.
      this.restoreName(tag);
      this.f_19804_.m_135381_(COPY, tag.m_128471_("HierophantClone"));
      this.cloneTicks = tag.m_128451_("HierophantCloneTicks");
      // Saves without an expiry time get one from now plus the stored tick count.
      this.cloneExpiry = tag.m_128441_("HierophantCloneExpiry") ? tag.m_128454_("HierophantCloneExpiry") : this.m_9236_().m_46467_() + (long)this.cloneTicks;
      this.original = tag.m_128403_("HierophantOriginal") ? tag.m_128342_("HierophantOriginal") : null;
      if (this.isClone()) {
         this.m_21051_(Attributes.f_22276_).m_22100_(this.cardinal() ? 80.0D : 30.0D);
         this.f_21364_ = 0;
      }

      this.arrivalGround = tag.m_128459_("HierophantArrivalGround");
      this.ultimateReady = Math.max(0, tag.m_128451_("HierophantUltimate"));
      int storedStyle = tag.m_128441_("HierophantStyle") ? Math.floorMod(tag.m_128451_("HierophantStyle"), 6) : this.style();
      int entityElement = this.m_6095_() == HierophantRegistry.FIRE.get() ? 0 : (this.m_6095_() == HierophantRegistry.WIND.get() ? 1 : (this.m_6095_() == HierophantRegistry.THUNDER.get() ? 2 : -1));
      // A registered element type decides the element, and the stored style only decides sex, e.g.
      // stored 4 on the thunder type gives 5; unknown types keep the stored style.
      this.f_19804_.m_135381_(STYLE, entityElement < 0 ? storedStyle : entityElement + (storedStyle >= 3 ? 3 : 0));
      this.awakened = tag.m_128471_("HierophantAwakened");
      this.windFlight = tag.m_128471_("HierophantFlight");
      this.arrival = tag.m_128451_("HierophantArrival");
      this.phaseTicks = tag.m_128451_("HierophantPhase");
      // Arrival state is restored as saved; the flag set by arrive() is cleared only when no
      // descent remains.
      if (this.arrival == 0) {
         this.m_21557_(false);
      }

      this.f_19804_.m_135381_(CAST, 0);
   }

   /**
    * Sex comes from the stored style when present. A stored name that fails isEnglishMageName is
    * replaced by the fixed cardinal name or one derived from the UUID hash, so it stays the same
    * on every load.
    */
   private void restoreName(CompoundTag tag) {
      boolean female = tag.m_128441_("HierophantStyle") ? Math.floorMod(tag.m_128451_("HierophantStyle"), 6) >= 3 : this.female();
      String stored = tag.m_128461_("HierophantName");
      if (!SwordLordNames.isEnglishMageName(stored)) {
         stored = this.cardinal() ? (female ? "Perpetua" : "Jedidiah") : SwordLordNames.mageName(female, this.m_20148_().hashCode());
      }

      this.f_19804_.m_135381_(NAME, stored);
   }

   static {
      // Each synced key is created once for the class; the serializer types must match the
      // defaults registered in m_8097_.
      HAIR = SynchedEntityData.m_135353_(Hierophant.class, EntityDataSerializers.f_135028_);
      STYLE = SynchedEntityData.m_135353_(Hierophant.class, EntityDataSerializers.f_135028_);
      NAME = SynchedEntityData.m_135353_(Hierophant.class, EntityDataSerializers.f_135030_);
      CARDINAL = SynchedEntityData.m_135353_(Hierophant.class, EntityDataSerializers.f_135035_);
      COPY = SynchedEntityData.m_135353_(Hierophant.class, EntityDataSerializers.f_135035_);
      CAST = SynchedEntityData.m_135353_(Hierophant.class, EntityDataSerializers.f_135028_);
      PREPARE = SynchedEntityData.m_135353_(Hierophant.class, EntityDataSerializers.f_135028_);
      SHIELD = SynchedEntityData.m_135353_(Hierophant.class, EntityDataSerializers.f_135035_);
      SHIELD_YAW = SynchedEntityData.m_135353_(Hierophant.class, EntityDataSerializers.f_135029_);
      SHIELD_PITCH = SynchedEntityData.m_135353_(Hierophant.class, EntityDataSerializers.f_135029_);
   }
}
