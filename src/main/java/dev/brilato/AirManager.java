/*
 * Runs the three air talisman spells server-side: a push, a vortex that lifts captured creatures
 * and slams them down, and a travelling blade. cast and castNpc check the request, build a Spell
 * and store it in ACTIVE under its level. The level tick event then advances every stored Spell
 * once per tick until it reports that it has finished. Clients only learn of spells through
 * WindEffect packets sent to the whole dimension: one on start, more when the vortex peak changes
 * or something is struck, and a kind 9 packet at the end. nextId supplies ids for both spells and
 * one-off impact effects.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class AirManager {
    /**
     * Spells in progress for each level, keyed by level identity; a list is removed once it
     * empties, so an absent key means no spells in that level.
     */
    private static final Map<ServerLevel, List<Spell>> ACTIVE = new IdentityHashMap<>();
    /**
     * Shared counter behind spell ids and impact effect ids; it is pre-incremented, so the first
     * id handed out is 1, and stop resets it.
     */
    private static int nextId;

    /**
     * Drops every spell in the level without sending end packets; restore still puts back the
     * gravity of creatures caught in a vortex.
     */
    public static void cancel(ServerLevel level) {
        List<Spell> spells = ACTIVE.remove(level);
        if (spells != null) {
            spells.forEach(Spell::restore);
        }
    }

    /**
     * Returns true only when a spell was started and paid for; every rejection returns false
     * before anything is spent or stored.
     */
    public static boolean cast(ServerPlayer player, boolean released) {
        ItemStack talisman = player.m_21205_();
        boolean downward = player.m_6144_();
        if (!player.m_6084_() || player.m_5833_()
                || !talisman.m_150930_(BrilaTo.AIR_TALISMAN.get())
                || player.m_36335_().m_41519_(talisman.m_41720_())
                || !downward && !released) {
            return false;
        }
        // 0 = push, 1 = vortex, 2 = blade
        int kind = downward ? (released ? 1 : 0) : 2;
        // The blade costs 1 and the push and vortex cost 10; the same figure is used for the
        // payment check, the spend and skillHealth.
        int cost = kind == 2 ? 1 : 10;
        if (!(kind == 0 ? ArtifactConfig.AIR_PUSH.get() : kind == 1
                ? ArtifactConfig.AIR_VORTEX.get() : ArtifactConfig.AIR_BLADE.get())) {
            return false;
        }
        // A player may run only one spell of each kind per level at a time; a second cast of the
        // same kind fails until the first ends.
        List<Spell> spells = ACTIVE.computeIfAbsent(player.m_284548_(),
                level -> new ArrayList<>());
        if (spells.stream().anyMatch(spell -> spell.owner.equals(player.m_20148_()) && spell.kind == kind)) {
            return false;
        }
        // The durability check is skipped when the player's ability flag f_35937_ is set, but
        // spend below is still called.
        if (!player.m_150110_().f_35937_ && !ArtifactCosts.canPay(talisman, player, cost)) {
            player.m_5661_(Component.m_237110_(
                    "message.brilato.low_durability", ArtifactCosts.required(player, cost)), true);
            return false;
        }
        // The blade starts 0.3 below eye level; the push starts at the player's feet; the vortex
        // replaces origin with a ground point up to 64 away.
        Vec3 origin = kind == 2 ? player.m_146892_().m_82520_(0, -0.3, 0) : player.m_20182_();
        if (kind == 1) {
            origin = SpellAim.ground(player, 64);
            if (origin == null) {
                player.m_5661_(Component.m_237115_("message.brilato.intent_target"), true);
                return false;
            }
        }
        Vec3 direction = player.m_20154_().m_82541_();
        // Roll is a random angle of 30 to 60 degrees on either side, in radians; it tilts the
        // effect's side axis and goes to clients.
        float roll = (float) Math.toRadians((player.m_217043_().m_188499_() ? 1 : -1)
                * (30 + player.m_217043_().m_188500_() * 30));
        if (downward) {
            MagicAdvancements.grant(player, kind == 1 ? "air_vortex" : "air_push");
        }
        Spell spell = new Spell(player, kind, ++nextId, origin, direction, roll);
        spells.add(spell);
        send(player.m_284548_(), spell.packet());
        // The cooldown is 20 ticks after a push and 8 after a vortex or blade.
        player.m_36335_().m_41524_(talisman.m_41720_(), kind == 0 ? 20 : 8);
        ArtifactCosts.spend(talisman, cost, player);
        ArtifactCosts.skillHealth(player, cost);
        SpellExperience.cast(player, kind == 2 ? 6 : kind == 1 ? 50 : 20);
        player.m_284548_().m_5594_(null, player.m_20183_(),
                kind == 2 ? SoundEvents.f_12317_ : SoundEvents.f_11886_,
                SoundSource.PLAYERS,
                kind == 2 ? 0.55F : 1.3F,
                kind == 2 ? 0.95F : 0.65F);
        return true;
    }

    /**
     * NPC casts skip cost, cooldown and the per-owner limit; only vortex placement is checked, and
     * target is used as the origin.
     */
    public static void castNpc(Hierophant owner, int kind, Vec3 target,
                               Vec3 aim) {
        ServerLevel level = (ServerLevel) owner.m_9236_();
        if (kind == 1) {
            // A vortex aimed at an unloaded position is dropped; otherwise it is moved onto the
            // top surface, ignoring leaves, 0.04 above it.
            BlockPos tower = BlockPos.m_274446_(target);
            if (!level.m_46805_(tower)) {
                return;
            }
            target = new Vec3(target.f_82479_, level.m_6924_(Heightmap.Types
                    .MOTION_BLOCKING_NO_LEAVES, tower.m_123341_(), tower.m_123343_()) + 0.04, target.f_82481_);
            Vec3 flat = target;
            // only one NPC vortex within 64 blocks horizontally
            if (ACTIVE.getOrDefault(level, List.of()).stream()
                    .anyMatch(spell -> spell.kind == 1
                            && level.m_8791_(spell.owner) instanceof Hierophant
                            && spell.origin.m_82542_(1, 0, 1)
                            .m_82557_(flat.m_82542_(1, 0, 1)) < 64 * 64)) {
                return;
            }
        }
        float roll = (float) Math.toRadians((owner.m_217043_().m_188499_() ? 1 : -1)
                * (30 + owner.m_217043_().m_188500_() * 30));
        Spell spell = new Spell(owner, kind, ++nextId, target, aim, roll);
        ACTIVE.computeIfAbsent(level, ignored -> new ArrayList<>()).add(spell);
        send(level, spell.packet());
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // A false result from TimeMagic.step freezes every spell in that server level for this
        // event, in either phase.
        if (event.level instanceof ServerLevel level && !TimeMagic.step(level)) {
            return;
        }
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        List<Spell> spells = ACTIVE.get(level);
        if (spells == null) {
            return;
        }
        // Spell.tick returns true once a spell has finished and sent its end packet, so removeIf
        // drops it.
        spells.removeIf(spell -> spell.tick(level));
        if (spells.isEmpty()) {
            ACTIVE.remove(level);
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        // Creatures caught in vortexes get their gravity back before the spells are dropped; no
        // end packets are sent.
        ACTIVE.values().forEach(spells -> spells.forEach(Spell::restore));
        ACTIVE.clear();
        nextId = 0;
    }

    private static boolean valid(Entity entity, UUID owner) {
        return NpcSpellSupport.valid(entity, owner);
    }

    private static void send(ServerLevel level, SpellNetwork.WindEffect effect) {
        SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), effect);
    }

    /**
     * Zeroes fall distance, moves the entity and clears its velocity; players are moved through
     * their connection with yaw and pitch kept.
     */
    static void relocate(Entity entity, Vec3 position) {
        entity.f_19789_ = 0.0F;
        if (entity instanceof ServerPlayer player) {
            player.f_8906_.m_9774_(position.f_82479_, position.f_82480_, position.f_82481_,
                    player.m_146908_(), player.m_146909_());
        } else {
            entity.m_6021_(position.f_82479_, position.f_82480_, position.f_82481_);
        }
        entity.m_20256_(Vec3.f_82478_);
    }

    /**
     * Sets motion and raises the two movement flags; a player is also sent an explicit motion
     * packet.
     */
    private static void velocity(Entity entity, Vec3 movement) {
        entity.m_20256_(movement);
        entity.f_19812_ = true;
        entity.f_19864_ = true;
        if (entity instanceof ServerPlayer player) {
            player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
        }
    }

    /**
     * Snapshot of one caught entity, taken when it is captured and measured from the spell origin
     * on the horizontal plane.
     */
    private static final class Subject {
        final Entity entity;
        final Vec3 start;
        final Vec3 radial;
        final double distance;
        final double angle;
        final boolean noGravity;
        boolean blocked;
        /**
         * Spell age at capture; it stays 0 for entities caught by the constructor, so each vortex
         * entity runs its own 40-tick rise.
         */
        int capturedAt;
        /**
         * NaN until the slam begins; the height at that first slam tick is kept so the fall is
         * measured from there.
         */
        double slamY = Double.NaN;

        Subject(Entity entity, Vec3 center, Vec3 aim) {
            this.entity = entity;
            this.start = entity.m_20182_();
            // For example, an entity at origin plus (3, 5, 4) gives span (3, 0, 4), distance 5,
            // radial (0.6, 0, 0.8) and angle about 0.93 radians.
            Vec3 span = start.m_82546_(center).m_82542_(1, 0, 1);
            this.distance = span.m_82553_();
            Vec3 fallback = aim.m_82542_(1, 0, 1).m_82541_();
            // An entity within 0.01 of the centre is sent along the horizontal aim instead, or
            // along +X when the aim is vertical.
            this.radial = distance > 0.01 ? span.m_82541_() : fallback.m_82556_() > 0.01
                    ? fallback : new Vec3(1, 0, 0);
            this.angle = Math.atan2(radial.f_82481_, radial.f_82479_);
            this.noGravity = entity.m_20068_();
        }
    }

    private static final class Spell {
        final UUID owner;
        final ServerLevel level;
        final int kind;
        final int id;
        final int holdEnd;
        final Vec3 origin;
        final Vec3 forward;
        final Vec3 side;
        final float roll;
        final List<Subject> subjects = new ArrayList<>();
        /**
         * UUIDs that already took a damaging hit, so wall, slam and blade damage apply at most
         * once per entity.
         */
        final Set<UUID> hit = new HashSet<>();
        /**
         * Every UUID ever captured, so recruit never takes the same entity twice.
         */
        final Set<UUID> captured = new HashSet<>();
        int age;
        /**
         * Height the vortex lifts to; it may rise while the spell runs, and packet and the
         * duration calculation both read it.
         */
        double peak;

        Spell(LivingEntity caster, int kind, int id, Vec3 origin, Vec3 forward, float roll) {
            this.owner = caster.m_20148_();
            this.level = (ServerLevel) caster.m_9236_();
            this.kind = kind;
            this.id = id;
            // NPC casters count as level 3; players use the level of that enchantment on the item
            // in their main hand.
            this.holdEnd = 40 + DurationMath.extend(200,
                    caster instanceof Hierophant ? 3 : EnchantmentHelper.m_44843_(
                            Enchantments.f_44986_, caster.m_21205_()), 3);
            this.origin = origin;
            this.forward = forward;
            this.roll = roll;
            // Horizontal perpendicular to forward; when forward points straight up or down it
            // collapses to zero, so +X is used instead.
            Vec3 horizontal = new Vec3(forward.f_82481_, 0, -forward.f_82479_).m_82541_();
            if (horizontal.m_82556_() < 0.01) {
                horizontal = new Vec3(1, 0, 0);
            }
            // Rotates that perpendicular about forward by roll, giving side = h cos(roll) +
            // (forward × h) sin(roll).
            this.side = horizontal.m_82490_(Math.cos(roll)).m_82549_(forward.m_82537_(horizontal).m_82541_()
                    .m_82490_(Math.sin(roll)));
            // An NPC vortex rises to its target's height plus 1, but at least 3; a player vortex
            // starts 32 above origin and capture may raise it.
            this.peak = origin.f_82480_ + (caster instanceof Hierophant hierophant
                    ? Math.max(3, hierophant.m_5448_() == null
                    ? 3 : hierophant.m_5448_().m_20206_() + 1) : 32);
            caster.m_8127_();
            if (kind == 2) {
                return;
            }
            // Searches a 64-block cube and keeps only entities within a 64-block sphere; the push
            // takes any valid entity, the vortex only living ones.
            for (Entity entity : level.m_6249_(caster,
                    new AABB(origin, origin).m_82400_(64), candidate -> valid(candidate, owner)
                            && (kind == 0 || candidate instanceof LivingEntity))) {
                if (entity.m_20182_().m_82557_(origin) <= 64 * 64) {
                    Subject subject = new Subject(entity, origin, forward);
                    subjects.add(subject);
                    captured.add(entity.m_20148_());
                    entity.m_8127_();
                    if (kind == 1) {
                        entity.m_20242_(true);
                        if (!(caster instanceof Hierophant)) {
                            // The peak for a player vortex is raised so every captured entity
                            // climbs at least 24 above where it started.
                            peak = Math.max(peak, subject.start.f_82480_ + 24);
                        }
                    }
                }
            }
        }

        SpellNetwork.WindEffect packet() {
            // For the vortex, the vector slot carries holdEnd and the rise instead of a direction;
            // the duration matches what tick later uses.
            return new SpellNetwork.WindEffect(kind, id, origin,
                    kind == 1 ? new Vec3(holdEnd, peak - origin.f_82480_, 0) : forward,
                    kind == 0 ? 8 : kind == 1 ? holdEnd + (int) Math.ceil((peak - origin.f_82480_) / 16) + 1 : 12,
                    age, roll);
        }

        /**
         * Run each hold tick to pull in newly arrived living entities; they start their own rise
         * from the current age.
         */
        void recruit(LivingEntity caster) {
            double startingPeak = peak;
            for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                    new AABB(origin, origin).m_82400_(64), candidate -> valid(candidate, owner)
                            && !captured.contains(candidate.m_20148_()))) {
                if (entity.m_20182_().m_82557_(origin) <= 64 * 64) {
                    Subject subject = new Subject(entity, origin, forward);
                    subject.capturedAt = age;
                    subjects.add(subject);
                    captured.add(entity.m_20148_());
                    entity.m_8127_();
                    entity.m_20242_(true);
                    if (!(caster instanceof Hierophant)) {
                        peak = Math.max(peak, subject.start.f_82480_ + 24);
                    }
                }
            }
            // Clients are told again only when a newcomer has raised the peak.
            if (peak != startingPeak) {
                send(level, packet());
            }
        }

        /**
         * Only the vortex changes gravity, so push and blade restore nothing; entities already
         * removed from the world are skipped.
         */
        void restore() {
            if (kind != 1) {
                return;
            }
            for (Subject subject : subjects) {
                if (!subject.entity.m_213877_()) {
                    subject.entity.m_20242_(subject.noGravity);
                    subject.entity.f_19789_ = 0.0F;
                }
            }
        }

        boolean tick(ServerLevel current) {
            // A caster that is missing, dead or gone to another level ends the spell at once, with
            // restore and an end packet.
            if (!(current.m_8791_(owner) instanceof LivingEntity caster)
                    || !caster.m_6084_() || caster.m_9236_() != current) {
                restore();
                // effect kind 9 tells clients the effect has ended
                send(current, new SpellNetwork.WindEffect(9, id, origin, forward, 0, 0, 0));
                return true;
            }
            if (kind == 2) {
                return blade(caster);
            }
            if (kind == 1 && age < holdEnd) {
                recruit(caster);
            }
            for (Subject subject : subjects) {
                Entity entity = subject.entity;
                // Invalid entities and entities in another level are skipped this tick but stay in
                // the list.
                if (!valid(entity, owner) || entity.m_9236_() != current) {
                    continue;
                }
                // An NPC vortex adds 2 damage every 20 ticks during the hold, on top of the 1
                // every 10 ticks in the rise phase.
                if (kind == 1 && caster instanceof Hierophant && age < holdEnd
                        && age % 20 == 19 && entity instanceof LivingEntity living) {
                    NpcSpellSupport.hurtWind(living, NpcSpellSupport.source(caster), 2);
                }
                if (kind == 0) {
                    if (subject.blocked) {
                        continue;
                    }
                    // The push drives each subject for ticks 0 to 7; from tick 8 until tick 28 it
                    // only checks for wall impacts.
                    if (age < 8) {
                        double radius = AirGeometry.pushRadius(subject.distance, age + 1);
                        Vec3 before = entity.m_20182_();
                        // An NPC push lifts straight up by up to 2.5 blocks; a player push drives
                        // the subject outward along radial at its starting height.
                        Vec3 target = caster instanceof Hierophant
                                ? new Vec3(before.f_82479_, subject.start.f_82480_ + 2.5
                                * AirGeometry.progress(age + 1, 8), before.f_82481_)
                                : origin.m_82549_(subject.radial.m_82490_(radius))
                                .m_82520_(0, subject.start.f_82480_ - origin.f_82480_, 0);
                        Vec3 intended = target.m_82546_(before);
                        // move with collisions so walls stop the push
                        boolean noPhysics = entity.f_19794_;
                        entity.f_19794_ = false;
                        try {
                            entity.m_6478_(MoverType.SELF, intended);
                        } finally {
                            entity.f_19794_ = noPhysics;
                        }
                        Vec3 after = entity.m_20182_();
                        // Blocked means a horizontal collision, or horizontal travel that misses
                        // the intended move by more than sqrt(1.0E-5), about 0.003 blocks.
                        boolean blockedByWorld = entity.f_19862_
                                || after.m_82546_(before).m_82542_(1, 0, 1)
                                .m_82557_(intended.m_82542_(1, 0, 1)) > 1.0E-5;
                        relocate(entity, after);
                        if (blockedByWorld) {
                            wallHit(subject, caster);
                            continue;
                        }
                        // On the last driven tick a player push launches the subject at 1.6
                        // outward and 0.5 up; an NPC push only ensures 0.5 upward speed.
                        if (age == 7) {
                            velocity(entity, caster instanceof Hierophant
                                    ? new Vec3(entity.m_20184_().f_82479_,
                                    Math.max(0.5, entity.m_20184_().f_82480_),
                                    entity.m_20184_().f_82481_)
                                    : subject.radial.m_82490_(1.6).m_82520_(0, .5, 0));
                        }
                    } else if (entity.f_19862_) {
                        wallHit(subject, caster);
                    }
                } else if (age < holdEnd && age - subject.capturedAt < 40) {
                    // Rise phase: over 40 ticks from capture, the entity spirals inward and up,
                    // turning 0.38 radians per tick.
                    int captureAge = age - subject.capturedAt + 1;
                    double whole = AirGeometry.progress(captureAge, 40);
                    double vortex = AirGeometry.vortexRadius(subject.distance, captureAge);
                    double spin = subject.angle + captureAge * .38;
                    relocate(entity, new Vec3(origin.f_82479_ + Math.cos(spin) * vortex,
                            subject.start.f_82480_ + (peak - subject.start.f_82480_) * whole,
                            origin.f_82481_ + Math.sin(spin) * vortex));
                    if (age % 10 == 9 && entity instanceof LivingEntity living) {
                        NpcSpellSupport.hurtWind(living, NpcSpellSupport.source(caster), 1);
                    }
                } else if (age < holdEnd) {
                    // Hold phase: the entity circles at radius 1.6, bobbing 0.35 above and below
                    // the peak.
                    double spin = subject.angle + (age - subject.capturedAt) * .38;
                    relocate(entity, new Vec3(origin.f_82479_ + Math.cos(spin) * 1.6,
                            peak + Math.sin(spin) * .35,
                            origin.f_82481_ + Math.sin(spin) * 1.6));
                } else {
                    if (Double.isNaN(subject.slamY)) {
                        subject.slamY = entity.m_20186_();
                    }
                    // Slam phase: the entity drops 16 blocks per tick from slamY, clamped at
                    // origin height; from 32 above it lands on the second slam tick.
                    double fall = Math.max(origin.f_82480_, subject.slamY - (age - holdEnd + 1) * 16);
                    // The angle freezes where holdEnd left it, so the slam comes straight down.
                    double spin = subject.angle + (holdEnd - subject.capturedAt) * .38;
                    Vec3 slam = new Vec3(origin.f_82479_ + Math.cos(spin) * 1.6, fall,
                            origin.f_82481_ + Math.sin(spin) * 1.6);
                    relocate(entity, slam);
                    // On landing gravity comes back, the first landing deals 18 damage with an
                    // impact effect, and the entity's velocity is zeroed.
                    if (fall <= origin.f_82480_) {
                        entity.m_20242_(subject.noGravity);
                        if (hit.add(entity.m_20148_()) && entity instanceof LivingEntity living) {
                            NpcSpellSupport.hurtWind(living, NpcSpellSupport.source(caster), 18);
                            send(current, new SpellNetwork.WindEffect(3, ++nextId,
                                    slam, Vec3.f_82478_, 16, 0, 0));
                        }
                        velocity(entity, Vec3.f_82478_);
                    }
                }
            }
            // This must match the duration in packet, or the server and clients would end the
            // effect at different ticks.
            int duration = kind == 0 ? 28 : holdEnd + (int) Math.ceil((peak - origin.f_82480_) / 16) + 1;
            if (++age >= duration) {
                restore();
                send(current, new SpellNetwork.WindEffect(9, id, origin, forward, 0, 0, 0));
                return true;
            }
            return false;
        }

        /**
         * Marks the subject so the push stops driving it; damage 8 applies once, but the stop and
         * impact effect follow every call.
         */
        void wallHit(Subject subject, LivingEntity caster) {
            subject.blocked = true;
            Entity entity = subject.entity;
            if (entity instanceof LivingEntity living && valid(living, owner)
                    && hit.add(entity.m_20148_())) {
                NpcSpellSupport.hurtWind(living, NpcSpellSupport.source(caster), 8);
            }
            velocity(entity, Vec3.f_82478_);
            send(level, new SpellNetwork.WindEffect(
                    3, ++nextId, entity.m_20182_(), Vec3.f_82478_, 12, 0, 0));
        }

        /**
         * The blade moves 4 blocks per tick for at most 12 ticks, reaching 48 blocks, which
         * matches the range check below.
         */
        boolean blade(LivingEntity caster) {
            Vec3 previous = origin.m_82549_(forward.m_82490_(age * 4));
            Vec3 current = origin.m_82549_(forward.m_82490_((age + 1) * 4));
            // A blade entering an unloaded position ends with only an end packet, with no impact
            // effect.
            if (!level.m_46805_(BlockPos.m_274446_(current))) {
                send(level, new SpellNetwork.WindEffect(9, id, origin, forward, 0, 0, 0));
                return true;
            }
            BlockHitResult block = level.m_45547_(new ClipContext(previous, current,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
            // This tick's segment is cut short at the first block collider along it.
            Vec3 end = block.m_6662_() == HitResult.Type.BLOCK ? block.m_82450_() : current;
            double radius = AirGeometry.cloudRadius(age + 1);
            Vec3 path = end.m_82546_(previous);
            for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                    new AABB(previous, end).m_82400_(radius + 2),
                    candidate -> valid(candidate, owner) && !hit.contains(candidate.m_20148_()))) {
                Vec3 center = entity.m_20191_().m_82399_();
                Vec3 offset = center.m_82546_(origin);
                double extent = Math.max(entity.m_20205_(), entity.m_20206_()) * .5;
                // Targets behind the origin, or more than 48 plus half their width away from it,
                // are ignored.
                if (offset.m_82526_(forward) < 0 || offset.m_82553_() > 48 + entity.m_20205_() / 2) {
                    continue;
                }
                // closest point of this tick's segment to the target
                Vec3 nearest = previous.m_82549_(path.m_82490_(path.m_82556_() > 1.0E-5
                        ? Math.max(0, Math.min(1, center.m_82546_(previous).m_82526_(path)
                        / path.m_82556_())) : 0));
                // A hit needs the centre within the cloud radius plus half the larger body
                // dimension, and a clear line of blocks from the segment.
                if (center.m_82554_(nearest) > radius + extent
                        || level.m_45547_(new ClipContext(nearest,
                        center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                        caster)).m_6662_() != HitResult.Type.MISS) {
                    continue;
                }
                hit.add(entity.m_20148_());
                NpcSpellSupport.hurtWind(entity, NpcSpellSupport.source(caster), 10);
                // Player blades knock targets 1.5 forward horizontally and 0.8 up; NPC blades only
                // ensure at least 0.65 upward speed.
                velocity(entity, caster instanceof Hierophant
                        ? new Vec3(entity.m_20184_().f_82479_,
                        Math.max(.65, entity.m_20184_().f_82480_),
                        entity.m_20184_().f_82481_) : forward.m_82542_(1, 0, 1).m_82541_()
                        .m_82490_(1.5).m_82520_(0, .8, 0));
                entity.f_19789_ = 0;
            }
            // A blade that reached a block ends this tick with an end packet and a size 16 impact
            // effect where it stopped.
            if (block.m_6662_() == HitResult.Type.BLOCK) {
                send(level, new SpellNetwork.WindEffect(9, id, origin, forward, 0, 0, 0));
                send(level, new SpellNetwork.WindEffect(3, ++nextId, end, Vec3.f_82478_, 16, 0, 0));
                return true;
            }
            return ++age >= 12;
        }
    }
}
