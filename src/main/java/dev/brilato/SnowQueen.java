/*
 * A pathfinding mob that either lives around a cottage home or roams, never takes damage from
 * players (warning them instead), and in combat flies in an orbit around its target while casting
 * spells on cooldowns. Spawn setup and loading decide the synced NATURAL flag, cottagePending and
 * cottageHome, and the goals and the per-tick method m_8119_ read them. Each server tick goes in
 * order: the revival animation, then waiting for the cottage through QueenCottage.tick, then snow,
 * ice, healing and conversation upkeep, and finally either ward charging or the combat orbit and
 * spell choice. Saving and loading keep the flags, the cottage site and the home.
 */
package dev.brilato;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class SnowQueen extends PathfinderMob {
    /**
     * Synced flag that is true when the spawn type is natural or once markCottageResident binds
     * her to a home; it is saved as "NaturalSnow" and defaults to false in m_8097_.
     */
    private static final EntityDataAccessor<Boolean> NATURAL = SynchedEntityData.m_135353_(SnowQueen.class,
            EntityDataSerializers.f_135035_);
    /**
     * True from beginRevival until the revival animation reaches charge 18, so clients can hide
     * her meanwhile.
     */
    private static final EntityDataAccessor<Boolean> REVIVAL_CONCEALED = SynchedEntityData.m_135353_(SnowQueen.class,
            EntityDataSerializers.f_135035_);
    /**
     * Shared delay in ticks before any next spell; the four per-spell counters below count down
     * only on combat ticks.
     */
    private int nextCast;
    private int stormReady;
    private int shieldReady;
    private int golemsReady;
    private int prisonReady;
    /**
     * Ticks until a new orbit radius and height are rolled; starting at 0 means the first combat
     * tick rolls at once, replacing the defaults of orbitRadius and orbitHeight.
     */
    private int orbitTicks;
    /**
     * Counts 48 down to 0; while positive the tick runs only the revival animation.
     */
    private int revivalTicks;
    private double orbitAngle;

    /// Starts the revival animation; she stays hidden until it reveals her.
    void beginRevival() {
        revivalTicks = 48;
        f_19804_.m_135381_(REVIVAL_CONCEALED, true);
    }

    public boolean revivalConcealed() {
        return f_19804_.m_135370_(REVIVAL_CONCEALED);
    }

    private void revival(ServerLevel level) {
        // The post-decrement makes charge run 0 to 47: the first call sees revivalTicks 48 and
        // leaves 47, and the last call sees 1, gives charge 47 and leaves 0 for the final burst
        // below.
        int charge = 48 - (revivalTicks--);
        f_21344_.m_26573_();
        // On even charges, 12 particle pairs are spaced PI/6 (30 degrees) apart and the whole ring
        // turns 0.19 rad per charge.
        if (charge % 2 == 0) {
            for (int index = 0; index < 12; index++) {
                double angle = index * Math.PI / 6.0 + charge * 0.19;
                // The ring swells and shrinks: radius 0.45 at charge 0, about 2.75 near charge 25,
                // and about 0.88 at charge 47.
                double radius = 0.45 + 2.3 * Math.sin(charge * Math.PI / 50.0);
                double x = m_20185_() + Math.cos(angle) * radius;
                double z = m_20189_() + Math.sin(angle) * radius;
                // Height climbs with charge and index and wraps modulo 2.7, so particles stay
                // between 0.25 and 2.95 above her feet.
                double y = m_20186_() + 0.25 + (charge * 0.12 + index * 0.24) % 2.7;
                level.m_8767_(BrilaTo.GOLD_FLAME.get(), x, y, z, 1,
                        0.1, 0.14, 0.1, 0.035);
                // The second particle is mirrored through her position (2 * centre - x), so it
                // sits opposite the gold flame.
                level.m_8767_(ParticleTypes.f_175821_, 2 * m_20185_() - x, y + 0.24, 2 * m_20189_() - z,
                        2, 0.16, 0.2, 0.16, 0.045);
            }
        }
        // Charge 18 is the 19th animation tick, when she becomes visible again.
        if (charge == 18) {
            f_19804_.m_135381_(REVIVAL_CONCEALED, false);
            level.m_8767_(ParticleTypes.f_123747_, m_20185_(), m_20186_() + 1.0, m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        }
        if (revivalTicks == 0) {
            level.m_8767_(ParticleTypes.f_175821_, m_20185_(), m_20186_() + 1.0, m_20189_(), 70, 1.15, 0.9, 1.15, 0.17);
            level.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1.0, m_20189_(), 28, 0.7, 0.75, 0.7, 0.11);
        }
    }

    private double orbitRadius = 9.0;
    private double orbitHeight = 3.0;
    /**
     * Set to 80 on interaction; while positive the homing, stroll and look goals, ward charging
     * and target facing pause for the visitor.
     */
    private int conversationTicks;
    /**
     * Game time before which further warnings are dropped; warn pushes it 180 ticks ahead.
     */
    private long warningAt;
    private Player visitor;
    /**
     * Index 0 to 5 of the last greeting, or -1 before the first one.
     */
    private int lastGreeting = -1;
    /**
     * Saved so the statue is left only once, even across reloads.
     */
    private boolean sculpted;
    private long nextWardCharge;
    @Nullable private BlockPos cottageHome;
    /**
     * Not saved, so the legacy home lookup runs once after each load.
     */
    private boolean checkedLegacyHome;
    /**
     * While true she is hidden, held in place and immune to all damage.
     */
    boolean cottagePending;
    @Nullable QueenCottage.Site cottageSite;

    public SnowQueen(EntityType<? extends SnowQueen> type, Level level) {
        super(type, level);
        m_21530_();
        if (f_21344_ instanceof GroundPathNavigation navigation)
            navigation.m_26477_(true);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take priority; the door goal and the homing goal act only once she has a
        // cottageHome.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new OpenDoorGoal(this, true) {
            @Override
            public boolean m_8036_() {
                return cottageHome != null && super.m_8036_();
            }
        });
        f_21345_.m_25352_(2, new Goal() {
            // Ticks left before the path is requested again; start resets it so the first tick
            // paths at once.
            private int retry;

            {
                m_7021_(EnumSet.of(Goal.Flag.MOVE));
            }

            @Override
            public boolean m_8036_() {
                // Homing runs with no target and no conversation; at night it runs while she is
                // outside the cottage box, by day while m_21533_() is false.
                return cottageHome != null && m_5448_() == null && conversationTicks == 0 &&
                        (nightAtCottage() ? !insideCottage() : !m_21533_());
            }

            @Override
            public void m_8056_() {
                retry = 0;
            }

            @Override
            public void m_8037_() {
                if (retry-- > 0)
                    return;
                // retry is refilled from m_183277_(20), so path requests are spaced out instead of
                // sent every tick.
                retry = m_183277_(20);
                f_21344_.m_26519_(cottageHome.m_123341_() + 0.5, cottageHome.m_123342_(),
                        cottageHome.m_123343_() + 0.5, 1.0);
            }

            @Override
            public void m_8041_() {
                f_21344_.m_26573_();
            }
        });
        f_21345_.m_25352_(3, new RandomStrollGoal(this, 0.85, 80) {
            @Override
            public boolean m_8036_() {
                // Strolling is blocked at night while she has a home, during a conversation and
                // while she has a target; the same test keeps a running stroll alive.
                return !nightAtCottage() && conversationTicks == 0 && m_5448_() == null && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !nightAtCottage() && conversationTicks == 0 && m_5448_() == null && super.m_8045_();
            }
        });
        f_21345_.m_25352_(4, new RandomLookAroundGoal(this) {
            @Override
            public boolean m_8036_() {
                return conversationTicks == 0 && m_5448_() == null && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return conversationTicks == 0 && m_5448_() == null && super.m_8045_();
            }
        });
    }

    static boolean canSpawn(EntityType<SnowQueen> type, ServerLevelAccessor level,
            MobSpawnType spawn, BlockPos position, RandomSource random) {
        // Refuses the NATURAL and CHUNK_GENERATION spawn types outright; other spawns need the
        // m_45527_ test at the position and the block below to accept this type.
        return !natural(spawn) && level.m_45527_(position) &&
                level.m_8055_(position.m_7495_()).m_60643_(level, position.m_7495_(), type);
    }

    private static boolean natural(MobSpawnType spawn) {
        return spawn == MobSpawnType.NATURAL || spawn == MobSpawnType.CHUNK_GENERATION;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(NATURAL, false);
        f_19804_.m_135372_(REVIVAL_CONCEALED, false);
    }

    /// Whether she spawned naturally or was given a cottage home.
    public boolean naturalSnow() {
        return f_19804_.m_135370_(NATURAL);
    }

    /// Binds her to the cottage at the given marker and restricts her wandering around it.
    void markCottageResident(BlockPos marker) {
        f_19804_.m_135381_(NATURAL, true);
        cottageHome = marker.m_7949_();
        // A marker at x 0, z 29999800 gets a restriction radius of 37 instead of 18; either way
        // the centre is 3 blocks toward +z from the marker.
        boolean initial = marker.m_123341_() == 0 && marker.m_123343_() == 29999800;
        m_21446_(marker.m_7918_(0, 0, 3), initial ? 37 : 18);
    }

    @Nullable BlockPos cottageHome() {
        return cottageHome;
    }

    private boolean nightAtCottage() {
        // floorMod maps any day time, even negative, into 0 to 23999; night is 13000 to 22999 and
        // only counts when she has a home.
        long time = Math.floorMod(m_9236_().m_46468_(), 24000L);
        return cottageHome != null && time >= 13000L && time < 23000L;
    }

    private boolean insideCottage() {
        // The box relative to home: x within ±3, z from -1 to 7, y from 0 to 3.
        BlockPos offset = m_20183_().m_121996_(cottageHome);
        return Math.abs(offset.m_123341_()) <= 3 && offset.m_123343_() >= -1 && offset.m_123343_() <= 7 &&
                offset.m_123342_() >= 0 && offset.m_123342_() <= 3;
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType spawnType, @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        SpawnGroupData spawnData = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        // The flag follows the spawn type here; a later markCottageResident still sets it true.
        f_19804_.m_135381_(NATURAL, natural(spawnType));

        // Natural spawns wait hidden until their cottage is ready.
        cottagePending = natural(spawnType);
        if (cottagePending)
            m_6842_(true);
        return spawnData;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Sources tagged DamageTypeTags.f_268745_ are added to the default immunities.
        return source.m_269533_(DamageTypeTags.f_268745_) || super.m_6673_(source);
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the main hand is handled, so one click gives one greeting.
        if (hand != InteractionHand.MAIN_HAND)
            return InteractionResult.PASS;
        // Server side only; the same visitor clicking again is ignored for the first 15 ticks,
        // e.g. at 70 ticks left a click is skipped, at 64 a new greeting starts.
        if (!m_9236_().f_46443_ && (visitor != player || conversationTicks < 65)) {
            visitor = player;
            conversationTicks = 80;
            m_21573_().m_26573_();
            m_21563_().m_24960_(player, 60.0F, 45.0F);
            // After the first random pick, adding 1 to 5 modulo 6 never repeats the previous
            // greeting: last 4 with roll 3 gives (4 + 1 + 3) % 6 = 2, sent as key suffix 3.
            lastGreeting = lastGreeting < 0 ? f_19796_.m_188503_(6) :
                    (lastGreeting + 1 + f_19796_.m_188503_(5)) % 6;
            player.m_213846_(Component.m_237115_("message.brilato.snow_queen.greeting_" +
                    (lastGreeting + 1)));
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource damageSource) {
        // Returns false for every fall.
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (cottagePending)
            return false;
        Entity attacker = source.m_7639_();
        // A player attacker is warned and refused, and she does not retaliate against players.
        if (attacker instanceof Player player) {
            warn(player);
            return false;
        }

        // Other snow creatures and fire never hurt her.
        if (attacker instanceof SnowQueen || attacker instanceof SnowGuard ||
                source.m_269533_(DamageTypeTags.f_268745_))
            return false;
        // She retaliates only when the damage actually landed.
        boolean damaged = super.m_6469_(source, amount);
        if (damaged)
            retaliate(attacker);
        return damaged;
    }

    private void warn(@Nullable Player provocation) {
        // Server only; the 180-tick rate limit is shared by direct and broadcast warnings.
        if (!(m_9236_() instanceof ServerLevel level) || level.m_46467_() < warningAt)
            return;
        warningAt = level.m_46467_() + 180;

        Component warning = Component.m_237115_("message.brilato.snow_queen.warning");
        if (provocation != null)
            provocation.m_213846_(warning);
        else
            for (ServerPlayer player : level.m_6907_()) {
                // With no provoking player, every player within 24 blocks is warned, compared by
                // squared distance (576).
                if (m_20280_(player) < 24.0 * 24.0)
                    player.m_213846_(warning);
            }
    }

    void retaliate(Entity attacker) {
        // Targets only living attackers that pass SnowMagic.valid, and warns nearby players only
        // when she had no target before.
        if (m_6084_() && attacker instanceof LivingEntity enemy &&
                SnowMagic.valid(this, enemy)) {
            if (m_5448_() == null)
                warn(null);
            m_6710_(enemy);
        }
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Read before super so the death message and statue happen only on the call that turns
        // f_20890_ from false to true.
        boolean wasAlive = !f_20890_;
        super.m_6667_(source);
        if (!wasAlive || !f_20890_ || !(m_9236_() instanceof ServerLevel level))
            return;
        for (ServerPlayer player : level.m_6907_())
            player.m_213846_(Component.m_237115_("message.brilato.snow_queen_death"));
        // The statue is tried until SnowStatue.leave succeeds; if it fails, m_146870_ is not
        // called here.
        if (!sculpted)
            sculpted = SnowStatue.leave(level, m_20183_(), f_20883_, cottageHome);
        if (sculpted)
            m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Sculpted", sculpted);
        tag.m_128379_("NaturalSnow", naturalSnow());
        tag.m_128379_("CottagePending", cottagePending);
        if (cottageSite != null)
            tag.m_128365_("CottageSite", cottageSite.save());
        if (cottageHome != null)
            tag.m_128356_("CottageHome", cottageHome.m_121878_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        sculpted = tag.m_128471_("Sculpted");
        f_19804_.m_135381_(NATURAL, tag.m_128471_("NaturalSnow"));
        cottagePending = tag.m_128471_("CottagePending");
        // Tag type 10 is a compound and 4 is a long; loading the home through markCottageResident
        // sets NATURAL to true again and restores the wander limit.
        cottageSite = tag.m_128425_("CottageSite", 10) ?
                QueenCottage.Site.load(tag.m_128469_("CottageSite")) : null;
        if (tag.m_128425_("CottageHome", 4))
            markCottageResident(BlockPos.m_122022_(tag.m_128454_("CottageHome")));
    }

    private void settleSnow(ServerLevel level) {
        // One random column in a 43 by 43 square (offsets -21 to 21) is tried per call, so snow
        // spreads gradually.
        int x = f_19796_.m_188503_(43) - 21;
        int z = f_19796_.m_188503_(43) - 21;
        BlockPos column = m_20183_().m_7918_(x, 0, z);
        if (!level.m_46805_(column))
            return;
        // The snow goes on the top MOTION_BLOCKING surface of that column and is placed only when
        // the three checks pass.
        BlockPos landing = column.m_175288_(level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                column.m_123341_(), column.m_123343_()));
        BlockState snow = Blocks.f_50125_.m_49966_();
        if (level.m_46859_(landing) && level.m_45527_(landing) && snow.m_60710_(level, landing))
            level.m_46597_(landing, snow);
    }

    private void iceWalk(ServerLevel level) {
        // Starts 0.15 below her feet so the block she stands on is found, then scans the 3 by 3
        // square around it.
        BlockPos source = BlockPos.m_274561_(m_20185_(), m_20186_() - 0.15, m_20189_());
        for (BlockPos water : BlockPos.m_121940_(source.m_7918_(-1, 0, -1), source.m_7918_(1, 0, 1))) {
            if (!level.m_46805_(water) || !level.m_46859_(water.m_7494_()))
                continue;
            FluidState fluid = level.m_6425_(water);
            if (!fluid.m_205070_(FluidTags.f_13131_) || !fluid.m_76170_() ||
                    !level.m_8055_(water).m_60713_(Blocks.f_49990_))
                continue;
            // Protected cathedral terrain is never frozen.
            if (CathedralTerrainProtection.blocked(level, water, this))
                continue;

            // When she stands inside the block about to freeze, lift her on top of it;
            // without room above, that block is left unfrozen.
            double lift = water.m_123342_() + 1 - m_20186_();
            // Only the centre column can lift her, and only when her feet are below that block's
            // top.
            if (water.m_123341_() == source.m_123341_() && water.m_123343_() == source.m_123343_() && lift > 0.0) {
                if (!level.m_45756_(this, m_20191_().m_82386_(0.0, lift, 0.0)))
                    continue;
                m_6034_(m_20185_(), m_20186_() + lift, m_20189_());
            }
            // The scheduled tick lets the frosted ice thaw again.
            if (level.m_46597_(water, Blocks.f_50449_.m_49966_()))
                level.m_186460_(water, Blocks.f_50449_, 60 + f_19796_.m_188503_(40));
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // When TimeMagic.step returns false the whole server-side behaviour is skipped for this
        // tick.
        if (!(m_9236_() instanceof ServerLevel level) || !m_6084_() ||
                !TimeMagic.step(level))
            return;

        if (revivalTicks > 0) {
            revival(level);
            return;
        }

        // While pending she is hidden, kept still with zero motion and stopped pathing; when
        // QueenCottage.tick returns true the rest of the tick is skipped.
        if (cottagePending) {
            f_21344_.m_26573_();
            m_6842_(true);
            m_20242_(true);
            m_20256_(Vec3.f_82478_);
            if (QueenCottage.tick(this, level))
                return;
        }

        // Natural queens from older saves look up their cottage once.
        if (!checkedLegacyHome && cottageHome == null && naturalSnow()) {
            checkedLegacyHome = true;
            BlockPos legacyHome = QueenCottage.legacyHome(level, m_20148_());
            if (legacyHome != null)
                markCottageResident(legacyHome);
        }
        if (f_19797_ % 20 == 0)
            m_5634_(1.0F);
        if (naturalSnow() && f_19797_ % 12 == 0)
            settleSnow(level);
        if (conversationTicks > 0) {
            conversationTicks--;
            // The conversation ends early if the visitor dies, leaves the level or is more than 12
            // blocks away (144 squared).
            if (visitor != null && visitor.m_6084_() && visitor.m_9236_() == level && m_20280_(visitor) <= 12.0 * 12.0)
                m_21563_().m_24960_(visitor, 55.0F, 45.0F);
            else
                conversationTicks = 0;
        } else
            visitor = null;
        // Every third tick she freezes water unless m_20068_() is true, and leaves a trail when
        // m_165925_ of her motion exceeds 0.0004.
        if (f_19797_ % 3 == 0) {
            if (!m_20068_())
                iceWalk(level);
            if (m_20184_().m_165925_() > 0.0004)
                level.m_8767_(ParticleTypes.f_175821_, m_20185_(), m_20186_() + 0.35, m_20189_(), 4,
                        0.27, 0.26, 0.27, 0.028);
        }

        LivingEntity target = m_5448_();
        // The target is dropped when it is invalid or more than 64 blocks away (4096 squared); out
        // of combat she then tends the ward unless she is talking.
        if (target == null || !SnowMagic.valid(this, target) || m_20280_(target) > 64.0 * 64.0) {
            m_6710_(null);
            m_20242_(false);
            if (conversationTicks == 0)
                maintainCastleWard(level);
            return;
        }

        // In combat she flies, circling the target at a changing radius and height.
        if (!m_20068_())
            level.m_5594_(null, m_20183_(), SoundEvents.f_11886_,
                    SoundSource.NEUTRAL, 0.7F, 1.25F);
        m_20242_(true);
        f_21344_.m_26573_();
        f_19789_ = 0.0F;
        if (conversationTicks == 0)
            m_21563_().m_24960_(target, 65.0F, 65.0F);
        // Every 65 to 129 ticks a new orbit is rolled: radius 7 to 12 blocks and height 2.5 to 4.5
        // above the target.
        if (--orbitTicks <= 0) {
            orbitTicks = 65 + f_19796_.m_188503_(65);
            orbitRadius = 7.0 + f_19796_.m_188500_() * 5.0;
            orbitHeight = 2.5 + f_19796_.m_188500_() * 2.0;
        }
        // Entity id parity picks the orbit direction; at 0.035 rad per tick a full circle takes
        // about 180 ticks.
        orbitAngle += m_19879_() % 2 == 0 ? 0.035 : -0.035;
        // The step is 18% of the way to the orbit point, capped at 0.48: 10 blocks away gives 1.8,
        // cut to 0.48, while 2 blocks gives 0.36, kept.
        Vec3 goal = CombatFlight.aboveGround(this, target.m_20182_().m_82520_(Math.cos(orbitAngle) * orbitRadius,
                orbitHeight, Math.sin(orbitAngle) * orbitRadius), 2.5).m_82546_(m_20182_()).m_82490_(0.18);
        if (goal.m_82556_() > 0.48 * 0.48)
            goal = goal.m_82541_().m_82490_(0.48);
        m_20256_(CombatFlight.turn(this, goal, 0.37));

        if (stormReady > 0)
            stormReady--;
        if (shieldReady > 0)
            shieldReady--;
        if (golemsReady > 0)
            golemsReady--;
        if (prisonReady > 0)
            prisonReady--;
        if (nextCast > 0) {
            nextCast--;
            return;
        }

        // A roll whose spell is still cooling falls through to the next branch: a roll of 3 with
        // the storm cooling casts a ready shield, so later spells come more often. A roll of 49 or
        // more, or no ready spell in range, casts the basic spell with a 13-tick delay.
        int choice = f_19796_.m_188503_(100);
        if (choice < 6 && stormReady == 0) {
            SnowMagic.storm(this, target.m_20182_());
            stormReady = 400;
            nextCast = 28;
        } else if (choice < 22 && shieldReady == 0) {
            SnowMagic.shield(this, target);
            shieldReady = 175;
            nextCast = 19;
        } else if (choice < 35 && golemsReady == 0) {
            SnowMagic.golems(this);
            golemsReady = 760;
            nextCast = 24;
        } else if (choice < 49 && prisonReady == 0) {
            SnowMagic.prison(this, target);
            prisonReady = 240;
            nextCast = 23;
        } else {
            SnowMagic.basic(this, target);
            nextCast = 13;
        }
    }

    /// Recharges the defense array at her cottage whenever its core asks for it.
    private void maintainCastleWard(ServerLevel level) {
        // Checked every 10 ticks, and not again until 40 ticks after a charge.
        if (cottageHome == null || f_19797_ % 10 != 0 ||
                level.m_46467_() < nextWardCharge)
            return;
        BlockPos wardPosition = QueenCottage.wardAt(cottageHome);
        // Needs the ward chunk loaded, a DefenseArray core there, and that core asking for a
        // charge.
        if (!level.m_46805_(wardPosition) ||
                !(level.m_7702_(wardPosition) instanceof DefenseArray.Core core) ||
                !core.needsQueenCharge())
            return;
        f_21344_.m_26573_();
        Vec3 center = core.center();
        m_21563_().m_24950_(center.f_82479_, center.f_82480_, center.f_82481_, 65.0F, 65.0F);
        m_6674_(InteractionHand.MAIN_HAND);
        nextWardCharge = level.m_46467_() + 40;
        SnowMagic.chargeWard(this, core, level);
    }
}
