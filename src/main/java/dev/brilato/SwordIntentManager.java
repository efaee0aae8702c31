/*
 * Keeps per-level lists of running sword skills and advances them on the end phase of each level
 * tick until a skill's tick reports it has finished. Player casts enter through cast and SwordLord
 * casts through castNpc; both build a Skill, add it to ACTIVE and broadcast its SwordEffect
 * packet. Each skill resolves its owner every tick and stops itself with a kind 9 packet when the
 * owner checks fail or DefenseArray intercepts it. Every strike goes through hit, which treats
 * player and SwordLord owners differently. ACTIVE and the shared id counter are reset on server
 * stop, and login or dimension change resends cooldowns and running skills.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class SwordIntentManager {
    /**
     * Keyed by ServerLevel identity. Lists are created lazily by computeIfAbsent in cast and
     * castNpc, and an entry is removed when its list empties in tick, through cancel, or on server
     * stop.
     */
    private static final Map<ServerLevel, List<Skill>> ACTIVE = new IdentityHashMap<>();
    /**
     * Drops every skill of the level at once without sending any stop packet.
     */
    public static void cancel(ServerLevel l) { ACTIVE.remove(l); }
    /**
     * A single counter shared by all levels. It numbers each new skill and each impact effect, and
     * it restarts at 1 on server stop.
     */
    private static int nextId = 1;

    // kind: 0 = sword wave, 1 = celestial sword falling from the sky, 2 = sword domain
    private static final class Skill {
        final UUID owner;
        final int id;
        final int kind;
        /**
         * The int that casters pass from m_19879_. It is only forwarded in packets.
         */
        final int entity;
        final int sharpness;
        /**
         * Derived from sharpness when the skill is built. rayCount also sizes blocked.
         */
        final int range;
        final int rayCount;
        /**
         * Radius used by the sky strike cylinder and the domain. It is sent as a float in packets.
         */
        final double coverage;
        final Vec3 origin;
        final Vec3 forward;
        /**
         * Second axis of the wave, built from forward and roll by SwordMotion.waveSide.
         */
        final Vec3 side;
        /**
         * UUIDs already struck by this wave, so each target is hit at most once per wave.
         */
        final Set<UUID> waveHit = new HashSet<>();
        /**
         * The age of the last domain hit per target UUID, used to rate-limit repeated domain hits.
         */
        final Map<UUID, Integer> domainHit = new HashMap<>();
        /**
         * Per-ray flag. Once a ray is set, it is skipped for the rest of the wave.
         */
        final boolean[] blocked;
        /**
         * Sized by EnchantmentSpellMath.ghosts. Entries stay null until the first domain tick
         * fills them.
         */
        final Vec3[] ghostPositions;
        final Vec3[] ghostDirections;
        final float roll;
        /**
         * The running stream of ghosts toward one target, or null when none is running.
         */
        SwordDomainStream domainStream;
        UUID lastStreamTarget;
        /**
         * Ticks since the start, incremented at the end of tick. castNpc may preset it for sky
         * swords to shorten the 200-tick charge.
         */
        int age;
        /**
         * Set once, on the first tick the sword tip reaches zero, so the impact effect and sound
         * play once.
         */
        boolean impact;
        float visualSize = 1F;
        Skill(UUID owner, int kind, int id, Vec3 o, Vec3 f, int e, float roll, int sharpness, double coverage) {
            this.coverage = coverage;
            this.sharpness = sharpness;
            this.range = EnchantmentSpellMath.range(sharpness);
            this.rayCount = EnchantmentSpellMath.rays(sharpness);
            this.blocked = new boolean[rayCount];
            int ghosts = EnchantmentSpellMath.ghosts(sharpness);
            this.ghostPositions = new Vec3[ghosts];
            this.ghostDirections = new Vec3[ghosts];
            this.owner = owner;
            this.kind = kind;
            this.id = id;
            origin = o;
            forward = f;
            side = SwordMotion.waveSide(f, roll);
            entity = e;
            this.roll = roll;
        }
        /**
         * The duration argument matches max in tick. A wave lasts 16 ticks; a sky sword lasts 200
         * charge ticks plus the fall and fade; a domain lasts DurationMath.domain(sharpness).
         * Sending age lets late receivers join midway.
         */
        SpellNetwork.SwordEffect packet() {
            return new SpellNetwork.SwordEffect(kind, id, origin, forward,
                    kind == 0 ? 16 : kind == 1 ? 200 + DurationMath.fall(sharpness) + DurationMath.SKY_FADE : DurationMath.domain(sharpness), entity,
                    age, roll, sharpness, (float) coverage, visualSize);
        }
        // Returns true once the skill has finished and should be removed.
        boolean tick(ServerLevel level) {
            // The owner UUID is resolved through the level each tick. A result that is not a
            // LivingEntity counts as a missing owner.
            LivingEntity owner = level.m_8791_(this.owner) instanceof LivingEntity living ? living : null;
            // Stops when the owner fails m_6084_, has left this level, or is a SwordLord held by
            // SevenStars, in a support pose, transitioning or unifying.
            if (owner == null || !owner.m_6084_() || owner.m_9236_() != level
                    || owner instanceof SwordLord lord && (SevenStars.holds(lord) || lord.supportPose() != 0
                    || lord.transitioning() || lord.unifying())) {
                stop(level, id); return true;
            }
            // For waves, the segment swept this tick runs from age*range/16 to (age+1)*range/16
            // along forward. For example, with range 32 at age 3 it spans 6 to 8 units out; it is
            // tested with the value 20 + directBonus + 40.
            if (kind == 0 && DefenseArray.intercept(level, origin.m_82549_(forward.m_82490_(age * range / 16D)),
                    origin.m_82549_(forward.m_82490_((age + 1) * range / 16D)),
                    20 + EnchantmentSpellMath.directBonus(sharpness) + 40)) {
                stop(level, id); return true;
            }
            // After the charge, the falling stretch between the previous and current tip heights
            // (each clamped at 0) above origin is tested against DefenseArray.
            if (kind == 1 && age >= 200 && !impact) {
                double oldTip = Math.max(0D, SwordMotion.swordTip(age - 1, forward.f_82480_, sharpness, visualSize));
                double tip = Math.max(0D, SwordMotion.swordTip(age, forward.f_82480_, sharpness, visualSize));
                if (DefenseArray.interceptSpell(level, owner.m_20182_(), origin.m_82520_(0D, oldTip, 0D),
                        origin.m_82520_(0D, tip, 0D), 60F)) {
                    stop(level, id); return true;
                }
            }
            if (kind == 0) wave(level, owner);
            else if (kind == 1) {
                // Player owners get hand animation kind 2 exactly on the first tick of the fall.
                if (age == 200 && owner instanceof ServerPlayer player) SwordIntentManager.animation(player, 2, 0);
                // The first tick with the tip at or below zero marks impact, sends a kind 3 effect
                // under a fresh id, and plays the sound at origin.
                if (!impact && age >= 200 && SwordMotion.swordTip(age, forward.f_82480_, sharpness, visualSize) <= 0D) {
                    impact = true;
                    send(level, new SpellNetwork.SwordEffect(3, nextId++, origin, Vec3.f_82478_, 30, 0, (float) coverage));
                    level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                            SoundEvents.f_11913_, SoundSource.PLAYERS, 3F, .5F);
                }
                // During the fall window, strikes land every interval ticks from age 200. With an
                // interval of 18, that is ages 200, 218, 236 and so on; a SwordLord may change the
                // interval through attackInterval(18).
                if (age >= 200 && age < 200 + DurationMath.fall(sharpness)
                        && (age - 200) % (owner instanceof SwordLord rhythm ? rhythm.attackInterval(18) : 18) == 0) {
                    // The cubic search box of half-size coverage is narrowed to a cylinder by the
                    // horizontal distance of each bounding-box center over the f_82479_ and
                    // f_82481_ components.
                    for (LivingEntity target : level.m_6443_(LivingEntity.class, new AABB(origin, origin).m_82400_(coverage),
                            e -> valid(e, owner))) {
                        Vec3 delta = target.m_20191_().m_82399_().m_82546_(origin);
                        if (Math.hypot(delta.f_82479_, delta.f_82481_) <= coverage)
                            SwordIntentManager.hit(level, owner, target, 32 + EnchantmentSpellMath.skyBonus(sharpness),
                                    10, 1.0, sharpness);
                    }
                }
            } else domain(level, owner);
            // Because age is incremented before the comparison, tick runs exactly max times. A
            // wave returns true on its 16th call, after ages 0 to 15.
            int max = kind == 0 ? 16 : kind == 1 ? 200 + DurationMath.fall(sharpness) + DurationMath.SKY_FADE : DurationMath.domain(sharpness);
            return ++age >= max;
        }
        /**
         * Splits the range into 16 bands and covers one band per tick, from near to far. For
         * example, range 24 gives a step of 1.5, so age 4 covers 6 to 7.5.
         */
        void wave(ServerLevel level, LivingEntity owner) {
            double step = range / 16D;
            double near = age * step;
            double far = Math.min(range, near + step);
            Vec3 start = origin;
            // SwordLord waves act as one blade plane rather than a ray fan. depth is the
            // normalized third axis built from forward and side.
            if (owner instanceof SwordLord) {
                Vec3 depth = forward.m_82537_(side).m_82541_();
                // The search box reaches far + 3 around origin, and targets already in waveHit are
                // excluded before any geometry test.
                for (LivingEntity target : level.m_6443_(LivingEntity.class, new AABB(start, start).m_82400_(far + 3),
                        e -> valid(e, owner) && !waveHit.contains(e.m_20148_()))) {
                    Vec3 delta = target.m_20191_().m_82399_().m_82546_(start);
                    // The lateral tolerance is half the larger of m_20205_ and m_20206_, plus .55.
                    // The vertical tolerance weights the two size values by how much depth leans
                    // into each component.
                    double lateral = Math.max(target.m_20205_(), target.m_20206_()) * .5 + .55;
                    double vertical = (Math.abs(depth.f_82479_) + Math.abs(depth.f_82481_)) * target.m_20205_() * .5
                            + Math.abs(depth.f_82480_) * target.m_20206_() * .5 + .55;
                    // SwordLordMath.waveTouches decides the hit from the target center's
                    // projections on forward, side and depth against the tolerances and the
                    // current band.
                    if (!SwordLordMath.waveTouches(delta.m_82526_(forward), delta.m_82526_(side), delta.m_82526_(depth),
                            lateral, vertical, near, far)) continue;
                    waveHit.add(target.m_20148_());
                    SwordIntentManager.hit(level, owner, target, 20 + EnchantmentSpellMath.directBonus(sharpness),
                            8, 0.2, sharpness);
                }
                // Returning here means SwordLord waves never use the ray fan or the blocked flags.
                return;
            }
            // Rays fan out over a half circle around the forward direction.
            for (int index = 0; index < rayCount; index++) {
                if (blocked[index]) continue;
                // Angles run evenly from -π/2 to π/2. For example, with rayCount 5 they are -90,
                // -45, 0, 45 and 90 degrees from forward, toward side.
                double angle = -Math.PI / 2D + Math.PI * index / (rayCount - 1);
                Vec3 dir = forward.m_82490_(Math.cos(angle)).m_82549_(side.m_82490_(Math.sin(angle)));
                Vec3 a = start.m_82549_(dir.m_82490_(near));
                Vec3 b = start.m_82549_(dir.m_82490_(far));
                // Only the far end of the band is checked with m_46805_. Failing it blocks the ray
                // for every later tick of this wave.
                if (!level.m_46805_(BlockPos.m_274446_(b))) {
                    blocked[index] = true;
                    continue;
                }
                // A coarse box around the segment, padded by .7, 1, .7, gathers candidates. An
                // exact clip against each target box inflated by .55 then confirms contact.
                for (LivingEntity target : level.m_6443_(LivingEntity.class, new AABB(a, b).m_82377_(.7, 1, .7),
                        e -> valid(e, owner) && !waveHit.contains(e.m_20148_()))) {
                    if (target.m_20191_().m_82400_(.55).m_82371_(a, b).isEmpty()) continue;
                    // The target is recorded before hit, so one overlapping two rays in the same
                    // tick is struck only once.
                    waveHit.add(target.m_20148_());
                    SwordIntentManager.hit(level, owner, target, 20 + EnchantmentSpellMath.directBonus(sharpness),
                            8, 0.2, sharpness);
                }
            }
        }
        /**
         * Moves every ghost one step per tick, runs at most one stream of ghosts into a target,
         * deals piercing damage, and broadcasts the swarm.
         */
        void domain(ServerLevel level, LivingEntity owner) {
            Vec3 center = origin;
            // In the last 40 ticks the domain closes: no targets are gathered, the stream is
            // dropped, and ghosts fly outward.
            boolean closing = age >= DurationMath.domain(sharpness) - 40;
            double visibleRadius = coverage * SwordMotion.expansion(age);
            // SwordLord domains show round(72 * visualSize) ghosts, clamped between 16 and the
            // array length. For example, visualSize .5 gives 36.
            int ghosts = owner instanceof SwordLord
                    ? Math.min(Math.max(16, Math.round(72F * visualSize)), ghostPositions.length) : ghostPositions.length;
            // Ghosts past active are not yet released and simply track their goal positions.
            int active = Math.min(ghosts, SwordMotion.count(age, sharpness));
            // Targets must lie within a cylinder of visibleRadius plus half their m_20205_, inside
            // a ±24 vertical box, and pass valid.
            List<LivingEntity> targets = closing ? List.of() : level.m_6443_(LivingEntity.class,
                    new AABB(center, center).m_82377_(visibleRadius + 1D, 24D, visibleRadius + 1D),
                    e -> { double dx = e.m_20185_() - center.f_82479_, dz = e.m_20189_() - center.f_82481_;
                        double limit = visibleRadius + e.m_20205_() * .5D;
                        return dx * dx + dz * dz <= limit * limit && SwordIntentManager.valid(e, owner); });
            // Null slots are seeded from the pose at age - 1, so the first movement has a previous
            // point to start from.
            for (int index = 0; index < ghosts; index++) {
                if (ghostPositions[index] != null) continue;
                SwordMotion.Ghost opening = SwordMotion.ghost(index, age - 1, center, sharpness, coverage, visualSize);
                ghostPositions[index] = opening.position();
                ghostDirections[index] = opening.tangent();
            }
            if (closing || domainStream != null && !domainStream.active()) domainStream = null;
            // A new stream needs at least 8 active ghosts and one target. Because false sorts
            // before true, a target other than the last one wins, then the nearest. The stream
            // takes active/2 ghosts clamped to 16..48; for example, active 40 gives 20 and active
            // 120 gives 48.
            if (domainStream == null && active >= 8 && !targets.isEmpty()) {
                // Prefer a different target than last time, then the closest one.
                LivingEntity target = targets.stream().min(Comparator
                        .comparing((LivingEntity e) -> e.m_20148_().equals(lastStreamTarget))
                        .thenComparingDouble(e -> e.m_20238_(center))).orElseThrow();
                lastStreamTarget = target.m_20148_();
                domainStream = new SwordDomainStream(target, center, forward, ghostPositions, ghostDirections,
                        active, Math.min(48, Math.max(16, active / 2)));
            }
            // The minimum number of ticks between domain hits on the same target.
            int rate = owner instanceof SwordLord lord ? lord.attackInterval(20) : 20;
            for (int index = 0; index < ghosts; index++) {
                SwordMotion.Ghost goal = SwordMotion.ghost(index, age, center, sharpness, coverage, visualSize);
                if (index >= active) {
                    ghostPositions[index] = goal.position();
                    ghostDirections[index] = goal.tangent();
                    continue;
                }
                Vec3 old = ghostPositions[index];
                boolean streaming = domainStream != null && domainStream.includes(index);
                // Closing ghosts move outward by 2.4 * visualSize along the flattened radial
                // direction from center. Streaming ghosts take the stream's position. Others use
                // m_165921_ toward the goal with .45.
                Vec3 next = closing ? old.m_82549_(old.m_82546_(center).m_82542_(1, 0, 1).m_82541_().m_82490_(2.4 * visualSize))
                        : streaming ? domainStream.position(index) : old.m_165921_(goal.position(), .45);
                Vec3 moved = next.m_82546_(old);
                // The tangent is updated only for a real move, so a still ghost keeps its last
                // direction.
                if (moved.m_82556_() > 1.0e-5) ghostDirections[index] = moved.m_82541_();
                // Only piercing stream ghosts deal damage. A target not yet in domainHit counts as
                // last hit at -100; with rate 20, even age 0 gives 100 ≥ 20.
                if (streaming && domainStream.piercing(index)) for (LivingEntity target : targets) {
                    if (age - domainHit.getOrDefault(target.m_20148_(), -100) < rate) continue;
                    AABB box = target.m_20191_().m_82400_(.45 + goal.size() * .18);
                    // A hit needs the new point inside the inflated box or the old-to-new segment
                    // clipping it, so fast ghosts cannot skip over a target.
                    if (!box.m_82390_(next) && box.m_82371_(old, next).isEmpty()) continue;
                    SwordIntentManager.hit(level, owner, target, 32 + EnchantmentSpellMath.domainBonus(sharpness),
                            10, 0.6, sharpness);
                    domainHit.put(target.m_20148_(), age);
                }
                ghostPositions[index] = next;
            }
            // Advanced only after every ghost has read its stream position for this tick.
            if (domainStream != null) domainStream.advance();
            // The swarm is sent every 4 ticks for SwordLord owners and every 2 otherwise. The
            // arrays are trimmed to the ghosts actually shown.
            if (age % (owner instanceof SwordLord ? 4 : 2) == 0) SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_),
                    new SpellNetwork.SwordSwarm(id, age, origin, Arrays.copyOf(ghostPositions, ghosts),
                            Arrays.copyOf(ghostDirections, ghosts)));
        }
    }

    /**
     * The base check shared by hit and melee: the target passes m_6084_, fails m_5833_, and
     * SwordTargeting allows the owner to hit it.
     */
    private static boolean valid(LivingEntity target, UUID owner) {
        return target.m_6084_() && !target.m_5833_() && SwordTargeting.canHit(owner, target.m_20148_());
    }

    /**
     * Adds the SaintSummoning friendliness test and, for SwordLord owners, canSpellHit.
     */
    private static boolean valid(LivingEntity target, LivingEntity owner) {
        return valid(target, owner.m_20148_()) && !SaintSummoning.friendly(owner, target)
                && (!(owner instanceof SwordLord lord) || lord.canSpellHit(target));
    }

    /**
     * Each application refreshes SWORD_QI for 101 ticks and raises the amplifier by one, up to 4.
     * For example, three hits give 0, 1, 2. The first application schedules a pulse 20 ticks
     * ahead; stored sharpness keeps the highest value seen.
     */
    static void qi(LivingEntity target, int damage, int sharpness) {
        if (!(target.m_9236_() instanceof ServerLevel level) || !target.m_6084_()) return;
        MobEffectInstance old = target.m_21124_(BrilaTo.SWORD_QI.get());
        int amplifier = old == null ? 0 : Math.min(4, old.m_19564_() + 1);
        target.m_7292_(new MobEffectInstance(BrilaTo.SWORD_QI.get(), 101, amplifier, false, false, true));
        long clock = level.m_7654_().m_129783_().m_46467_();
        CompoundTag data = target.getPersistentData();
        data.m_128473_("stmRainQiOnly");
        if (old == null) data.m_128356_("stmSwordQiNextPulse", clock + 20);
        data.m_128405_("stmSwordQiSharpness", old == null ? sharpness
                : Math.max(sharpness, data.m_128451_("stmSwordQiSharpness")));
        // A still-open boost window keeps the larger of the old boost and damage; an expired
        // window lets damage replace it. Each hit restarts the window at clock + 100. For example,
        // boost 10 until 150, then damage 8 at 120, keeps 10 until 220.
        if (damage > 0) {
            float bonus = data.m_128454_("stmSwordQiBoostUntil") >= clock
                    ? data.m_128457_("stmSwordQiBoost") : 0F;
            data.m_128350_("stmSwordQiBoost", Math.max(bonus, damage));
            data.m_128356_("stmSwordQiBoostUntil", clock + 100);
        }
    }

    /**
     * Every strike is checked in order: sword power, validity, defense, then the SwordLord filter,
     * before it branches by owner type.
     */
    private static void hit(ServerLevel level, LivingEntity owner, LivingEntity target,
            float damage, int qiDamage, double percentRate, int sharpness) {
        double power = MagicPower.SWORD.multiplier();
        // A non-positive sword multiplier disables all skill damage.
        if (power <= 0D) return;
        float scaled = (float) (damage * power);
        if (!valid(target, owner.m_20148_()) || SaintSummoning.friendly(owner, target)) return;
        // Unless the owner is a rare-identity SwordLord, DefenseArray judges the full expected
        // amount: scaled damage, the percentage part, and qiDamage * 5. For example, 20 + 4 + 8*5
        // = 64.
        if (!(owner instanceof SwordLord lord && lord.rareIdentity())
                && DefenseArray.blocks(target, owner instanceof Player player
                        ? player.m_269291_().m_269075_(player) : owner.m_269291_().m_269333_(owner),
                scaled + SwordPercentage.amount(target, percentRate, sharpness)
                        + qiDamage * 5)) return;
        if (owner instanceof SwordLord lord && !lord.canSpellHit(target)) return;
        // For players, damage goes through ArtifactExperience first. An evading SwordLord target
        // still takes that call but skips the rest.
        if (owner instanceof ServerPlayer player) {
            ArtifactExperience.markSword(target, player);
            ArtifactExperience.hurtSword(target, player.m_269291_().m_269075_(player), scaled);
            if (target instanceof SwordLord victim && victim.evading()) return;
            if (target.m_6084_()) target.m_6598_(player);
            SwordPercentage.take(target, percentRate, sharpness);
            qi(target, qiDamage, sharpness);
            // Clearing the NPC owner keys hands qi credit to the player recorded by qiOwner.
            target.getPersistentData().m_128473_("stmSwordQiNpcOwner");
            target.getPersistentData().m_128473_("stmSwordQiNpcPower");
            ArtifactExperience.qiOwner(target, player);
        } else if (owner instanceof SwordLord lord) {
            // The lord's power multiplies both the scaled and the percentage damage.
            double variance = lord.power();
            target.f_19802_ = 0;
            // Rare identity deals one forced hit of (scaled + percentage) * variance and heals the
            // lord by the health lost times lifestealFraction. No qi is applied.
            if (lord.rareIdentity()) {
                float transmitted = (float) ((scaled + SwordPercentage.amount(target, percentRate, sharpness)) * variance);
                float before = target.m_21223_();
                lord.forceDamage(target, transmitted);
                lord.m_5634_((float) (Math.max(0F, before - target.m_21223_()) * lord.lifestealFraction()));
                return;
            }
            ArtifactExperience.hurt(target, lord.m_269291_().m_269333_(lord), (float) (scaled * variance));
            if (target.m_6084_()) {
                // before is read after the main hurt, so lifesteal counts only the percentage loss
                // from WardManager.forceLoss.
                float before = target.m_21223_();
                WardManager.forceLoss(target, (float) (SwordPercentage.amount(target, percentRate, sharpness) * variance),
                        lord.m_269291_().m_269333_(lord));
                lord.m_5634_((float) (Math.max(0F, before - target.m_21223_()) * lord.lifestealFraction()));
                qi(target, qiDamage, sharpness);
                // Qi credit moves to the lord: the player owner key is cleared and the lord's UUID
                // and variance are stored.
                target.getPersistentData().m_128473_("stmSwordQiOwner");
                target.getPersistentData().m_128362_("stmSwordQiNpcOwner", lord.m_20148_());
                target.getPersistentData().m_128347_("stmSwordQiNpcPower", variance);
            }
        }
    }

    /**
     * Uses the same numbers as a sky sword strike: 32 + skyBonus, qi 10, rate 1.0.
     */
    public static void playerSkillHit(ServerLevel level, ServerPlayer player, LivingEntity target, int sharpness) {
        hit(level, player, target, 32 + EnchantmentSpellMath.skyBonus(sharpness),
                10, 1.0, sharpness);
    }
    /**
     * Does nothing outside a ServerLevel; sharpness comes from the lord.
     */
    public static void npcHit(SwordLord owner, LivingEntity target, float damage, int qiDamage, double percentRate) {
        if (owner.m_9236_() instanceof ServerLevel level)
            hit(level, owner, target, damage, qiDamage, percentRate, owner.sharpness());
    }

    /**
     * Returns true only when a skill was created, and refuses under the same lord states that stop
     * a running skill.
     */
    public static boolean castNpc(SwordLord owner, LivingEntity target, int kind) {
        if (SevenStars.holds(owner) || owner.supportPose() != 0 || owner.transitioning()
                || owner.unifying() || SpellShutdown.stopping()
                || !(owner.m_9236_() instanceof ServerLevel level) || !owner.canSpellHit(target)) return false;
        // Sky swords and domains both require phase two mastery.
        if (kind == 1 || kind == 2) {
            if (!owner.masteredPhaseTwo()) return false;
        }
        if (kind == 1 && !ArtifactConfig.SWORD_SKY.get()
                || kind == 2 && !ArtifactConfig.SWORD_DOMAIN.get()) return false;
        List<Skill> active = ACTIVE.computeIfAbsent(level, ignored -> new ArrayList<>());
        // Sky swords and domains are limited to one per owner, while waves are unlimited.
        if (kind != 0 && active.stream().anyMatch(skill -> skill.owner.equals(owner.m_20148_()) && skill.kind == kind)) return false;
        // Waves start .35 below m_146892_, sky swords fall on the target, and domains center on
        // the lord.
        Vec3 center = kind == 0 ? owner.m_146892_().m_82520_(0D, -.35D, 0D)
                : kind == 1 ? target.m_20182_() : owner.m_20182_();
        Vec3 toward = target.m_20191_().m_82399_().m_82546_(owner.m_146892_()).m_82541_();
        // The f_82480_ component becomes 32; tick passes this value to SwordMotion.swordTip as the
        // fall height.
        if (kind == 1) toward = new Vec3(toward.f_82479_, 32D, toward.f_82481_);
        float roll = kind == 0 ? (float) Math.toRadians(25 + owner.m_217043_().m_188500_() * 45) : 0F;
        // Coverage is (50 for domains, 64 otherwise, + 5 * sharpness + 25 in second phase) *
        // spellScale. For example, a sharpness 3 domain in phase two at scale 1 gives 90.
        Skill skill = new Skill(owner.m_20148_(), kind, nextId++, center, toward, owner.m_19879_(),
                roll, owner.sharpness(), ((kind == 2 ? 50 : 64)
                                + 5 * owner.sharpness()
                                + (owner.secondPhase() ? 25 : 0)) * owner.spellScale());
        skill.visualSize = (float) owner.spellScale();
        // Presetting age shortens the charge. For example, skyChargeTicks 40 starts at 160, so the
        // fall begins 40 ticks later.
        if (kind == 1) skill.age = 200 - owner.skyChargeTicks();
        active.add(skill);
        send(level, skill.packet());
        level.m_5594_(null, owner.m_20183_(), kind == 0 ? SoundEvents.f_12520_ : SoundEvents.f_11736_, SoundSource.NEUTRAL, 1.2F, kind == 0 ? 1.4F : .7F);
        return true;
    }

    /**
     * At LOWEST priority, reacts only to direct player hits that are not skill sources, made with
     * the SWORD_INTENT item in m_21205_. Qi is applied with 0 damage, so no boost is recorded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void melee(LivingDamageEvent event) {
        if (event.getAmount() <= 0F || !(event.getSource().m_7639_() instanceof ServerPlayer player)
                || event.getSource().m_7640_() != player || ArtifactExperience.isSkillSource(event.getSource())
                || !player.m_21205_().m_150930_(BrilaTo.SWORD_INTENT.get())
                || !valid(event.getEntity(), player.m_20148_())) return;
        LivingEntity target = event.getEntity();
        qi(target, 0, SwordIntentItem.sharpness(player.m_21205_()));
        target.getPersistentData().m_128473_("stmSwordQiNpcOwner");
        target.getPersistentData().m_128473_("stmSwordQiNpcPower");
        ArtifactExperience.qiOwner(target, player);
    }

    private static long clock(ServerPlayer player) {
        return player.m_284548_().m_7654_().m_129783_().m_46467_();
    }
    /**
     * The remaining ticks until the stored ready time, clamped to 0..600.
     */
    private static int cooldown(ServerPlayer player, String key) {
        return (int) Math.min(600, Math.max(0, player.getPersistentData()
                .m_128469_(ServerPlayer.PERSISTED_NBT_TAG).m_128454_(key) - clock(player)));
    }
    private static void animation(ServerPlayer player, int kind, int remaining) {
        SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpellNetwork.HandAnimation(player.m_19879_(), kind, remaining));
    }
    private static void send(ServerLevel level, SpellNetwork.SwordEffect effect) {
        SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), effect);
    }
    /**
     * Kind 9 carries only the id, which tells receivers to end that effect.
     */
    private static void stop(ServerLevel level, int id) {
        send(level, new SpellNetwork.SwordEffect(9, id, Vec3.f_82478_, Vec3.f_82478_, 0, 0, 0F));
    }

    /**
     * Ultimate plus sneaking casts the sky sword; sneaking alone casts the domain; ultimate
     * without sneaking casts a wave. Returns true only on a successful cast.
     */
    public static boolean cast(ServerPlayer player, boolean ultimate) {
        ItemStack stack = SwordMastery.active(player) ? SwordMastery.sword() : player.m_21205_();
        if (!player.m_6084_() || player.m_5833_() || !stack.m_150930_(BrilaTo.SWORD_INTENT.get())
                || player.m_36335_().m_41519_(stack.m_41720_())) return false;
        boolean sneaking = player.m_6144_();
        if (!ultimate && !sneaking) return false;
        if (sneaking && !(ultimate ? ArtifactConfig.SWORD_SKY.get() : ArtifactConfig.SWORD_DOMAIN.get())) return false;
        ServerLevel level = player.m_284548_();
        List<Skill> active = ACTIVE.computeIfAbsent(level, ignored -> new ArrayList<>());
        String cooldownKey = ultimate ? "stmCelestialSwordReady" : "stmSwordDominionReady";
        // Seconds are rounded up: (ticks + 19) / 20, so 41 ticks shows 3.
        if (sneaking && cooldown(player, cooldownKey) > 0) {
            player.m_5661_(Component.m_237110_("message.brilato.intent_cooldown",
                    (cooldown(player, cooldownKey) + 19) / 20), true); animation(player, ultimate ? 7 : 8, cooldown(player, cooldownKey));
            return false;
        }
        if (sneaking && (active.stream().anyMatch(skill -> skill.owner.equals(player.m_20148_()) && skill.kind == (ultimate ? 1 : 2))
                || ultimate && ConvergingSwords.active(level, player.m_20148_()))) {
            player.m_5661_(Component.m_237115_("message.brilato.intent_active"), true); return false;
        }
        // Sneaking casts cost 200 durability and waves cost 2, scaled by ArtifactCosts.required.
        // The check is skipped when m_150110_().f_35937_ is set.
        int durability = sneaking ? 200 : 2;
        if (!player.m_150110_().f_35937_ && stack.m_41776_() - stack.m_41773_() < ArtifactCosts.required(player, durability)) {
            player.m_5661_(Component.m_237110_("message.brilato.low_durability", ArtifactCosts.required(player, durability)), true);
            return false;
        }
        // With convergence enabled and a living target aimed within 64, ConvergingSwords replaces
        // the sky sword while sharing its cooldown key and costs.
        if (sneaking && ultimate && ConvergenceConfig.ENABLED.get()) {
            LivingEntity direct = SpellAim.living(player, 64D);
            if (direct != null) {
                ConvergingSwords.cast(player, direct, SwordIntentItem.sharpness(stack));
                CompoundTag data = player.getPersistentData().m_128469_(ServerPlayer.PERSISTED_NBT_TAG);
                // The persisted tag is written back after the ready time is set.
                data.m_128356_(cooldownKey, clock(player) + 600); player.getPersistentData().m_128365_(ServerPlayer.PERSISTED_NBT_TAG, data);
                MagicAdvancements.grant(player, "myriad_swords"); ArtifactCosts.health(player, false);
                stack.m_41622_(durability, player, value -> value.m_21190_(InteractionHand.MAIN_HAND));
                SpellExperience.cast(player, 200); animation(player, 7, 600);
                animation(player, 0, ConvergenceConfig.CHARGE.get());
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.2F, .65F); return true;
            }
        }
        double yaw = Math.toRadians(player.m_146908_());
        // Sneaking casts use a flat direction from yaw alone; waves use m_20154_.
        Vec3 direction = sneaking ? new Vec3(-Math.sin(yaw), 0D, Math.cos(yaw)) : player.m_20154_().m_82541_();
        Vec3 origin = sneaking ? player.m_20182_() : player.m_146892_().m_82520_(0D, -.35D, 0D);
        if (sneaking && ultimate) {
            // The sky sword lands at the aimed ground point. Its height is top minus ground, at
            // least 8, where top is min(m_151558_ - 8, player height + 32). For example, a player
            // at 70 over ground at 64 gives 38.
            origin = SpellAim.ground(player, 64D);
            if (origin == null) { player.m_5661_(Component.m_237115_("message.brilato.intent_target"), true); return false; }
            double top = Math.min(level.m_151558_() - 8, player.m_20186_() + 32D);
            direction = new Vec3(direction.f_82479_, Math.max(8D, top - origin.f_82480_), direction.f_82481_);
        }
        // Waves tilt by 15 plus up to 65 times m_188500_ degrees, on a random side.
        float roll = sneaking ? 0F : (float) Math.toRadians((player.m_217043_().m_188499_() ? 1 : -1) * (15 + player.m_217043_().m_188500_() * 65));
        Skill skill = new Skill(player.m_20148_(), sneaking ? ultimate ? 1 : 2 : 0, nextId++, origin, direction,
                player.m_19879_(), roll, SwordIntentItem.sharpness(stack),
                ArtifactRange.radius(sneaking && !ultimate ? 50D : 64D, stack));
        active.add(skill); send(level, skill.packet());
        if (sneaking) {
            // Both sneaking skills set a 600-tick cooldown through the persisted tag.
            CompoundTag data = player.getPersistentData().m_128469_(ServerPlayer.PERSISTED_NBT_TAG);
            data.m_128356_(cooldownKey, clock(player) + 600); player.getPersistentData().m_128365_(ServerPlayer.PERSISTED_NBT_TAG, data);
            MagicAdvancements.grant(player, ultimate ? "celestial_sword" : "sword_domain"); ArtifactCosts.health(player, false);
            animation(player, ultimate ? 7 : 8, 600);
            if (ultimate) animation(player, 0, 200);
            else animation(player, 11, 32);
        } else {
            // Waves are limited only by an 8-tick item cooldown.
            player.m_36335_().m_41524_(stack.m_41720_(), 8);
            animation(player, 10, 18);
        }
        stack.m_41622_(durability, player, value -> value.m_21190_(InteractionHand.MAIN_HAND));
        if (!sneaking) ArtifactCosts.skillHealth(player, durability);
        SpellExperience.cast(player, sneaking ? 200 : 35);
        level.m_5594_(null, player.m_20183_(), sneaking ? SoundEvents.f_11736_ : SoundEvents.f_12520_, SoundSource.PLAYERS, 1.2F, sneaking ? .55F : 1.2F);
        return true;
    }

    @SubscribeEvent public static void tick(TickEvent.LevelTickEvent event) {
        // TimeMagic.step is checked before the phase filter; a false result skips every skill of
        // that level for this tick.
        if (event.level instanceof ServerLevel level && !TimeMagic.step(level)) return;
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        List<Skill> skills = ACTIVE.get(level); if (skills == null) return;
        // Each skill ticks exactly once, and any that report finished are removed in the same
        // pass.
        skills.removeIf(skill -> skill.tick(level));
        if (skills.isEmpty()) ACTIVE.remove(level);
    }
    @SubscribeEvent public static void stopped(ServerStoppedEvent ignored) { ACTIVE.clear(); nextId = 1; }
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) { sync(event); }
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { sync(event); }

    /**
     * Resends both cooldowns and every skill in the player's current level. Each packet carries
     * the skill's current age, so the client joins it midway.
     */
    private static void sync(PlayerEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        animation(player, 7, cooldown(player, "stmCelestialSwordReady"));
        animation(player, 8, cooldown(player, "stmSwordDominionReady"));
        for (Skill skill : ACTIVE.getOrDefault(player.m_284548_(), List.of()))
            SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), skill.packet());
    }
}
