/*
 * Server-side flying boss monster that circles its target, casts one spell at a time through
 * LichMagic, enters a harsher second phase at half health, and can switch into a timed "avatar"
 * state that clients see through a synced counter. Each processed tick counts cooldowns down and
 * either runs the avatar sequence, fights, flies back to a stored maze home, or slows to a drift.
 * Incoming damage first passes rejects, then limit, which scales it down by recent hit counts.
 * Saved data keeps the maze home, phase and spell cooldowns; loading only flags the home, and the
 * next server tick checks it through AncientMaze.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

public final class AncientLich extends Monster {

    public static final String MINION = "brilato_lich_minion";
    public static final String MINION_OWNER = "stmLichMinionOwner";

    public static final int RIFT_EFFECT = 34;
    public static final int RAIN_EFFECT = 35;
    public static final int AVATAR_STRIKE_EFFECT = 36;
    public static final float AVATAR_SCALE = 26f;

    /**
     * Synced avatar counter: -1 means inactive; otherwise the number of ticks since the avatar
     * began, reset to -1 once it reaches 220.
     */
    private static final EntityDataAccessor<Integer> AVATAR =
            SynchedEntityData.m_135353_(AncientLich.class, EntityDataSerializers.f_135028_);
    static final DustParticleOptions SMOKE = new DustParticleOptions(new Vector3f(0.15f, 0.13f, 0.20f), 1.60f);
    static final DustParticleOptions SPARK = new DustParticleOptions(new Vector3f(0.39f, 0.32f, 0.48f), 1.15f);

    private final ServerBossEvent bar = new ServerBossEvent(
            m_5446_(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Ring buffer of game times at which hits were limited; Long.MIN_VALUE marks an empty slot,
     * and latestHit is the next slot to overwrite.
     */
    private final long[] recentHits = new long[20];

    private int latestHit;

    /**
     * Global lockout between casts, in ticks; the three fields below are per-spell cooldowns, and
     * all four count down only on ticks outside the avatar state.
     */
    private int ready;
    private int summonReady;
    private int riftReady;
    private int avatarReady;
    /**
     * Shared counter that picks between rift and avatar and between rain and volley; both choices
     * advance it.
     */
    private int sequence;
    /**
     * Hits at the current game time are counted here, because the loop over recentHits skips
     * entries equal to now.
     */
    private long sampledTick = Long.MIN_VALUE;
    private int hitsThisTick;
    private boolean phaseTwo;
    private BlockPos mazeHome;
    /**
     * Set by loading and cleared on the next server tick after validation.
     */
    private boolean legacyMazeHome;
    private boolean validateMazeHome;
    /**
     * Set for spawn-egg or dispenser spawns; while true, loading ignores any saved maze-home data.
     */
    private boolean fromEgg;

    private final ArrayList<LichMagic.Orb> orbs = new ArrayList<>();
    private LichMagic.Rift rift;
    private LichMagic.Rain rain;

    public AncientLich(EntityType<? extends AncientLich> type, Level level) {
        super(type, level);
        // Without this, zero-filled slots would count as hits during the first 20 ticks of game
        // time, since now - 0 < 20 there.
        Arrays.fill(recentHits, Long.MIN_VALUE);
        f_21364_ = 80;
        m_21530_();
        m_20242_(true);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 300.0)
                .m_22268_(Attributes.f_22284_, 16.0)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22279_, 0.36)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /**
     * Default -1 keeps the avatar inactive from the start.
     */
    @Override
    protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(AVATAR, -1); }

    @Override
    protected void m_8099_() {
        // Retaliation comes first, with the listed classes passed to HurtByTargetGoal; SwordLord
        // and Hierophant share the next priority and players come last, each candidate filtered
        // through canHarm.
        f_21346_.m_25352_(0, new HurtByTargetGoal(this, AncientZombie.class, AncientLich.class));
        f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, SwordLord.class, 10, false, false, this::canHarm));
        f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Hierophant.class, 10, false, false, this::canHarm));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, false, false, this::canHarm));
    }

    void anchorToMaze(BlockPos pos) { mazeHome = pos; }
    boolean hasMazeHome() { return mazeHome != null; }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData data, CompoundTag tag) {
        SpawnGroupData spawned = super.m_6518_(level, difficulty, reason, data, tag);
        // Egg and dispenser spawns drop any maze home and pending validation, so they never fly
        // back to a maze.
        if (reason == MobSpawnType.SPAWN_EGG || reason == MobSpawnType.DISPENSER) {
            fromEgg = true;
            mazeHome = null;
            legacyMazeHome = false;
            validateMazeHome = false;
        }
        return spawned;
    }

    public int avatarAge() { return f_19804_.m_135370_(AVATAR); }
    public boolean avatarActive() { return avatarAge() >= 0; }

    @Override
    protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12557_; }
    @Override
    protected SoundEvent m_5592_() { return SoundEvents.f_12556_; }
    @Override
    protected boolean m_8028_() { return false; }

    /**
     * Excludes itself, targets failing either of the two state checks, allies as defined by
     * m_7307_, and players for which m_7500_ is true.
     */
    boolean canHarm(LivingEntity target) {
        return target != this
                && target.m_6084_()
                && !target.m_5833_()
                && !m_7307_(target)
                && (!(target instanceof Player player) || !player.m_7500_());
    }

    @Override
    public boolean m_7307_(Entity other) {
        // Any other lich or AncientZombie counts as an ally, which also blocks their damage in
        // rejects and excludes them in canHarm.
        return other instanceof AncientLich
                || other instanceof AncientZombie
                || super.m_7307_(other);
    }

    @Override
    public boolean m_142535_(float fall, float multiplier, DamageSource source) { return false; }

    @Override
    public MobType m_6336_() { return MobType.f_21641_; }

    @Override
    public boolean m_6673_(DamageSource source) {
        // During the avatar only sources with the f_268738_ tag can pass; otherwise the inherited
        // check decides.
        return avatarActive() && !source.m_269533_(DamageTypeTags.f_268738_) || super.m_6673_(source);
    }

    /**
     * Tagged sources always get through. During the avatar, or when the attacker is an ally,
     * damage is refused. Otherwise the attacker's position, or the source position when there is
     * no attacker, is compared as a squared distance with 2704 (52 blocks); a null origin is
     * accepted.
     */
    boolean rejects(DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) return false;
        if (avatarActive() || source.m_7639_() != null && m_7307_(source.m_7639_())) return true;
        Vec3 origin = source.m_7639_() == null ? source.m_7270_() : source.m_7639_().m_20182_();
        return origin != null && origin.m_82557_(m_20182_()) > 52 * 52;
    }

    // Caps each hit and weakens it further the more hits landed during the last 20 ticks.
    float limit(float amount, DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) return amount;
        long now = m_9236_().m_46467_();
        if (sampledTick != now) {
            sampledTick = now;
            hitsThisTick = 0;
        }
        int recent = hitsThisTick;
        // Counts older hits under 20 ticks ago; the buffer holds 20 slots, so at most 20 earlier
        // hits add to recent.
        for (long time : recentHits) if (time != Long.MIN_VALUE && time < now && now - time < 20) recent++;
        recentHits[latestHit++ % recentHits.length] = now;
        hitsThisTick++;
        if (latestHit == recentHits.length) latestHit = 0;
        // Example: in phase one, with two hits in the last 20 ticks and one earlier this tick,
        // recent = 3, so 30 damage becomes min(18, 30) / (1 + 3 × 0.38) = 18 / 2.14 ≈ 8.41; in
        // phase two the same case gives 12 / 2.56 ≈ 4.69.
        return (float) (Math.min(phaseTwo ? 12f : 18f, amount) / (1 + recent * (phaseTwo ? 0.52 : 0.38)));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (rejects(source)) return false;
        // limit records the hit before the inherited handler runs, so hits it then refuses still
        // weaken later ones.
        boolean hurt = super.m_6469_(source, limit(amount, source));
        // A successful hit from a harmable living attacker switches the target to that attacker.
        if (hurt && source.m_7639_() instanceof LivingEntity living && canHarm(living)) m_6710_(living);
        return hurt;
    }

    void strike(LivingEntity target, float amount) {
        strike(target, amount, m_20182_());
    }

    /**
     * Adds 6% of the target's maximum health (9% in phase two) before handing off to WardManager;
     * for example 10 against a 20-health target gives 11.2 in phase one. The damage source names
     * this lich as both parts, and the source position is passed on.
     */
    void strike(LivingEntity target, float amount, Vec3 source) {
        if (!canHarm(target)) return;
        WardManager.forceLoss(target,
                MagicPower.VOID.damage(amount + target.m_21233_() * (phaseTwo ? 0.09f : 0.06f)),
                m_269291_().m_269104_(this, this),
                source);
    }

    /**
     * Players are added to the boss bar when this entity starts being sent to them and removed
     * when it stops.
     */
    @Override
    public void m_6457_(ServerPlayer player) { super.m_6457_(player); bar.m_6543_(player); }
    @Override
    public void m_6452_(ServerPlayer player) { super.m_6452_(player); bar.m_6539_(player); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Off the server, after death, or when TimeMagic.step returns false, only the inherited
        // update runs.
        if (!(m_9236_() instanceof ServerLevel level) || !m_6084_() || !TimeMagic.step(level)) return;
        // Runs once after loading; AncientMaze.validateHome may replace the home, including with
        // null.
        if (validateMazeHome) {
            mazeHome = AncientMaze.validateHome(level, this, mazeHome, legacyMazeHome);
            validateMazeHome = false;
            legacyMazeHome = false;
        }
        // Gravity is switched off again and the fall distance reset on every processed tick.
        m_20242_(true);
        f_19789_ = 0f;
        if (f_19797_ % 3 == 0) aura(level);
        // Inside the maze this heals 7 health every 20 ticks.
        if (AncientMaze.inside(level, m_20183_()) && f_19797_ % 20 == 0) m_5634_(7f);
        // The switch happens once; only loading can set the phase, and ready drops to at most 12
        // so the first phase-two cast comes soon.
        if (!phaseTwo && m_21223_() <= m_21233_() * 0.5f) {
            phaseTwo = true;
            ready = Math.min(ready, 12);
            level.m_5594_(null, m_20183_(), SoundEvents.f_215769_, SoundSource.HOSTILE, 2f, 0.65f);
        }
        bar.m_142711_(m_21223_() / m_21233_());
        LivingEntity target = m_5448_();
        // Targets that become unharmable or move beyond 80 blocks (6400 squared) are dropped.
        if (target != null && (!canHarm(target) || m_20280_(target) > 80 * 80)) {
            m_6710_(null);
            target = null;
        }
        // Each effect's tick returns true when it has finished; a finished rift also has its
        // leftovers cleared.
        orbs.removeIf(orb -> orb.tick(level, this));
        if (rift != null && rift.tick(level, this)) {
            rift = null;
            LichMagic.clearRift(this);
        }
        if (rain != null && rain.tick(level, this)) rain = null;
        LichMagic.tickTerrain(level, this);
        // During the avatar the lich rises 0.31 per tick for ages 1 to 21 unless within 8 of the
        // level's top height. It strikes the target's position at ages 54, 119 and 184, and the
        // early return skips cooldowns and normal movement.
        if (avatarActive()) {
            int age = avatarAge() + 1;
            m_20334_(0, age < 22 && m_20186_() < level.m_151558_() - 8 ? 0.31 : 0, 0);
            if (target != null) {
                m_21563_().m_24960_(target, 50f, 50f);
                if (age == 54 || age == 119 || age == 184) LichMagic.avatarStrike(level, this, target.m_20182_());
            }
            f_19804_.m_135381_(AVATAR, age >= 220 ? -1 : age);
            return;
        }
        if (summonReady > 0) summonReady--;
        if (riftReady > 0) riftReady--;
        if (avatarReady > 0) avatarReady--;
        if (ready > 0) ready--;
        // Fighting needs a target and a difficulty above peaceful; otherwise control falls through
        // to homing.
        if (target != null && level.m_46791_() != Difficulty.PEACEFUL) {
            f_19794_ = true;
            m_21563_().m_24960_(target, 60f, 50f);
            double tick = f_19797_;
            // The orbit angle advances 0.023 radians per tick (0.031 in phase two), the radius
            // swings between 15 and 21, and the point sits 3 (or 6) above the target before
            // CombatFlight.aboveGround adjusts it.
            double theta = tick * (phaseTwo ? 0.031 : 0.023);
            double radius = 18 + 3 * Math.sin(tick * 0.013);
            Vec3 place = CombatFlight.aboveGround(this,
                    target.m_20182_().m_82520_(Math.cos(theta) * radius,
                            phaseTwo ? 6 : 3,
                            Math.sin(theta) * radius), 3);
            // Speed is 16% of the remaining offset, capped at 0.50 (0.71 in phase two); for
            // example a 10-block gap gives 1.6, which the cap reduces to 0.50.
            Vec3 velocity = place.m_82546_(m_20182_()).m_82490_(0.16);
            double maxSpeed = phaseTwo ? 0.71 : 0.50;
            if (velocity.m_82556_() > maxSpeed * maxSpeed) velocity = velocity.m_82541_().m_82490_(maxSpeed);
            m_20256_(CombatFlight.turn(this, velocity, 0.34));
            // Spell order: a summon whenever its cooldown is over and LichMagic.summon succeeds,
            // then the phase-two rift or avatar, and otherwise rain or volley.
            if (ready > 0) return;
            if (summonReady == 0 && LichMagic.summon(level, this, target)) {
                summonReady = 500;
                ready = 28;
                return;
            }
            if (phaseTwo) {
                // Because of short-circuiting, sequence only advances here when riftReady is 0. An
                // even count, or an avatar still cooling down, picks the rift; an odd count with
                // the avatar ready falls through to the avatar.
                if (riftReady == 0 && (sequence++ % 2 == 0 || avatarReady > 0)) {
                    rift = LichMagic.rift(level, this, target);
                    riftReady = 235;
                    ready = 60;
                    return;
                }
                if (avatarReady == 0) {
                    avatarReady = 560;
                    ready = 30;
                    f_19804_.m_135381_(AVATAR, 0);
                    m_20256_(Vec3.f_82478_);
                    level.m_5594_(null, m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 3f, 0.48f);
                    return;
                }
            }
            // Every third value of the shared counter casts rain; the rest fire a volley of 5 orbs
            // (8 in phase two).
            if (sequence++ % 3 == 0) {
                rain = LichMagic.rain(level, this, target.m_20182_());
                ready = phaseTwo ? 68 : 82;
            } else {
                LichMagic.volley(level, this, target, orbs, phaseTwo ? 8 : 5);
                ready = phaseTwo ? 36 : 54;
            }
            return;
        }
        if (target != null) m_6710_(null);
        // With no fight, it homes in on the maze home only in the overworld: 15% of the offset,
        // capped at 0.38 (0.1444 = 0.38²). The flag stays set while the speed is above 0.02
        // (0.0004 = 0.02²).
        if (mazeHome != null && level.m_46472_() == Level.f_46428_) {
            Vec3 velocity = new Vec3(mazeHome.m_123341_(), mazeHome.m_123342_(), mazeHome.m_123343_())
                    .m_82546_(m_20182_()).m_82490_(0.15);
            f_19794_ = velocity.m_82556_() > 0.0004;
            m_20256_(velocity.m_82556_() > 0.1444 ? velocity.m_82541_().m_82490_(0.38) : velocity);
            return;
        }
        f_19794_ = false;
        // Without a home, the remaining motion decays to 65% each tick.
        m_20256_(m_20184_().m_82490_(0.65));
    }

    /**
     * Five points per call, spaced 2.39996 radians apart and turning with the tick count, at
     * random radii of 0.55 to 1.93 and heights of 0.2 to 2.3, alternating smoke and spark.
     */
    private void aura(ServerLevel level) {
        double tick = f_19797_ * 0.11;
        for (int index = 0; index < 5; index++) {
            double angle = tick + index * 2.39996;
            double radius = 0.55 + f_19796_.m_188500_() * 1.38;
            Vec3 point = m_20182_().m_82520_(Math.cos(angle) * radius,
                    0.20 + f_19796_.m_188500_() * 2.10,
                    Math.sin(angle) * radius);
            LichMagic.particles(level, index % 2 == 0 ? SMOKE : SPARK, point, 2, 0.13, 0.018);
        }
        // aura runs only on ticks divisible by 3, so this fires on every second call.
        if (f_19797_ % 6 == 0) {
            LichMagic.particles(level, ParticleTypes.f_123755_, m_20182_().m_82520_(0, 1.1, 0),
                    4, 0.72, 0.025);
        }
    }

    /**
     * Sends a BossEffect packet to players within 150 blocks of center in the lich's dimension,
     * with the lich's id in both id slots.
     */
    static void effect(ServerLevel level, AncientLich lich, int flag, Vec3 center, int age, Vec3 tip) {
        SpellNetwork.CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                        center.f_82479_, center.f_82480_, center.f_82481_, 150, level.m_46472_())),
                new SpellNetwork.BossEffect(flag, lich.m_19879_(), center, 0, age, false,
                        lich.m_19879_(), 0, tip));
    }

    @Override
    public void m_6667_(DamageSource source) {
        // The extra death handling runs only when this call moved the lich from alive to dead, so
        // repeated calls do not repeat the message, maze defeat or advancements.
        boolean alive = !f_20890_;
        super.m_6667_(source);
        if (!alive || !f_20890_) return;
        if (m_9236_() instanceof ServerLevel level) {
            for (ServerPlayer player : level.m_6907_()) {
                player.m_213846_(Component.m_237115_("message.brilato.ancient_lich_death"));
            }
            LichMagic.clearRift(this);
            bar.m_7706_();
            // The credited killer is the attacker if it is a server player, otherwise the m_21232_
            // result if that is one.
            ServerPlayer killer = source.m_7639_() instanceof ServerPlayer player ? player
                    : m_21232_() instanceof ServerPlayer owner ? owner : null;
            AncientMaze.defeat(level, this);
            if (killer != null) {
                MagicAdvancements.force(killer, "root");
                MagicAdvancements.force(killer, "ancient_lich");
            }
        }
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Rift cleanup runs only on the server; the boss bar is cleared on either side before the
        // inherited removal.
        if (!m_9236_().f_46443_) LichMagic.clearRift(this);
        bar.m_7706_();
        super.m_142687_(reason);
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        // Drops one talisman with a 10% chance.
        if (f_19796_.m_188501_() < 0.10f) {
            m_19983_(new ItemStack(VoidArts.TALISMAN.get()));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The home is stored as a packed long; the legacy flag is written only when true.
        if (mazeHome != null) tag.m_128356_("MazeHome", mazeHome.m_121878_());
        if (legacyMazeHome) tag.m_128379_("LegacyMazeHome", true);
        tag.m_128379_("SecondPhase", phaseTwo);
        tag.m_128405_("SummonReady", summonReady);
        tag.m_128405_("RiftReady", riftReady);
        tag.m_128405_("AvatarReady", avatarReady);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Tag type 4 is a long. A legacy home comes from the flag or from an old "Perch" position
        // accepted by AncientMaze.legacyHome, and either kind schedules validation for the next
        // tick. Missing cooldown keys read as 0.
        mazeHome = !fromEgg && tag.m_128425_("MazeHome", 4)
                ? BlockPos.m_122022_(tag.m_128454_("MazeHome")) : null;
        legacyMazeHome = !fromEgg && mazeHome == null && (tag.m_128471_("LegacyMazeHome")
                || tag.m_128425_("Perch", 4)
                && AncientMaze.legacyHome(BlockPos.m_122022_(tag.m_128454_("Perch"))));
        validateMazeHome = mazeHome != null || legacyMazeHome;
        phaseTwo = tag.m_128471_("SecondPhase");
        summonReady = tag.m_128451_("SummonReady");
        riftReady = tag.m_128451_("RiftReady");
        avatarReady = tag.m_128451_("AvatarReady");
    }
}
