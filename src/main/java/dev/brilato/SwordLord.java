/*
 * Runs a boss-like sword master mob on the server. Each tick, m_8119_ passes through a fixed chain
 * of early exits (client side, shutdown, saint handling, death, arrival, phase transition, union
 * dash, rift evasion) before it chooses flight or ground movement and rolls one attack. Synced
 * entity data carries what clients render: pose, flight, phase, union, arrival, transition, name
 * and affinity. Plain fields hold cooldowns, timers and per-identity multipliers. The affinity
 * score, stored or derived from the UUID, feeds health, damage, armor, speed, regeneration,
 * cooldowns and defense, and incoming damage is filtered in m_6469_ and scaled in reduce.
 */
package dev.brilato;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.entity.EquipmentSlot;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public final class SwordLord extends PathfinderMob {
    /**
     * Synced values that clients read; each gets its default in m_8097_. FOCUS holds an entity id
     * or zero, and AFFINITY holds a 0..1 score or -1 while none has been chosen.
     */
    private static final EntityDataAccessor<Integer> SUPPORT_POSE = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SUPPORT_AGE = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> FOCUS = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135028_);
    /**
     * Latched the first time health drops below half and never cleared by healing, unlike
     * secondPhase, which follows live health.
     */
    private static final EntityDataAccessor<Boolean> PHASE = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> POSE = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ARRIVAL = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ARRIVAL_LENGTH = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> COMBAT = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> APPEARANCE = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<String> PERSONAL_NAME = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> AFFINITY = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> TRANSITION = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135028_);
    /**
     * Total length of the phase transition; TRANSITION counts down from it, and transitionEffect
     * reports the elapsed part as length minus remaining.
     */
    private static final EntityDataAccessor<Integer> TRANSITION_LENGTH =
            SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135028_);
    /**
     * AI-disabled state from before the transition, put back when the transition ends.
     */
    private boolean transitionPreviousNoAi;
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135035_);
    /**
     * Set by attackTakeoff once phase two is mastered; cleared when the target is lost or health
     * climbs back above half.
     */
    private boolean attackFlight;
    /**
     * Low-health state seen on the previous tick, so armor is refreshed only when it changes.
     */
    private boolean wasLowHealth;
    private static final EntityDataAccessor<Integer> UNION = SynchedEntityData.m_135353_(SwordLord.class, EntityDataSerializers.f_135028_);
    /**
     * Game time until which the conversation focus is held on conversationPlayer.
     */
    private long conversationUntil;
    private UUID conversationPlayer;
    /**
     * Set by updatePhase so the next tick with a valid target opens a union dash.
     */
    private boolean phaseUnionPending;
    /**
     * Lich that stays targeted until lichThreatUntil, which engageLich sets 400 ticks ahead.
     */
    private AncientLich lichThreat; private long lichThreatUntil;
    /**
     * tacticalFlight is the flight time CombatFlight returns, unionReady is the union cooldown in
     * ticks, and unionStage alternates dash waypoints between a pass through the target and a
     * point on a circle.
     */
    private int tacticalFlight, unionReady, unionStage;
    private boolean unionNoAi;
    /**
     * Current dash waypoint during a union.
     */
    private Vec3 unionGoal = Vec3.f_82478_;
    /**
     * Union age of the last dash hit on each entity, keyed by UUID, so each victim is struck at
     * most once per hit interval.
     */
    private final Map<java.util.UUID, Integer> unionHits = new HashMap<>();
    /**
     * Consecutive ticks with a valid target; reset to zero without one and compared with
     * UNION_PHASE_ONE_TICKS before a first-phase union.
     */
    private long combatTicks;
    /**
     * Set for unions begun before phase two is mastered; unionDuration halves the length for them.
     */
    private boolean unionShort;
    /**
     * Damage and regeneration bonus from nearby summoned allies, recomputed every 10 ticks.
     */
    private double groupDamage = 1.0;
    private float groupRegen;
    /**
     * pendingDeathEffects defers deathEffects until TimeMagic.step allows them;
     * deathPresentationStarted limits the presentation to one start, and it is saved so a reload
     * does not repeat it.
     */
    private boolean pendingDeathEffects, deathPresentationStarted;
    /**
     * Game time before which no new dialogue line is sent.
     */
    private long nextConversationTick;
    /**
     * Boss bar whose players are added and removed as they start and stop tracking this entity.
     */
    private final ServerBossEvent boss = new ServerBossEvent(
            Component.m_237115_("entity.brilato.lord_of_swords"), BossEvent.BossBarColor.BLUE,
            BossEvent.BossBarOverlay.NOTCHED_20);
    /**
     * Ground height and starting height above it for the arrival descent; both are saved so a
     * reload resumes the descent.
     */
    private double arrivalGround, arrivalHeight;
    private int arrivalTotal;
    /**
     * Cooldown counters in ticks. Each attack or move runs only when its counter is zero, and
     * m_8119_ lowers them by one per tick, never below zero. strafeSign is plus or minus one.
     */
    private int poseTicks, waveReady, domainReady, skyReady, blinkReady, techniqueReady, dodgeReady, strafeSign = 1, lastStrafeChange;
    /**
     * Game times that end the post-blink evade window and the aegis damage reduction.
     */
    private long evadeUntil, aegisUntil;
    /**
     * Records hit times so reduce can scale damage by how often hits arrive.
     */
    private final SwordLordDamageWindow damageTimes = new SwordLordDamageWindow();
    /**
     * False until initializeStats has run; it is cleared when the name changes or data is loaded,
     * which forces a rebuild.
     */
    private boolean statsReady;
    /**
     * Multipliers that initializeStats derives from affinity; each stays 1.0 until then.
     */
    private double healthVariation = 1.0, damageVariation = 1.0, armorVariation = 1.0, speedVariation = 1.0, regenVariation = 1.0;

    /**
     * Sets the synced support pose and its age together; any nonzero pose makes the lord ignore
     * all damage.
     */
    public void supportPose(int pose, int ticks) {
        f_19804_.m_135381_(SUPPORT_POSE, pose);
        f_19804_.m_135381_(SUPPORT_AGE, ticks);
    }

    public int supportPose() { return f_19804_.m_135370_(SUPPORT_POSE); }
    public int supportAge() { return f_19804_.m_135370_(SUPPORT_AGE); }
    /**
     * Reads the latched PHASE flag, not the live health check.
     */
    public boolean masteredPhaseTwo() { return f_19804_.m_135370_(PHASE); }

    /**
     * Counts as allied with anything SaintSummoning.friendly accepts, and otherwise defers to the
     * inherited check.
     */
    @Override
    public boolean m_7307_(Entity target) {
        return SaintSummoning.friendly(this, target) || super.m_7307_(target);
    }

    /** Focused client attention; zero means no scripted focus. */
    public int focusId() { return f_19804_.m_135370_(FOCUS); }

    /**
     * Stores the player's entity id for clients and turns the head toward the player's eyes. Yaw
     * is atan2(-dx, dz) and pitch is the negated atan2(dy, horizontal distance), both in degrees.
     * A player straight along +z gives yaw 0, and one at eye level gives pitch 0.
     */
    public void focusPlayer(ServerPlayer player) {
        f_19804_.m_135381_(FOCUS, player.m_19879_());
        Vec3 to = player.m_146892_().m_82546_(m_146892_());
        m_5616_((float) Math.toDegrees(Math.atan2(-to.f_82479_, to.f_82481_)));
        m_146926_((float) -Math.toDegrees(Math.atan2(to.f_82480_, Math.hypot(to.f_82479_, to.f_82481_))));
    }

    /**
     * Writes only when a focus is set, so repeated calls send nothing new.
     */
    public void clearFocus() { if (focusId() != 0) f_19804_.m_135381_(FOCUS, 0); }

    /**
     * UNION counts dash ticks starting at 1; zero means no union.
     */
    public int unionAge() { return f_19804_.m_135370_(UNION); }
    public boolean unifying() { return unionAge() > 0; }
    public void cancelUnion() { if (unifying()) finishUnion(); }

    /**
     * Prepares the dash by disabling AI, stopping navigation and marking the lord as flying. The
     * earlier AI-disabled state is kept in unionNoAi for finishUnion to restore, and old hit
     * records are cleared so every victim can be struck at once.
     */
    private void beginUnion() {
        unionShort = !masteredPhaseTwo(); unionNoAi = m_21525_();
        m_21557_(true); f_21344_.m_26573_(); m_20242_(true);
        f_19804_.m_135381_(FLYING, true);
        f_19804_.m_135381_(UNION, 1); unionStage = 0;
        unionHits.clear(); m_20256_(Vec3.f_82478_);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 1.6F, 1.4F);
    }

    /**
     * Ends the dash, clears the flag set from age 20, restores the saved AI state and starts the
     * union cooldown at attackCooldown(500, 160).
     */
    private void finishUnion() {
        f_19804_.m_135381_(UNION, 0); f_19794_ = false;
        m_21557_(unionNoAi); m_20256_(Vec3.f_82478_);
        unionReady = attackCooldown(500, 160); unionHits.clear();
    }

    /**
     * Runs one union tick: a 20-tick wind-up in place, then straight dashes between waypoints that
     * strike anything the path crosses. Every path that does not end the union writes the age
     * back, plus one.
     */
    private void unionTick() {
        int age = unionAge(); LivingEntity target = m_5448_();
        m_20242_(true); f_19789_ = 0; f_21344_.m_26573_();
        // Ends the union when its duration runs out, or when the target is gone or no longer a
        // valid spell target.
        if (age >= unionDuration() || target == null || !canSpellHit(target)) { finishUnion(); return; }
        // During the wind-up the lord stays still while particles sink, from 1.8 blocks above the
        // feet at age 0 to 0.185 at age 19.
        if (age < 20) {
            m_20256_(Vec3.f_82478_);
            ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123810_, m_20185_(),
                    m_20186_() + Math.max(.1, 1.8 - age * .085), m_20189_(), 8, .3, .3, .3, .025);
        } else {
            // From age 20, f_19794_ stays set until finishUnion clears it.
            f_19794_ = true;
            // Blocks moved per tick, blended from 40 toward 24 as affinity rises.
            double speed = SwordLordMath.blend(40, 24, defenseAffinity());
            Vec3 goal = CombatFlight.aboveGround(this, unionGoal, 1.5);
            // A new waypoint is picked on the first dash tick and whenever the lord is within 0.5
            // blocks of the goal (0.25 squared).
            if (age == 20 || m_20182_().m_82557_(goal) < .25) {
                if (unionStage == 0) {
                    // Stage 0 aims through the target: the vector from the lord to the target's
                    // box centre, normalized and stretched to 18 blocks, puts the goal 18 blocks
                    // beyond the target. If the lord sits on that centre, its view direction is
                    // used instead.
                    Vec3 side = target.m_20191_().m_82399_().m_82546_(m_20182_());
                    if (side.m_82556_() < .01) side = m_20154_();
                    unionGoal = target.m_20191_().m_82399_().m_82549_(side.m_82541_().m_82490_(18));
                    unionStage = 1;
                } else {
                    // Stage 1 picks a random point on a 24-block circle around the target, 2 to 7
                    // blocks up, so dashes alternate between passing through and swinging out.
                    double angle = f_19796_.m_188500_() * Math.PI * 2;
                    unionGoal = target.m_20182_().m_82520_(Math.cos(angle) * 24, 2 + f_19796_.m_188500_() * 5,
                            Math.sin(angle) * 24);
                    unionStage = 0;
                }
                goal = CombatFlight.aboveGround(this, unionGoal, 1.5);
            }
            Vec3 position = m_20182_(), desired = goal.m_82546_(position);
            // The step covers the whole remaining distance when that is shorter than speed, and
            // otherwise moves speed blocks toward the goal. With speed 30 and a goal 12 blocks
            // away, the lord arrives on this tick.
            Vec3 travel = desired.m_82553_() < speed ? desired : desired.m_82541_().m_82490_(speed);
            Vec3 next = position.m_82549_(travel);
            // If the step would cross a rift, the lord does not move this tick. When evadeRifts
            // fails, the waypoint moves 10 blocks up, or down when the height plus 10 is not below
            // m_151558_, and 0.7 in that vertical direction is passed to m_20334_. The age still
            // advances.
            if (LichMagic.crossesRift(this, position, next)) {
                if (!LichMagic.evadeRifts(this)) {
                    unionGoal = position.m_82520_(0, m_20186_() + 10 < m_9236_().m_151558_() ? 10 : -10, 0);
                    m_20334_(0, Math.copySign(.7, unionGoal.f_82480_ - position.f_82480_), 0);
                }
                f_19804_.m_135381_(UNION, age + 1); return;
            }
            // Places the lord at the next point directly and zeroes velocity so physics adds no
            // drift. It then sends a dimension-wide effect whose id is built from the entity id
            // and the age.
            m_6034_(next.f_82479_, next.f_82480_, next.f_82481_); m_20256_(Vec3.f_82478_);
            SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(() -> m_9236_().m_46472_()),
                    new SpellNetwork.BossEffect(7, -1_000_000 - m_19879_() * 256 - age, position, 0, 12, true,
                            m_19879_(), 0, travel));
            // Turns to face the direction of travel only after a noticeable move, so a near-zero
            // step keeps the last heading.
            if (travel.m_82556_() > 1.0E-3) {
                float yaw = (float) (Math.atan2(-travel.f_82479_, travel.f_82481_) * 180.0 / Math.PI);
                m_146922_(yaw); m_5616_(yaw);
                m_146926_((float) (-Math.atan2(travel.f_82480_, Math.hypot(travel.f_82479_, travel.f_82481_))
                        * 180.0 / Math.PI)); f_20883_ = yaw;
            }
            // Checks each entity in the box swept by this step, grown by 2 blocks.
            for (LivingEntity hit : m_9236_().m_6443_(LivingEntity.class, new AABB(position, next).m_82400_(2),
                    this::canSpellHit)) {
                // A hit needs the per-victim interval to have passed (attackInterval of 3 to 7
                // ticks by affinity), and the victim's box, grown by 1.4, must be crossed by the
                // segment or contain its start. Unknown victims default to age -100, so their
                // first hit always passes the interval.
                if (age - unionHits.getOrDefault(hit.m_20148_(), -100)
                        >= attackInterval((int) Math.round(SwordLordMath.blend(3, 7, defenseAffinity())))
                        && (!hit.m_20191_().m_82400_(1.4).m_82371_(position, next).isEmpty()
                        || hit.m_20191_().m_82400_(1.4).m_82390_(position))) {
                    unionHits.put(hit.m_20148_(), age);
                    // Deals 38 + 3 × sharpness, which is 50 in the first phase and 53 in the
                    // second.
                    SwordIntentManager.npcHit(this, hit, 38 + 3 * sharpness(), 10, 1);
                }
            }
            ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123810_, m_20185_(),
                    m_20186_() + .15, m_20189_(), 5, .15, .15, .15, .025);
        }
        // Regenerates every 20 union ticks like the normal tick, but without the group bonus.
        if (age % 20 == 0) m_5634_((float) ((double) SwordLordConfig.REGEN.get() * regenVariation));
        f_19804_.m_135381_(UNION, age + 1);
    }

    /** Short transport flight, separate from the full attack-mode takeoff. */
    public void formationFlight() { f_19804_.m_135381_(FLYING, true); m_20242_(true); }
    public boolean flying() { return f_19804_.m_135370_(FLYING); }
    /**
     * Starts attack flight only once phase two is mastered; earlier attacks stay on the ground.
     */
    private void attackTakeoff() { if (f_19804_.m_135370_(PHASE)) { attackFlight = true; f_19804_.m_135381_(FLYING, true); m_20242_(true); } }

    /**
     * Starts the death presentation at most once and only on a server level. It sends the death
     * effect to the dimension, starts the weather, then plays deathEffects now or flags them for a
     * later tick when TimeMagic.step returns false.
     */
    public void beginDeathPresentation() {
        if (deathPresentationStarted || !(m_9236_() instanceof ServerLevel server)) return;
        deathPresentationStarted = true;
        SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(server::m_46472_), new SpellNetwork.BossEffect(
                10, -m_19879_() - 1, m_20182_(), 0, (int) SwordLordConfig.DEATH_TICKS.get(), secondPhase()));
        SwordLordWeather.start(server);
        if (TimeMagic.step(server)) deathEffects(server); else pendingDeathEffects = true;
    }

    /**
     * Handles each death tick: retries deferred effects, holds the body still, and once
     * DEATH_TICKS is reached messages every player and removes the entity.
     */
    @Override protected void m_6153_() {
        beginDeathPresentation();
        if (pendingDeathEffects && m_9236_() instanceof ServerLevel deathServer && TimeMagic.step(deathServer)) {
            pendingDeathEffects = false; deathEffects(deathServer);
        }
        m_20242_(true); m_20256_(Vec3.f_82478_);
        // The counter is raised before the comparison, so removal happens on the tick the raised
        // value reaches DEATH_TICKS.
        if (++f_20919_ < (int) SwordLordConfig.DEATH_TICKS.get() || !(m_9236_() instanceof ServerLevel server)) return;
        for (ServerPlayer player : server.m_6907_()) player.m_213846_(Component.m_237115_("message.brilato.spirit_rain"));
        m_142687_(RemovalReason.KILLED);
    }

    /**
     * Duration comes from config and affinity. A short union halves it but never goes below 20
     * ticks, the wind-up length: a configured 200 gives 100, and a configured 30 gives 20.
     */
    public int unionDuration() {
        int configured = SwordLordMath.unionDuration((int) SwordLordConfig.UNION_TICKS.get(), defenseAffinity());
        return unionShort ? Math.max(20, configured / 2) : configured;
    }
    /**
     * Base LIFESTEAL scaled by an affinity multiplier bounded by ATTACK_LIFESTEAL_MAX.
     */
    public double lifestealFraction() {
        return (double) SwordLordConfig.LIFESTEAL.get()
                * SwordLordMath.lifestealMultiplier(defenseAffinity(), (double) SwordLordConfig.ATTACK_LIFESTEAL_MAX.get());
    }

    /**
     * Sets the end of the aegis reduction, counted from the current game time.
     */
    public void aegisFor(int ticks) { aegisUntil = m_9236_().m_46467_() + ticks; }

    /**
     * Derived from the UUID and salt, so one entity always gets the same variation for a given
     * salt.
     */
    private double variation(int salt) {
        return SwordLordMath.variation(m_20148_(), salt);
    }

    /**
     * Builds per-identity stats on the server once, until statsReady is cleared. The name is
     * assigned first because a rare name resets affinity and overrides the results. Health keeps
     * its fraction of the maximum: 300 of 400 becomes 375 of 500.
     */
    private void initializeStats() {
        if (m_9236_().f_46443_ || statsReady) return;
        ensureIdentity(); statsReady = true;
        // A negative stored affinity is the unset marker; it is replaced with the UUID-derived
        // score so the value is fixed and synced.
        if (f_19804_.m_135370_(AFFINITY) < 0) f_19804_.m_135381_(AFFINITY,
                (float) SwordLordMath.affinity(m_20148_()));
        // The affinity score drives health, attack, armor, speed and
        // regeneration together.
        double affinity = defenseAffinity();
        // Reversed MIN and MAX settings still blend from the smaller value to the larger.
        double minimumHealth = (double) SwordLordConfig.MIN_HEALTH.get(), maximumHealth = (double) SwordLordConfig.MAX_HEALTH.get();
        double maximum = SwordLordMath.blend(Math.min(minimumHealth, maximumHealth),
                Math.max(minimumHealth, maximumHealth), affinity);
        // Health multiplier relative to the base HEALTH setting.
        healthVariation = maximum / (double) SwordLordConfig.HEALTH.get();
        damageVariation = SwordLordMath.attack(affinity, (double) SwordLordConfig.MIN_ATTACK.get(),
                (double) SwordLordConfig.MAX_ATTACK.get());
        armorVariation = SwordLordMath.blend(.55, 1.65, affinity);
        speedVariation = variation(41) * SwordLordMath.speedFactor(affinity);
        regenVariation = SwordLordMath.regenerationFactor(affinity);
        // Rare identities override the blended stats with a fixed maximum of 666, five times
        // MAX_ATTACK and an armor factor of 8.25.
        if (rareIdentity()) {
            maximum = 666.0;
            damageVariation = (double) SwordLordConfig.MAX_ATTACK.get() * 5.0;
            armorVariation = 8.25;
            healthVariation = maximum / (double) SwordLordConfig.HEALTH.get();
        }
        // A zero maximum counts as full health.
        float health = m_21233_() > 0 ? m_21223_() / m_21233_() : 1;
        m_21051_(Attributes.f_22276_).m_22100_(maximum);
        m_21051_(Attributes.f_22281_).m_22100_(damageVariation);
        m_21153_((float) (m_21233_() * health)); updateArmor();
    }

    /**
     * Starts at HEALTH from config with full health; initializeStats rescales it later. Appearance
     * 0 or 1 is rolled only on the server, which then syncs it.
     */
    public SwordLord(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level); f_21364_ = 500; m_21530_();
        m_21051_(Attributes.f_22276_).m_22100_(SwordLordConfig.HEALTH.get());
        m_21153_(m_21233_()); updateArmor();
        if (!level.f_46443_) f_19804_.m_135381_(APPEARANCE, f_19796_.m_188503_(2));
    }

    /**
     * Base attributes; the speed of 0.32 matches the base that updateArmor multiplies.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 400).m_22268_(Attributes.f_22279_, .32)
                .m_22268_(Attributes.f_22277_, 64).m_22268_(Attributes.f_22281_, 1)
                .m_22268_(Attributes.f_22284_, 10).m_22268_(Attributes.f_22285_, 4)
                .m_22268_(Attributes.f_22278_, .75);
    }

    /**
     * Registers each synced value with its default. AFFINITY starts at -1, the unset marker, and
     * the empty name is what ensureIdentity replaces.
     */
    @Override protected void m_8097_() {
        super.m_8097_(); f_19804_.m_135372_(SUPPORT_POSE, 0);
        f_19804_.m_135372_(SUPPORT_AGE, 0); f_19804_.m_135372_(FOCUS, 0);
        f_19804_.m_135372_(PHASE, false); f_19804_.m_135372_(UNION, 0); f_19804_.m_135372_(FLYING, false);
        f_19804_.m_135372_(POSE, 0); f_19804_.m_135372_(ARRIVAL, 0);
        f_19804_.m_135372_(ARRIVAL_LENGTH, 100); f_19804_.m_135372_(COMBAT, false);
        f_19804_.m_135372_(APPEARANCE, 0); f_19804_.m_135372_(PERSONAL_NAME, "");
        f_19804_.m_135372_(AFFINITY, -1F); f_19804_.m_135372_(TRANSITION, 0);
        f_19804_.m_135372_(TRANSITION_LENGTH, 60);
    }

    /**
     * Movement goals use priorities 0 and 7 to 9. Target goals pick whoever hurt the lord, then
     * any living lich, then Enemy mobs with at least 40 health.
     */
    @Override protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, .8) {
            @Override public boolean m_8036_() // Female swordswomen may linger alone far more often.
            { return !SaintSummoning.summoned(SwordLord.this) && (SwordLord.this.appearance() != 0 || SwordLord.this.m_217043_().m_188503_(
                    (int) SwordLordConfig.FEMALE_STROLL_DIVISOR.get()) == 0) && super.m_8036_(); }
        });
        f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8));
        f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, AncientLich.class, 10, false, false,
                LivingEntity::m_6084_));
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, entity ->
                entity instanceof Enemy && entity.m_21223_() >= 40));
    }

    /**
     * Enchants the sword at level 5 in the second phase and 4 otherwise, matching sharpness.
     */
    private void equipSword() {
        ItemStack stack = new ItemStack(BrilaTo.SWORD_INTENT.get());
        stack.m_41663_(Enchantments.f_44977_, secondPhase() ? 5 : 4);
        m_8061_(EquipmentSlot.MAINHAND, stack);
        m_21409_(EquipmentSlot.MAINHAND, 0);
    }

    /**
     * Recomputes armor, toughness and speed from config, the affinity multipliers and live phase;
     * call it whenever phase, identity or flight changes. The second phase multiplies armor by
     * PHASE_DEFENSE and speed by 1.5, and rare identities get five times the toughness.
     */
    private void updateArmor() {
        m_21051_(Attributes.f_22284_).m_22100_((double) SwordLordConfig.ARMOR_FIRST.get() * armorVariation
                * (double) SwordLordConfig.BASE_DEFENSE_MULTIPLIER.get()
                * (secondPhase() ? (double) SwordLordConfig.PHASE_DEFENSE.get() : 1));
        m_21051_(Attributes.f_22285_).m_22100_((double) SwordLordConfig.BASE_TOUGHNESS.get()
                * (rareIdentity() ? 5 : 1));
        m_21051_(Attributes.f_22279_).m_22100_(.32 * speedVariation * (secondPhase() ? 1.5 : 1));
    }

    /**
     * Charge time is SKY_CHARGE, halved in the second phase, plus 20, clamped to 1..200. With 100
     * configured, that is 120 in the first phase and 70 in the second.
     */
    public int skyChargeTicks() {
        return Math.min(200, Math.max(1, (int) SwordLordConfig.SKY_CHARGE.get() / (secondPhase() ? 2 : 1) + 20));
    }
    public int appearance() { return f_19804_.m_135370_(APPEARANCE); }
    /**
     * Uses the stored score clamped to 0..1, or the UUID-derived score while -1 is stored, so
     * every side agrees even before initializeStats runs.
     */
    public double defenseAffinity() {
        float value = f_19804_.m_135370_(AFFINITY);
        return value < 0 ? SwordLordMath.affinity(m_20148_()) : Math.max(0, Math.min(1, value));
    }
    public int clothingTier() { return SwordLordMath.clothingTier(defenseAffinity()); }
    public double spellScale() { return SwordLordMath.spellScale(defenseAffinity()); }
    /** Rare identities attack at half the normal interval. */
    public int attackInterval(int normalTicks) { return rareIdentity() ? Math.max(1, normalTicks / 2) : normalTicks; }
    /**
     * Applies the affinity-scaled cooldown from SwordLordMath, which attackInterval then halves
     * for rare identities.
     */
    private int attackCooldown(int baseTicks, int minimumTicks) {
        return attackInterval(SwordLordMath.attackCooldown(baseTicks, minimumTicks, defenseAffinity()));
    }
    /**
     * Grants immunity to one damage tag and two specific damage types in every phase.
     */
    public boolean damageImmune(DamageSource source) {
        return source.m_269533_(DamageTypeTags.f_268745_) || source.m_276093_(DamageTypes.f_268493_)
                || source.m_276093_(DamageTypes.f_268641_);
    }
    /**
     * Reports invulnerability whenever a support pose is set or a transition or union is running,
     * matching the early returns in m_6469_.
     */
    @Override public boolean m_6673_(DamageSource source) {
        return supportPose() != 0 || transitioning() || unifying() || damageImmune(source) || super.m_6673_(source);
    }
    /**
     * Refuses effect f_19615_, which m_8119_ also removes every tick.
     */
    @Override public boolean m_7301_(MobEffectInstance effect) {
        return effect.m_19544_() != MobEffects.f_19615_ && super.m_7301_(effect);
    }
    /** Stable palette index derived from the immutable entity identity. */
    public int clothingFamily() {
        // XORs the two UUID halves and applies floorMod 5, so negative results still land in 0..4.
        return (int) Math.floorMod(m_20148_().getMostSignificantBits() ^ m_20148_().getLeastSignificantBits(), 5L);
    }
    public String personalName() { return f_19804_.m_135370_(PERSONAL_NAME); }
    public boolean rareIdentity() {
        return SwordLordNames.rare(personalName());
    }
    /**
     * Builds the translated title, a space, then the display form of the personal name.
     */
    public Component personalNameComponent() {
        return Component.m_237115_("entity.brilato.lord_of_swords")
                .m_130946_(" ").m_7220_(Component.m_237113_(SwordLordNames.display(personalName())));
    }
    /**
     * Falls back to the inherited name until a personal name exists.
     */
    @Override public Component m_7755_() {
        return personalName().isEmpty() ? super.m_7755_() : personalNameComponent();
    }

    private void refreshCustomName() {
        m_6593_(personalNameComponent()); m_20340_(true);
    }

    /**
     * Stores the normalized name, then rebuilds stats because a rare name changes them.
     */
    public void setPersonalName(String value) {
        String normalized = SwordLordNames.normalize(value);
        f_19804_.m_135381_(PERSONAL_NAME, normalized);
        // Two canonical names fix the appearance; other names keep the current one.
        if (normalized.endsWith("li_hanyi")) f_19804_.m_135381_(APPEARANCE, 0);
        else if (normalized.endsWith("dugu")) f_19804_.m_135381_(APPEARANCE, 1);
        // Clearing statsReady forces initializeStats to run again for the new name.
        refreshCustomName(); statsReady = false; initializeStats(); updateArmor();
    }

    public void forceDamage(LivingEntity target, float payload) {
        ForcedHealthDamage.hit(this, target, payload);
    }

    /**
     * Names an unnamed lord on the server. A roll under 0.001 gives a rare name; otherwise
     * SwordLordIdentities supplies the next name, with the female flag taken from the appearance.
     */
    private void ensureIdentity() {
        if (!(m_9236_() instanceof ServerLevel server)) return;
        // Legacy names without a localized form are rerolled; other names stay.
        boolean legacyUnlocalized = !SwordLordNames.localized(personalName()) && SwordLordNames.legacy(personalName());
        if (personalName().isEmpty() || legacyUnlocalized) {
            boolean female = SwordLordNames.female(appearance());
            String assigned = f_19796_.m_188500_() < 0.001
                    ? SwordLordNames.rareName(female) : SwordLordIdentities.next(server, female);
            f_19804_.m_135381_(PERSONAL_NAME, assigned);
            // The titled name is written when m_8077_ is false or a legacy name was rerolled.
            if (!m_8077_() || legacyUnlocalized) refreshCustomName();
            m_20340_(true);
        }
        // Rare identities always hold affinity 0; the check runs on every call, so a rare name set
        // later also resets it.
        if (rareIdentity()) f_19804_.m_135381_(AFFINITY, 0F);
    }

    public boolean inCombat() { return f_19804_.m_135370_(COMBAT); }

    /**
     * Acts only on a change: entering combat equips the sword, and leaving it empties the main
     * hand and clears the pose.
     */
    private void combat(boolean active) {
        if (inCombat() == active) return;
        f_19804_.m_135381_(COMBAT, active);
        if (active) equipSword();
        else { m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_); pose(0, 0); }
    }

    /**
     * Drops the union, the target and combat state, then calls m_7706_ on the boss bar.
     */
    public void clearCombat() {
        cancelUnion();
        m_6710_(null);
        combat(false); boss.m_7706_();
    }

    public int arrivalTicks() { return f_19804_.m_135370_(ARRIVAL); }
    public int arrivalDuration() { return f_19804_.m_135370_(ARRIVAL_LENGTH); }
    public boolean arriving() { return arrivalTicks() > 0; }
    /**
     * Live check on health below half of the maximum, so healing above half ends it.
     */
    public boolean secondPhase() { return m_21223_() < m_21233_() * .5f; }
    public boolean transitioning() { return f_19804_.m_135370_(TRANSITION) > 0; }
    public int transitionTicks() { return f_19804_.m_135370_(TRANSITION); }
    public int transitionLength() { return Math.max(1, f_19804_.m_135370_(TRANSITION_LENGTH)); }

    public int combatPose() { return f_19804_.m_135370_(POSE); }

    /**
     * Enchantment level used in damage formulas: 4, or 5 in the second phase.
     */
    public int sharpness() { return secondPhase() ? 5 : 4; }
    /**
     * Multiplies phase power (second phase only), identity damage, the group bonus and a rage
     * factor from the health fraction. The max(1, …) keeps the division away from zero.
     */
    public double power() {
        return (secondPhase() ? (double) SwordLordConfig.PHASE_POWER.get() : 1) * damageVariation * groupDamage
                * SwordLordMath.rage(m_21223_() / Math.max(1, m_21233_()), (double) SwordLordConfig.RAGE_MAX.get(),
                (double) SwordLordConfig.RAGE_CURVE.get());
    }

    /**
     * Counts living, summoned lords in combat within 32 blocks that share this lord's stmSaintAlly
     * owner, capped at 12. Four allies give 1.2 damage and 2.4 extra regeneration; twelve give 1.6
     * and 7.2.
     */
    private void updateGroupBonus() {
        int allies = 0;
        if (SaintSummoning.summoned(this) && m_9236_() instanceof ServerLevel server) {
            java.util.UUID owner = getPersistentData().m_128342_("stmSaintAlly");
            for (SwordLord ally : server.m_6443_(SwordLord.class, m_20191_().m_82400_(32),
                    candidate -> candidate != this && candidate.m_6084_() && SaintSummoning.summoned(candidate)
                            && owner.equals(candidate.getPersistentData().m_128342_("stmSaintAlly"))
                            && candidate.inCombat())) allies++;
        }
        allies = Math.min(12, allies); groupDamage = 1 + allies * .05; groupRegen = allies * .6f;
    }

    /**
     * Locks onto a lich within 80 blocks for 400 ticks, provided it is a valid spell target.
     */
    void engageLich(AncientLich lich) {
        if (lich.m_20280_(this) > 80 * 80 || !canSpellHit(lich)) return;
        lichThreat = lich; lichThreatUntil = m_9236_().m_46467_() + 400; m_6710_(lich); m_6703_(lich);
    }

    /**
     * Rejects self, other lords, allies, dead or spectating targets, and creative or spectator
     * players. Any remaining target is valid only if it is the current target or an Enemy.
     */
    public boolean canSpellHit(LivingEntity target) {
        if (target == this || target instanceof SwordLord || target.m_7307_(this) || !target.m_6084_()
                || target.m_5833_()) return false;
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) return false;
        return target == m_5448_() || target instanceof Enemy;
    }

    /** Synchronizes both attack choice and client animation. */
    public void pose(int pose, int ticks) {
        // POSE syncs to clients, while poseTicks counts down on the server and resets POSE to zero
        // when it runs out. Zero ticks leaves the pose until another call.
        f_19804_.m_135381_(POSE, pose);
        poseTicks = ticks;
    }

    /**
     * Standoff point level with the target: the direction from target to lord, passed through
     * m_82524_ with 0.3 times strafeSign and scaled to the standoff radius. If the lord stands on
     * the target, the negated view direction and then +z are the fallbacks.
     */
    private Vec3 combatPosition(LivingEntity target) {
        Vec3 side = m_20182_().m_82546_(target.m_20182_()).m_82542_(1, 0, 1);
        if (side.m_82556_() < 1.0E-4) side = m_20154_().m_82542_(-1, 0, -1);
        if (side.m_82556_() < 1.0E-4) side = new Vec3(0, 0, 1);
        // Rerolls the strafe side at most every 80 ticks.
        if (f_19797_ - lastStrafeChange >= 80) {
            strafeSign = f_19796_.m_188499_() ? 1 : -1;
            lastStrafeChange = f_19797_;
        }
        side = side.m_82541_().m_82524_(.3f * strafeSign);
        double radius = SwordLordMath.standoffRadius(target.m_20205_(), m_20205_());
        return target.m_20182_().m_82549_(side.m_82490_(radius));
    }

    /** Holds the standoff radius and strafes sideways while inside it. */
    private void keepGroundDistance(LivingEntity target) {
        // Repaths to the standoff point every 5 ticks, or when the navigator reports m_26571_. It
        // then strafes only within one block of the radius; with a radius of 5, that is 4 to 6
        // blocks away.
        Vec3 offset = m_20182_().m_82546_(target.m_20182_()).m_82542_(1, 0, 1);
        double radius = SwordLordMath.standoffRadius(target.m_20205_(), m_20205_());
        if (f_19797_ % 5 == 0 || f_21344_.m_26571_()) {
            Vec3 anchor = combatPosition(target);
            f_21344_.m_26519_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, 1.15);
        }
        if (offset.m_82553_() < radius - 1 || offset.m_82553_() > radius + 1) return;
        double speed = SwordLordMath.blend(.16, .09, defenseAffinity());
        // The strafe runs perpendicular to the offset so the lord circles the target. It applies
        // only if the moved box is free, and keeps 45 percent of horizontal velocity.
        Vec3 strafe = new Vec3(-offset.f_82481_, 0, offset.f_82479_).m_82541_().m_82490_(strafeSign * speed);
        if (m_9236_().m_45756_(this, m_20191_().m_82383_(strafe)))
            m_20256_(m_20184_().m_82542_(.45, 1, .45).m_82549_(strafe));
    }

    /**
     * Server tick. Order matters because each early return skips everything after it: arrival,
     * transition and union each take over the whole tick, and cooldowns only count down on ticks
     * that reach them.
     */
    @Override public void m_8119_() {
        super.m_8119_(); if (m_9236_().f_46443_) return;
        if (SpellShutdown.stopping()) return;
        initializeStats(); ensureIdentity();
        // SwordPlain, and later SaintSummoning, can take over the tick entirely.
        if (SwordPlain.tickSaint(this)) return;
        if (!m_6084_())
        { beginDeathPresentation(); return; }
        m_20095_(); m_21195_(MobEffects.f_19615_);
        // Holds focus on the conversing player until the time ends or the player cannot be found,
        // then clears it.
        if (conversationPlayer != null) {
            if (m_9236_().m_46467_() < conversationUntil && ((ServerLevel) m_9236_()).m_8791_(conversationPlayer)
                    instanceof ServerPlayer listener) focusPlayer(listener);
            else { conversationPlayer = null; clearFocus(); }
        }
        initializeStats(); ensureIdentity(); updateBoss();
        if (SaintSummoning.tick(this)) return;
        // Every 20 ticks, when karma is on and the lord is not summoned, it targets the nearest
        // survival player within 64 blocks whose spirit is below -499 and records their UUID.
        // Without such a player, it drops its target only if that target is the recorded player,
        // so other fights go on.
        if ((boolean) KarmaConfig.ENABLED.get() && !SaintSummoning.summoned(this)
                && f_19797_ % 20 == 0) {
            ServerPlayer villain = ((ServerLevel) m_9236_()).m_6907_().stream()
                    .filter(player -> player.f_8941_.m_9290_() == GameType.SURVIVAL
                            && PlayerKarma.spirit(player) < -499.0
                            && m_20280_(player) <= 64 * 64)
                    .min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
            if (villain != null)
            { m_6710_(villain); getPersistentData().m_128362_("stmSpiritTarget", villain.m_20148_()); }
            else if (m_5448_() instanceof ServerPlayer previous
                    && getPersistentData().m_128403_("stmSpiritTarget")
                    && getPersistentData().m_128342_("stmSpiritTarget").equals(previous.m_20148_()))
            { m_6710_(null); getPersistentData().m_128473_("stmSpiritTarget"); }
        }
        // Arrival takes over the tick until the descent ends.
        if (arriving()) { arrivalTick(); return; }
        // Forgets the lich after it dies, changes dimension, moves past 80 blocks (6400 squared)
        // or times out; otherwise keeps it targeted.
        if (lichThreat != null) {
            if (!lichThreat.m_6084_() || lichThreat.m_9236_() != m_9236_() || lichThreat.m_20280_(this) > 6400
                    || m_9236_().m_46467_() >= lichThreatUntil) lichThreat = null;
            else if (m_5448_() != lichThreat) m_6710_(lichThreat);
        }
        if (m_5448_() instanceof AncientLich visibleLich && lichThreat == null) engageLich(visibleLich);
        // CombatFlight returns the remaining tactical flight time; flight is switched on while it
        // is positive.
        tacticalFlight = CombatFlight.combatFlightTime(this, m_5448_(), tacticalFlight);
        if (tacticalFlight > 0) formationFlight();
        updatePhase();
        if (transitioning()) { transitionTick(); return; }
        if (unifying()) { unionTick(); return; }
        if (LichMagic.evadeRifts(this)) return;
        // Starts the union owed by a phase change as soon as a valid target exists.
        if (phaseUnionPending && m_5448_() != null && canSpellHit(m_5448_())) { phaseUnionPending = false; beginUnion(); return; }
        if (unionReady > 0) unionReady--;
        // A union starts when the cooldown has expired and either phase two is mastered or the
        // current fight has lasted UNION_PHASE_ONE_TICKS.
        if (unionReady == 0 && m_5448_() != null && canSpellHit(m_5448_()) && (masteredPhaseTwo()
                || combatTicks >= (int) SwordLordConfig.UNION_PHASE_ONE_TICKS.get())) { beginUnion(); return; }
        // Clears the synced pose when its countdown ends.
        if (poseTicks > 0 && --poseTicks == 0) f_19804_.m_135381_(POSE, 0);
        if (f_19797_ % 10 == 0) updateGroupBonus();
        if (f_19797_ % 20 == 0) m_5634_((float) ((double) SwordLordConfig.REGEN.get() * regenVariation
                + groupRegen));
        waveReady = Math.max(0, waveReady - 1); domainReady = Math.max(0, domainReady - 1);
        skyReady = Math.max(0, skyReady - 1); blinkReady = Math.max(0, blinkReady - 1);
        dodgeReady = Math.max(0, dodgeReady - 1); techniqueReady = Math.max(0, techniqueReady - 1);

        // Drops an invalid target, then counts fight length and switches combat state to match.
        LivingEntity target = m_5448_(); if (target != null && !canSpellHit(target))
        { m_6710_(null); target = null; } combatTicks = target == null ? 0 : combatTicks + 1;
        // Armor and speed depend on the phase, so they are refreshed when the low-health state
        // flips.
        combat(target != null); boolean low = secondPhase(); if (wasLowHealth != low) updateArmor();
        // Healing back above half health ends attack flight.
        if (wasLowHealth && !low) attackFlight = false; wasLowHealth = low;
        // Summoned followers and the second phase always fly; attack or
        // tactical flight only while a target exists.
        boolean summonedFlying = SaintSummoning.followFlying(this);
        boolean airborne = summonedFlying || low
                || ((attackFlight || tacticalFlight > 0) && target != null);
        // Armor is also refreshed when the flight state flips.
        if (flying() != airborne) { f_19804_.m_135381_(FLYING, airborne); updateArmor(); }
        m_20242_(airborne);
        if (target == null) attackFlight = false;
        if (target != null && !airborne) keepGroundDistance(target);
        // Combat flight holds a point 1.3 blocks above the standoff position. Flight without a
        // target either follows the summoner or hovers with a small bob.
        if (airborne) {
            m_20242_(true); f_19789_ = 0;
            if (target != null) {
                // Combat flight stops navigation and steers by velocity directly.
                f_21344_.m_26573_();
                Vec3 orbit = combatPosition(target).m_82520_(0, 1.3, 0);
                Vec3 goal = CombatFlight.aboveGround(this, orbit, 1.3);
                Vec3 desired = goal.m_82546_(m_20182_());
                // Speed toward the goal is 30 percent of the remaining distance, capped at 0.93
                // times speedVariation; a goal 2 blocks away gives 0.6 when the cap allows.
                double maxSpeed = .62 * speedVariation * 1.5;
                Vec3 velocity = desired.m_82556_() < .01 ? Vec3.f_82478_
                        : desired.m_82541_().m_82490_(Math.min(desired.m_82553_() * .3, maxSpeed));
                m_20256_(CombatFlight.turn(this, velocity, .35));
                // Each time the blink cooldown ends, the lord blinks with a chance blended from
                // 0.9 down to 0.45 by affinity. The cooldown restarts even when no blink happened.
                if (blinkReady == 0) { if (f_19796_.m_188500_() < SwordLordMath.blend(.9, .45, defenseAffinity())) blink(target); blinkReady = attackCooldown((int) SwordLordConfig.BLINK_COOLDOWN.get(), 10); }
            } else {
                if (summonedFlying) SaintSummoning.flyFollow(this);
                else {
                    Vec3 goal = CombatFlight.aboveGround(this, m_20182_()
                            .m_82520_(0, Math.sin(f_19797_ * .08) * .03, 0), 1.3);
                    // Keeps 80 percent of velocity and adds a vertical correction of 15 percent of
                    // the height gap, limited to 0.12 per tick.
                    m_20256_(m_20184_()
                            .m_82490_(.8).m_82520_(0,
                            Math.max(-.12, Math.min(.12, (goal.f_82480_ - m_20186_()) * .15)), 0));
                }
            }
        }
        // Poses 2 to 5 are busy animations; no new attack is chosen while one of them shows.
        if (target == null || combatPose() == 3 || combatPose() == 2
                || combatPose() == 4 || combatPose() == 5) return;

        // One roll of 0..99 serves every attack choice on this tick.
        m_21563_().m_24960_(target, 50, 50); m_21391_(target, 50, 50);
        double distance = m_20280_(target); int roll = f_19796_.m_188503_(100);
        boolean castTechnique = false;
        // Techniques are tried first; a successful cast skips the other attacks this tick.
        if (techniqueReady == 0 && distance < 3600 && roll >= 82) {
            // A second roll picks the family: 0–19 gives 0, 20–39 gives 1, 40–59 gives 2, then 5
            // up to 69 (or up to 89 when affinity is over 0.5), and 6 for the rest. The cooldown
            // starts only after a successful cast.
            int index = f_19796_.m_188503_(100); int family = index < 20 ? 0 : index < 40 ? 1
                    : index < 60 ? 2 : index < (defenseAffinity() > .5 ? 90 : 70) ? 5 : 6;
            if (SwordLordTechniques.cast(this, target, family)) {
                attackTakeoff();
                techniqueReady = attackCooldown(secondPhase() ? 100 : 160, 40);
                castTechnique = true;
            }
        }
        // The else-if chain runs at most one of wave, domain and sky. Wave needs a roll below 88
        // within 128 blocks. When that condition fails, domain (phase two mastered, within 65
        // blocks, roll below 96) is tried, then sky, which needs no roll. Second-phase cooldowns
        // are halved.
        if (!castTechnique && waveReady == 0 && distance < 128 * 128 && roll < 88) {
            if (SwordIntentManager.castNpc(this, target, 0)) {
                // Pose 1 lasts 8 ticks and does not block further attacks.
                attackTakeoff(); m_6674_(InteractionHand.MAIN_HAND); pose(1, 8);
                waveReady = attackCooldown((int) SwordLordConfig.WAVE_COOLDOWN.get()
                        / (secondPhase() ? 2 : 1), 6);
            }
        } else if (!castTechnique && masteredPhaseTwo() && domainReady == 0 && distance < 65 * 65 && roll < 96) {
            if (SwordIntentManager.castNpc(this, target, 2))
            { pose(4, 16); domainReady = attackCooldown((int) SwordLordConfig.DOMAIN_COOLDOWN.get()
                    / (secondPhase() ? 2 : 1), 40); }
        } else if (!castTechnique && masteredPhaseTwo() && skyReady == 0 && distance < 128 * 128
                && SwordIntentManager.castNpc(this, target, 1))
        { pose(3, skyChargeTicks()); skyReady = attackCooldown((int) SwordLordConfig.SKY_COOLDOWN.get()
                / (secondPhase() ? 2 : 1), 60); }
    }

    /**
     * Replaces a plain melee hit with a wave cast and returns true only if the cast succeeds. It
     * refuses while a phase union is pending or a transition is running.
     */
    @Override public boolean m_7327_(Entity victim) {
        if (!phaseUnionPending && !transitioning() && victim instanceof LivingEntity target
                && canSpellHit(target) && SwordIntentManager.castNpc(this, target, 0))
        { combat(true); attackTakeoff(); m_6674_(InteractionHand.MAIN_HAND); pose(1, 8); return true; }
        return false;
    }

    /**
     * Always returns 500, whatever the phase.
     */
    @Override public int m_213860_() { return 500; }

    /**
     * A player who starts tracking joins the boss bar and the saint and plain trackers. During a
     * transition, that player also gets the effect with the elapsed part, so it shows mid-way.
     */
    @Override public void m_6457_(ServerPlayer player) {
        super.m_6457_(player); boss.m_6543_(player);
        SaintSummoning.track(this, player); SwordPlain.track(this, player);
        if (transitioning()) SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), transitionEffect());
    }

    /**
     * Removes the player from the boss bar when tracking stops.
     */
    @Override public void m_6452_(ServerPlayer player) { super.m_6452_(player); boss.m_6539_(player); }

    /**
     * Sends every living, non-arriving lord within 32 blocks, this one included, after the living
     * attacker, except lords friendly to it; creative and spectator players are never retaliated
     * against. Each ally gets stmRetaliationUntil 200 ticks ahead and enters combat.
     */
    private void shareRetaliation(DamageSource source) {
        if (!(source.m_7639_() instanceof LivingEntity attacker) || attacker instanceof SwordLord
                || !attacker.m_6084_()) return;
        for (SwordLord ally : m_9236_().m_6443_(SwordLord.class, m_20191_().m_82400_(32),
                candidate -> candidate.m_6084_() && !candidate.arriving())) {
            if (SaintSummoning.friendly(ally, attacker)
                    || (attacker instanceof Player player && (player.m_7500_() || player.m_5833_()))) continue;
            ally.m_6710_(attacker); ally.m_6703_(attacker);
            ally.getPersistentData().m_128356_("stmRetaliationUntil", m_9236_().m_46467_() + 200);
            ally.combat(true);
        }
    }

    /**
     * True while a conversation player is set and the time has not run out.
     */
    public boolean conversing() {
        return conversationPlayer != null && m_9236_().m_46467_() < conversationUntil;
    }

    /** Every ordinary interaction opens and holds the two-party presentation. */
    public void converseWith(ServerPlayer player) {
        // Each call extends the conversation to 80 ticks from now.
        conversationPlayer = player.m_20148_();
        conversationUntil = m_9236_().m_46467_() + 80;
        focusPlayer(player);
        m_21563_().m_24960_(player, 50, 50);
    }
    /**
     * On death, unless the presentation already started, each living non-lord near the body has
     * its two tags cleared and gets the sword qi effect for 600 ticks at amplifier 4. The search
     * box reaches 4 blocks past the hitbox, and the squared check of 16 keeps only those within 4
     * blocks of the lord's position.
     */
    @Override public void m_6667_(DamageSource source) {
        if (!deathPresentationStarted && !m_9236_().f_46443_) for (LivingEntity nearby : m_9236_().m_6443_(
                LivingEntity.class, m_20191_().m_82400_(4), candidate -> !(candidate instanceof SwordLord)
                        && candidate.m_6084_() && candidate.m_20182_().m_82557_(m_20182_()) <= 16)) {
            nearby.getPersistentData().m_128473_("stmRainQiOnly");
            nearby.getPersistentData().m_128473_("stmSwordQiNpcOwner");
            nearby.m_7292_(new MobEffectInstance(BrilaTo.SWORD_QI.get(), 600, 4, false, false, true));
        }
        // Starts the presentation before the inherited death handling.
        beginDeathPresentation(); clearCombat(); super.m_6667_(source);
    }

    /** Interaction turns the lord toward the player and may answer with a dialogue line. */
    @Override protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer && m_6084_()) converseWith(serverPlayer);
        // Main-hand clicks with dialogue enabled are consumed even when the line is held back by
        // the delay.
        if ((boolean) SwordLordConfig.DIALOGUE.get() && m_6084_() && hand == InteractionHand.MAIN_HAND) {
            if (m_9236_() instanceof ServerLevel level && player instanceof ServerPlayer listener
                    && level.m_46467_() >= nextConversationTick) {
                // Against a player target, a coin flip picks combat_1 or combat_2; other targets
                // always give combat_2; out of combat, one of idle_1 to idle_3 is chosen.
                String key = m_5448_() != null ? m_5448_() instanceof Player && f_19796_.m_188499_() ? "combat_1" : "combat_2"
                        : "idle_" + (1 + f_19796_.m_188503_(3));
                listener.m_213846_(Component.m_237110_("dialogue.brilato.sword_lord.format", m_7755_(),
                        Component.m_237115_("dialogue.brilato.sword_lord." + key)));
                // Allows at most one line per 20 ticks for each lord.
                nextConversationTick = level.m_46467_() + 20;
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    /**
     * Sends effect 3 with DEATH_TICKS and the phase, then particles and a sound at the body.
     */
    private void deathEffects(ServerLevel level) {
        SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), new SpellNetwork.BossEffect(
                3, -m_19879_() - 1, m_20182_(), 0, (int) SwordLordConfig.DEATH_TICKS.get(), secondPhase()));
        level.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1, m_20189_(), 65, .45, .85, .45, .06);
        level.m_8767_(ParticleTypes.f_123809_, m_20185_(), m_20186_() + 1, m_20189_(), 90, .5, .9, .5, .15);
        level.m_5594_(null, m_20183_(), SoundEvents.f_276532_, SoundSource.NEUTRAL, 1.5f, .7f);
    }

    /**
     * Empties the boss bar before removal so no player keeps a stale bar.
     */
    @Override public void m_142687_(RemovalReason reason) { boss.m_7706_(); super.m_142687_(reason); }

    /**
     * The bar shows only when BOSS_BAR is on, the lord is alive and it is not summoned. Progress
     * is the health fraction clamped to 0..1, and the colour turns white in the second phase.
     */
    private void updateBoss() {
        boss.m_8321_((boolean) SwordLordConfig.BOSS_BAR.get() && m_6084_()
                && !SaintSummoning.summoned(this));
        boss.m_142711_(Math.max(0, Math.min(1, m_21223_() / m_21233_())));
        boss.m_6451_(secondPhase() ? BossEvent.BossBarColor.WHITE : BossEvent.BossBarColor.BLUE);
        boss.m_6456_(m_7755_());
    }

    /**
     * Starts a descent from above: AI is disabled and the lord is placed up to 24 blocks over its
     * current height, then brought down over ARRIVAL_TICKS. The first cap keeps the start 3 blocks
     * under m_151558_ and at least 1 block up before the fit check.
     */
    public void beginArrival() {
        initializeStats(); ensureIdentity();
        arrivalGround = m_20186_();
        // Start up to 24 blocks above the ground, lowered until the body fits.
        arrivalHeight = Math.max(1, Math.min(24, m_9236_().m_151558_() - 3 - m_20186_()));
        // Lowers the start one block at a time until the box fits; it may reach zero.
        while (arrivalHeight > 0 && !m_9236_().m_45756_(this, m_20191_().m_82386_(0, arrivalHeight, 0)))
            arrivalHeight = Math.max(0, arrivalHeight - 1);
        arrivalTotal = (int) SwordLordConfig.ARRIVAL_TICKS.get();
        f_19804_.m_135381_(ARRIVAL_LENGTH, arrivalTotal);
        f_19804_.m_135381_(ARRIVAL, arrivalTotal);
        m_21557_(true); m_20242_(true); m_20256_(Vec3.f_82478_);
        m_6034_(m_20185_(), arrivalGround + arrivalHeight, m_20189_());
        pose(6, arrivalTotal);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11736_, SoundSource.NEUTRAL, 2, .6f);
    }

    /**
     * Follows SwordLordMath.descent of the elapsed fraction and counts ARRIVAL down. On the last
     * tick it snaps to the ground, re-enables AI and keeps flight only in the second phase.
     */
    private void arrivalTick() {
        int remaining = arrivalTicks(); int elapsed = arrivalTotal - remaining;
        m_20256_(Vec3.f_82478_); f_19789_ = 0;
        m_6034_(m_20185_(), arrivalGround + arrivalHeight * SwordLordMath.descent(
                (double) elapsed / Math.max(1, arrivalTotal)), m_20189_());
        // Spawns particles on every fourth tick.
        if (elapsed % 4 == 0) ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123810_, m_20185_(),
                m_20186_() + .9, m_20189_(), 8, .7, .8, .7, .03);
        f_19804_.m_135381_(ARRIVAL, remaining - 1);
        if (remaining <= 1) {
            m_6034_(m_20185_(), arrivalGround, m_20189_()); m_21557_(false);
            m_20242_(secondPhase()); pose(0, 0);
            ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123810_, m_20185_(),
                    m_20186_() + .3, m_20189_(), 80, 3, .4, 3, .1);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11739_, SoundSource.NEUTRAL, 2, .8f);
        }
    }

    /**
     * Enters the second phase once, the first time live health is below half on the server while
     * PHASE is unset. It latches PHASE, queues a union, equips the sword, resets attack cooldowns
     * and starts a frozen transition lasting PHASE_TRANSITION_TICKS.
     */
    public void updatePhase() {
        if (m_9236_().f_46443_ || !m_6084_() || f_19804_.m_135370_(PHASE) || !secondPhase()) return;
        f_19804_.m_135381_(PHASE, true); phaseUnionPending = true; updateArmor();
        combat(true); equipSword();
        waveReady = skyReady = domainReady = 0;
        transitionPreviousNoAi = m_21525_();
        f_19804_.m_135381_(TRANSITION_LENGTH, (int) SwordLordConfig.PHASE_TRANSITION_TICKS.get());
        // Read back through transitionLength, so a configured value of zero or less still gives at
        // least 1 tick.
        f_19804_.m_135381_(TRANSITION, transitionLength());
        f_21344_.m_26573_(); m_20256_(Vec3.f_82478_); m_21557_(true); m_20242_(true);
        pose(7, transitionLength());
        ServerLevel server = (ServerLevel) m_9236_();
        SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(server::m_46472_), transitionEffect());
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11736_, SoundSource.NEUTRAL, 1.8f, .65f);
        ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1,
                m_20189_(), 45, .7, 1, .7, .15);
    }

    /**
     * Effect 4 reports elapsed ticks as length minus remaining, so players who receive it late
     * start at the right point.
     */
    private SpellNetwork.BossEffect transitionEffect() {
        return new SpellNetwork.BossEffect(4, -m_19879_() - 1, m_20182_(), transitionLength() - transitionTicks(),
                transitionLength(), true);
    }

    /**
     * Keeps the lord still and armed while TRANSITION counts down. At zero it restores the earlier
     * AI state, stays airborne and staggers the wave, domain and sky cooldowns at 10, 20 and 30
     * ticks.
     */
    private void transitionTick() {
        f_21344_.m_26573_(); m_20256_(Vec3.f_82478_); f_19789_ = 0;
        pose(7, transitionTicks());
        if (!inCombat()) { combat(true); pose(7, transitionTicks()); }
        if (m_21205_().m_41619_()) equipSword();
        if (transitionTicks() % 5 == 0) ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123810_,
                m_20185_(), m_20186_() + 1, m_20189_(), 10, .7, .9, .7, .025);
        f_19804_.m_135381_(TRANSITION, transitionTicks() - 1);
        if (!transitioning()) {
            m_21557_(transitionPreviousNoAi); m_20242_(true); pose(0, 0);
            waveReady = 10; domainReady = 20; skyReady = 30;
            ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123810_, m_20185_(),
                    m_20186_() + 1, m_20189_(), 75, 1, 1, 1, .12);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_276532_, SoundSource.NEUTRAL, 1.6f, 1.15f);
        }
    }

    /**
     * Tries up to 10 random points around the target, within half a block of the standoff radius
     * and 1.3 to 1.65 blocks above its feet. A point is skipped if it fails the m_46805_ check,
     * lies in a rift path or would make the box collide. On success the lord teleports and opens a
     * 6-tick evade window.
     */
    private boolean blink(LivingEntity target) {
        ServerLevel server = (ServerLevel) m_9236_();
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = f_19796_.m_188500_() * Math.PI * 2;
            double range = SwordLordMath.standoffRadius(target.m_20205_(), m_20205_()) - .5 + f_19796_.m_188500_();
            Vec3 landing = target.m_20182_().m_82520_(Math.cos(angle) * range,
                    1.3 + f_19796_.m_188500_() * .35, Math.sin(angle) * range);
            if (!server.m_46805_(BlockPos.m_274446_(landing)) || LichMagic.inRiftPath(this, landing)
                    || !server.m_45756_(this, m_20191_().m_82383_(landing.m_82546_(m_20182_())))) continue;
            server.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1, m_20189_(), 18, .3, .8, .3, .04);
            m_6021_(landing.f_82479_, landing.f_82480_, landing.f_82481_); m_20256_(Vec3.f_82478_);
            server.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1, m_20189_(), 18, .3, .8, .3, .04);
            server.m_5594_(null, m_20183_(), SoundEvents.f_11852_, SoundSource.NEUTRAL, .7f, 1.4f);
            evadeUntil = server.m_46467_() + 6; return true;
        }
        return false;
    }

    /** True for a few ticks after a blink. */
    public boolean evading() {
        return !m_9236_().f_46443_ && m_9236_().m_46467_() < evadeUntil;
    }

    /**
     * Decides whether a hit is dodged. Transitions and unions always dodge. Otherwise only the
     * second phase dodges, never against sources with tag f_268738_. Inside the post-blink window
     * every hit is dodged; outside it, the cooldown must be zero, a roll must beat the evasion
     * chance, and a blink around the attacker or target must succeed.
     */
    public boolean evade(DamageSource source) {
        if (transitioning() || unifying()) return true;
        if (!secondPhase() || source.m_269533_(DamageTypeTags.f_268738_)) return false;
        if (evading()) return true;
        if (dodgeReady > 0 || f_19796_.m_188500_()
                >= SwordLordMath.evasion(defenseAffinity(), (double) SwordLordConfig.EVASION.get()))
            return false;
        LivingEntity threat = source.m_7639_() instanceof LivingEntity living ? living : m_5448_();
        if (threat == null || threat == this) return false;
        if (!blink(threat)) return false;
        // The dodge cooldown starts only after a successful blink.
        dodgeReady = attackCooldown(24, 10); return true;
    }

    /**
     * Filters damage before the inherited handling, in this order: full immunity, range, shared
     * retaliation, evasion, then parry. Retaliation is shared before evasion, so even a dodged hit
     * rallies nearby lords.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        TimeDamage.prepare(this);
        if (supportPose() != 0 || transitioning() || unifying()) return false;
        if (damageImmune(source)) return false;
        if (m_9236_().f_46443_ || !m_6084_() || arriving()) return false;
        if (SaintSummoning.blocks(this, source)) return false;
        Entity attacker = source.m_7639_(), direct = source.m_7640_(); if (attacker instanceof SwordLord) return false;
        // Distance is measured from the attacker, else the direct entity, else the source
        // position. Hits from beyond REMOTE_RANGE are ignored; with 64 configured, anything past
        // 4096 squared is dropped.
        Vec3 origin = attacker != null ? attacker.m_20182_() : direct != null
                ? direct.m_20182_() : source.m_7270_();
        if (origin != null && origin.m_82557_(m_20182_()) > (double) SwordLordConfig.REMOTE_RANGE.get()
                * (double) SwordLordConfig.REMOTE_RANGE.get()) return false;
        shareRetaliation(source);
        // Evasion is checked before parrying.
        if (evade(source)) return false;
        // Only close direct hits from a living attacker that are not skills can be parried.
        boolean melee = attacker instanceof LivingEntity && direct == attacker
                && !ArtifactExperience.isSkillSource(source)
                && !source.m_269533_(DamageTypeTags.f_268524_) && m_20280_(attacker) <= 25;
        // A parry cancels the hit: the lord targets a living, non-creative attacker, enters
        // combat, shows pose 2 for 10 ticks and plays a sound. Only direct hits from a living
        // attacker within 5 blocks (25 squared) qualify, and never skills or sources with tag
        // f_268524_.
        if (melee && f_19796_.m_188500_() < SwordLordMath.parryChance(amount, SwordLordMath.parryBase(
                defenseAffinity(), secondPhase(), (double) SwordLordConfig.ATTACK_PARRY.get(),
                (double) SwordLordConfig.DEFENSE_PARRY.get()),
                (double) SwordLordConfig.BLOCK_CUTOFF.get())) {
            if (attacker instanceof LivingEntity living && !(living instanceof Player player && player.m_7500_()))
            { m_6710_(living); combat(true); }
            pose(2, 10); m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12346_,
                    SoundSource.NEUTRAL, .85f, 1.35f); return false;
        }
        // The phase check runs right after damage lands.
        boolean hurt = super.m_6469_(source, amount); updatePhase(); return hurt;
    }

    /**
     * Scales damage that already passed m_6469_. Transitions and unions take none. Otherwise the
     * amount is multiplied by the hit-frequency factor, the rare-identity factor and the aegis
     * factor, and passed through GuardianMath.reduced with the missing health fraction, a per-hit
     * cap and a dynamic rate capped at 0.95.
     */
    public float reduce(float amount) {
        if (transitioning() || unifying()) return 0;
        if (amount <= 0) return 0;
        // record runs for every positive hit, so reduced hits still count toward frequency.
        double frequency = SwordLordMath.frequencyMultiplier(damageTimes.record(m_9236_().m_46467_()),
                defenseAffinity(), (double) SwordLordConfig.FREQUENCY_BASE.get(),
                (double) SwordLordConfig.FREQUENCY_STEP.get(), (double) SwordLordConfig.FREQUENCY_MAX.get());
        // Rare identities take one fifth of incoming damage.
        double identity = rareIdentity() ? 0.2 : 1.0;
        // While the aegis lasts, damage keeps 1 minus a reduction of AEGIS_REDUCTION plus 0.12
        // times affinity, capped at 0.75. A setting of 0.5 at affinity 1 leaves 38 percent; any
        // total above 0.75 leaves 25 percent.
        double aegis = m_9236_().m_46467_() < aegisUntil ? 1
                - Math.min(.75, (double) SwordLordConfig.AEGIS_REDUCTION.get() + .12 * defenseAffinity()) : 1;
        float health = m_21223_() / m_21233_();
        // Higher affinity lowers the per-hit cap, and the second phase trims it by another tenth.
        double resistance = SwordLordMath.blend(1.3, .3, defenseAffinity());
        double cap = (double) SwordLordConfig.HIT_CAP.get()
                * resistance * (secondPhase() ? .9 : 1);
        double dynamic = Math.min(.95, (double) SwordLordConfig.DYNAMIC.get()
                * (secondPhase() ? (double) SwordLordConfig.PHASE_DEFENSE.get() : 1)
                * SwordLordMath.blend(.55, 2.0, defenseAffinity()));
        return (float) (identity * frequency * aegis
                * GuardianMath.reduced(amount, 1 - health, cap, dynamic));
    }

    /**
     * Always returns false, whatever the distance.
     */
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    /**
     * Saves flags, timers and identity under SwordLord keys. Affinity is saved as resolved, so a
     * UUID-derived score becomes a stored one.
     */
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag); tag.m_128379_("SwordLordPhaseUnionPending", phaseUnionPending);
        tag.m_128379_("SwordLordDeathPresentationStarted", deathPresentationStarted);
        tag.m_128379_("SwordLordUnionActive", unifying()); tag.m_128379_("SwordLordUnionNoAi", unionNoAi);
        tag.m_128405_("SwordLordUnionCooldown", unionReady);
        tag.m_128405_("SwordLordAppearance", appearance());
        tag.m_128350_("SwordLordAffinity", (float) defenseAffinity());
        tag.m_128359_("SwordLordPersonalName", personalName());
        tag.m_128405_("SwordLordSupportPose", supportPose());
        tag.m_128405_("SwordLordSupportAge", supportAge());
        tag.m_128379_("SwordLordPhaseTwo", f_19804_.m_135370_(PHASE));
        tag.m_128379_("SwordLordAttackFlight", attackFlight);
        tag.m_128405_("SwordLordTransition", transitionTicks());
        tag.m_128405_("SwordLordTransitionLength", transitionLength());
        tag.m_128379_("SwordLordTransitionNoAi", transitionPreviousNoAi);
        tag.m_128405_("SwordLordArrivalTicks", arrivalTicks());
        tag.m_128405_("SwordLordArrivalTotal", arrivalTotal);
        tag.m_128347_("SwordLordArrivalGround", arrivalGround);
        tag.m_128347_("SwordLordArrivalHeight", arrivalHeight);
    }

    /**
     * Restores state in an order that matters: appearance before the name, since a replaced name
     * depends on it; pose and AI freezes after the counters they read; stats last.
     */
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        phaseUnionPending = tag.m_128471_("SwordLordPhaseUnionPending");
        deathPresentationStarted = tag.m_128471_("SwordLordDeathPresentationStarted");
        unionReady = Math.max(0, tag.m_128451_("SwordLordUnionCooldown"));
        // A union running at save time is not resumed: the AI state is restored, the flag is
        // cleared and the cooldown is raised to at least 200 ticks.
        if (tag.m_128471_("SwordLordUnionActive")) {
            m_21557_(tag.m_128471_("SwordLordUnionNoAi")); f_19794_ = false;
            unionReady = Math.max(unionReady, 200);
        }
        // Clamps stored affinity to 0..1; a missing key restores the unset marker -1.
        f_19804_.m_135381_(AFFINITY, tag.m_128441_("SwordLordAffinity") ? Math.max(0F,
                Math.min(1F, tag.m_128457_("SwordLordAffinity"))) : -1F);
        // Any stored appearance other than 1 becomes 0.
        if (tag.m_128441_("SwordLordAppearance"))
            f_19804_.m_135381_(APPEARANCE, tag.m_128451_("SwordLordAppearance") == 1 ? 1 : 0);
        restorePersonalName(tag);
        supportPose(tag.m_128451_("SwordLordSupportPose"), tag.m_128451_("SwordLordSupportAge"));
        f_19804_.m_135381_(PHASE, tag.m_128471_("SwordLordPhaseTwo"));
        // wasLowHealth starts from the loaded health so the first tick sees no change.
        attackFlight = tag.m_128471_("SwordLordAttackFlight"); wasLowHealth = secondPhase();
        // Clamps the transition to 0..200 ticks and its length to at least 1.
        f_19804_.m_135381_(TRANSITION, Math.max(0, Math.min(200, tag.m_128451_("SwordLordTransition"))));
        f_19804_.m_135381_(TRANSITION_LENGTH, Math.max(1, tag.m_128451_("SwordLordTransitionLength")));
        transitionPreviousNoAi = tag.m_128471_("SwordLordTransitionNoAi");
        // A pending transition or arrival resumes frozen, with its pose.
        if (transitioning()) { m_21557_(true); m_20242_(true); pose(7, transitionTicks()); }
        f_19804_.m_135381_(ARRIVAL, tag.m_128451_("SwordLordArrivalTicks"));
        arrivalTotal = Math.max(1, tag.m_128451_("SwordLordArrivalTotal"));
        f_19804_.m_135381_(ARRIVAL_LENGTH, arrivalTotal);
        arrivalGround = tag.m_128459_("SwordLordArrivalGround");
        arrivalHeight = tag.m_128459_("SwordLordArrivalHeight");
        if (arriving()) { m_21557_(true); m_20242_(true); pose(6, arrivalTicks()); }
        // The hand is emptied. COMBAT is not saved and starts false, so the next combat start
        // equips the sword again.
        m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        // Summoned lords take their support pose from the saint state: state 1 gives pose 2 once
        // stmSaintAge reaches 80 plus stmSaintDelay and 1 before that, state 3 gives 3, and
        // anything else gives 0.
        if (SaintSummoning.summoned(this)) {
            int state = getPersistentData().m_128451_("stmSaintState");
            supportPose(state == 1 ? getPersistentData().m_128451_("stmSaintAge")
                    >= 80 + getPersistentData().m_128451_("stmSaintDelay") ? 2 : 1
                    : state == 3 ? 3 : 0, 0);
        }
        // Forces a full stat rebuild from the loaded name and affinity.
        statsReady = false; initializeStats(); updateArmor();
    }

    /**
     * Loads the normalized name. On the server, a name that SwordLordNames.isWestern flags is
     * replaced with a new identity, using appearance 0 as the female flag.
     */
    private void restorePersonalName(CompoundTag tag) {
        String name = SwordLordNames.normalize(tag.m_128461_("SwordLordPersonalName"));
        if (SwordLordNames.isWestern(name) && m_9236_() instanceof ServerLevel server) {
            String replacement = SwordLordIdentities.next(server, appearance() == 0);
            f_19804_.m_135381_(PERSONAL_NAME, replacement); refreshCustomName();
        } else f_19804_.m_135381_(PERSONAL_NAME, name);
    }
}
