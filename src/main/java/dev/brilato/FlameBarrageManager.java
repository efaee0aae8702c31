/*
 * Runs a fire spell on the server and mirrors it to clients through effect packets. A fan of
 * circles appears behind the caster, charges, and then fires homing balls at tracked targets. cast
 * and castNpc build a Barrage and register it per level. Each END level tick advances every
 * barrage, which spawns and moves its Balls. Balls that hit targets record a Burn that deals
 * damage every 20 ticks until it expires. ACTIVE, BURNS and nextId are shared static state, so
 * players who log in or change dimension are sent every circle and ball already in flight.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Server-authoritative barrage state, collision and fire damage. */
@Mod.EventBusSubscriber(modid = "brilato")
public final class FlameBarrageManager {
    /**
     * Barrages per level, keyed by identity; a level's entry is dropped as soon as its list
     * empties.
     */
    private static final Map<ServerLevel, List<Barrage>> ACTIVE = new IdentityHashMap<>();
    /**
     * One Burn per victim UUID per level; a new hit replaces the victim's previous entry rather
     * than stacking.
     */
    private static final Map<ServerLevel, Map<UUID, Burn>> BURNS = new IdentityHashMap<>();
    /**
     * Shared by circles and balls in all levels and pre-decremented, so ids run -1, -2, ... until
     * the server stops and resets it.
     */
    private static int nextId;

    private FlameBarrageManager() {
    }

    /**
     * Drops a level's barrages and burns outright; unlike Barrage.finish, no type 4 removal
     * packets are sent.
     */
    public static void cancel(ServerLevel level) {
        ACTIVE.remove(level);
        BURNS.remove(level);
    }

    /**
     * Broadcasts to every player in the level's dimension.
     */
    private static void send(ServerLevel level, SpellNetwork.BladeEffect packet) {
        SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), packet);
    }

    /**
     * Returns false with nothing spent when any gate fails: the player and blade checks, an
     * existing barrage, durability, or a barrage with no circles. Durability, experience and
     * cooldown are charged only after the barrage is registered.
     */
    public static boolean cast(ServerPlayer player) {
        ItemStack blade = player.m_21205_();
        if (!player.m_6084_() || player.m_5833_() || !player.m_6144_()
                || !blade.m_150930_(BrilaTo.BLADE.get())
                || player.m_36335_().m_41519_(blade.m_41720_())) {
            return false;
        }
        ServerLevel level = (ServerLevel) player.m_9236_();
        // Allows one active barrage per owner per level, found by a linear scan of that level's
        // list.
        if (ACTIVE.getOrDefault(level, List.of()).stream().anyMatch(b -> b.owner.equals(player.m_20148_()))) {
            return false;
        }
        // The check below uses the cost adjusted by ArtifactCosts, while the durability call later
        // passes the unadjusted 15.
        int requested = 15;
        int effective = ArtifactCosts.required(player, requested);
        // Remaining durability is the maximum minus current damage. The check is skipped when
        // f_35937_ on m_150110_() is set.
        if (!player.m_150110_().f_35937_ && blade.m_41776_() - blade.m_41773_() < effective) {
            player.m_5661_(Component.m_237110_("message.brilato.low_durability", effective), true);
            return false;
        }
        Vec3 eye = player.m_146892_();
        Vec3 direction = player.m_20154_().m_82541_();
        // The ray reaches 96 blocks plus 5 per fire level, e.g. 111 at level 3.
        double range = 96 + 5 * FlameBladeItem.fireLevel(blade);
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(direction.m_82490_(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // With no block hit, the target falls 48 blocks along the look direction, not at the full
        // ray length.
        Vec3 target = hit.m_6662_() == HitResult.Type.BLOCK
                ? hit.m_82450_()
                : eye.m_82549_(direction.m_82490_(48.0D));
        Barrage barrage = new Barrage(player, eye, direction, target);
        // Empty when the level check at every candidate circle position fails, so nothing is
        // registered or charged.
        if (barrage.circles.isEmpty()) {
            return false;
        }
        ACTIVE.computeIfAbsent(level, key -> new ArrayList<>()).add(barrage);
        for (Circle circle : barrage.circles) {
            send(level, circle.packet(barrage.enchant));
        }
        blade.m_41622_(requested, player, owner -> owner.m_21190_(InteractionHand.MAIN_HAND));
        SpellExperience.cast(player, 80);
        player.m_36335_().m_41524_(blade.m_41720_(), 20);
        // The hand animation goes only to the caster; every other effect is broadcast to the
        // dimension.
        SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SpellNetwork.HandAnimation(player.m_19879_(), 9, ArcaneConfig.CHARGE.get()));
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.4F, 0.78F);
        return true;
    }

    /**
     * Skips every gate and cost, and registers the barrage even with no circles; it then lives
     * until its age timeout while the caster stays valid.
     */
    public static void castNpc(Hierophant caster, Vec3 target) {
        ServerLevel level = (ServerLevel) caster.m_9236_();
        Vec3 eye = caster.m_146892_();
        Barrage barrage = new Barrage(caster, eye, target.m_82546_(eye).m_82541_(), target);
        ACTIVE.computeIfAbsent(level, key -> new ArrayList<>()).add(barrage);
        for (Circle circle : barrage.circles) {
            send(level, circle.packet(barrage.enchant));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // A false TimeMagic.step skips this level in both phases, since it is checked before the
        // phase.
        if (event.level instanceof ServerLevel level && !TimeMagic.step(level)) {
            return;
        }
        // Only the END phase advances state; the level bound here is the one used below.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        List<Barrage> barrages = ACTIVE.get(level);
        if (barrages != null) {
            // Barrage.tick returns true once finished, so finished barrages drop out here.
            barrages.removeIf(barrage -> barrage.tick(level));
            if (barrages.isEmpty()) {
                ACTIVE.remove(level);
            }
        }
        Map<UUID, Burn> burns = BURNS.get(level);
        if (burns != null) {
            long now = level.m_46467_();
            // A Burn returns true when expired or invalid; that removes its map entry.
            burns.values().removeIf(burn -> burn.tick(level, now));
            if (burns.isEmpty()) {
                BURNS.remove(level);
            }
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        ACTIVE.clear();
        BURNS.clear();
        nextId = 0;
    }

    @SubscribeEvent
    public static void login(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        sync(event);
    }

    @SubscribeEvent
    public static void dimension(net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        sync(event);
    }

    /**
     * Only the joining player is sent state. Circles carry the barrage's current age so the charge
     * can resume mid-way. Balls carry their remaining distance, range minus age times speed.
     */
    private static void sync(net.minecraftforge.event.entity.player.PlayerEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        for (Barrage barrage : ACTIVE.getOrDefault((ServerLevel) player.m_9236_(), List.of())) {
            for (Circle circle : barrage.circles) {
                SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new SpellNetwork.BladeEffect(7, circle.id, circle.pos, circle.axis,
                                barrage.age, circle.phase * 0.39F, barrage.enchant, (float) circle.radius));
            }
            for (Ball ball : barrage.balls) {
                SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new SpellNetwork.BladeEffect(8, ball.id, ball.pos, ball.direction,
                                0, 0.0F, barrage.enchant,
                                (float) (ball.range - ball.age * ArcaneConfig.SWORD_SPEED.get())));
            }
        }
    }

    /**
     * A fixed ring facing its axis. right and up span the plane of the ring and are used to place
     * shot origins on it.
     */
    private static final class Circle {
        final int id;
        final Vec3 pos;
        final Vec3 axis;
        final Vec3 right;
        final Vec3 up;
        final double radius;
        final int phase;

        Circle(int id, Vec3 pos, Vec3 axis, double radius, int phase) {
            this.id = id;
            this.pos = pos;
            this.axis = axis.m_82541_();
            // When the result against world up is nearly zero (squared length below 0.01), world X
            // is used instead so right and up stay defined.
            Vec3 separated = this.axis.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
            right = separated.m_82556_() < 1.0E-2D ? new Vec3(1.0D, 0.0D, 0.0D) : separated.m_82541_();
            up = right.m_82537_(this.axis).m_82541_();
            this.radius = radius;
            this.phase = phase;
        }

        SpellNetwork.BladeEffect packet(int enchant) {
            return new SpellNetwork.BladeEffect(7, id, pos, axis, 0, phase * 0.39F, enchant,
                    (float) radius);
        }

        /**
         * The angle advances 0.29 rad per tick, 2.39996 rad per shot and 0.57 per phase, so the
         * shots of one tick spread round the ring. The radius fraction is 0.18 + 0.5 × ((shot·37 +
         * phase·13) mod 101)/101, which lies between 0.18 and about 0.675. For shot 1 and phase 2
         * that is 63/101, giving a fraction of about 0.492.
         */
        Vec3 shotOrigin(int age, int shot) {
            double angle = age * 0.29D + shot * 2.39996D + phase * 0.57D;
            double shotRadius = radius * (0.18D + 0.50D * (((shot * 37 + phase * 13) % 101) / 101.0D));
            return pos.m_82549_(right.m_82490_(Math.cos(angle) * shotRadius)).m_82549_(
                    up.m_82490_(Math.sin(angle) * shotRadius));
        }
    }

    /**
     * One homing projectile. slot picks which focus target it chases. hits limits it to one hit
     * per entity. bounceTicks counts down a short pause after a bounce.
     */
    private static final class Ball {
        final int id;
        final int slot;
        Vec3 pos;
        Vec3 direction;
        final double range;
        final Set<UUID> hits = new HashSet<>();
        int age;
        int bounceTicks;

        Ball(int id, Vec3 pos, Vec3 direction, Barrage barrage, int slot) {
            this.id = id;
            this.slot = slot;
            this.pos = pos;
            this.direction = direction.m_82541_();
            // The lifetime distance; e.g. targetRadius 7 gives range 110, and at speed 2 the ball
            // ends after 55 ticks.
            range = 96.0D + 2.0D * barrage.targetRadius;
        }

        /**
         * Steers, checks loading and interception, maybe bounces, damages entities along the
         * segment, moves, then ages. Returns true when the ball must be removed.
         */
        boolean tick(ServerLevel level, Barrage barrage, LivingEntity owner) {
            barrage.updateFocus(level);
            LivingEntity target = barrage.focusEntity(level, slot);
            // Homing is skipped during the post-bounce pause, so the ball does not steer straight
            // back into the surface.
            if (target != null && bounceTicks <= 0) {
                Vec3 center = target.m_20191_().m_82399_();
                // Aims at the target's centre plus its velocity times a lead of min(2 +
                // 0.15·enchant, distance/speed) ticks; e.g. enchant 4, distance 10 and speed 2
                // give a lead of 2.6.
                Vec3 led = center.m_82549_(target.m_20184_().m_82490_(Math.min(2.0D + 0.15D
                        * barrage.enchant, pos.m_82554_(target.m_20182_()) / ArcaneConfig.SWORD_SPEED.get())));
                Vec3 desired = led.m_82546_(pos).m_82541_();
                double limit = Math.toRadians(ArcaneConfig.TURN_BASE.get()
                        + ArcaneConfig.TURN_PER_LEVEL.get() * barrage.enchant);
                // The dot product is clamped into [-1, 1] because rounding can push it slightly
                // outside, which would make acos return NaN.
                double angle = Math.acos(Math.max(-1.0D, Math.min(1.0D, direction.m_82526_(desired))));
                double turn = Math.min(angle, limit);
                Vec3 crossing = direction.m_82537_(desired);
                // When direction and desired are parallel or opposite the turn axis is undefined.
                // A fallback axis is then built from world X if the direction is mostly vertical,
                // else from world Y.
                if (crossing.m_82556_() < 1.0E-8D) {
                    crossing = direction.m_82537_(Math.abs(direction.f_82480_) > 0.95D
                            ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D));
                }
                Vec3 axis = crossing.m_82541_();
                Vec3 perpendicular = axis.m_82537_(direction);
                // Rotates direction toward desired by at most the per-tick limit, TURN_BASE +
                // TURN_PER_LEVEL·enchant degrees.
                direction = direction.m_82490_(Math.cos(turn))
                        .m_82549_(perpendicular.m_82490_(Math.sin(turn))).m_82541_();
            }

            Vec3 next = pos.m_82549_(direction.m_82490_(ArcaneConfig.SWORD_SPEED.get()));
            // A next point that fails the level check ends the ball.
            if (!level.m_46805_(BlockPos.m_274446_(next))) {
                return true;
            }
            if (DefenseArray.interceptSpell(level, owner.m_20182_(), pos, next,
                    FlameBarrageMath.direct(barrage.enchant))) {
                return true;
            }
            boolean bounced = false;
            // No bounce is tried for 3 ticks after one, which prevents repeated reflections off
            // the same face.
            if (bounceTicks > 0) {
                bounceTicks--;
            } else {
                BlockState state = level.m_8055_(BlockPos.m_274446_(pos));
                // Only try to bounce while the ball is not already inside a solid block.
                if (state.m_60812_(level, BlockPos.m_274446_(pos)).m_83281_()) {
                    BlockHitResult obstacle = level.m_45547_(new ClipContext(pos, next,
                            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
                    if (obstacle.m_6662_() == HitResult.Type.BLOCK
                            && level.f_46441_.m_188500_() < ArcaneConfig.BOUNCE_CHANCE.get()) {
                        // Reflects the direction about the hit face normal (d − 2(d·n)n), and
                        // restarts 0.05 off the surface so the next clip does not start inside it.
                        Vec3 normal = Vec3.m_82528_(obstacle.m_82434_().m_122436_());
                        direction = direction.m_82546_(normal.m_82490_(2.0D * direction.m_82526_(normal))).m_82541_();
                        next = obstacle.m_82450_().m_82549_(normal.m_82490_(0.05D));
                        bounced = true;
                        bounceTicks = 3;
                    }
                }
            }

            // The grown box only gathers candidates cheaply; the exact test grows each hitbox by
            // 0.90 and intersects it with the segment.
            AABB corridor = new AABB(pos, next).m_82400_(1.10D);
            SnowStatue.thawAlong(level, pos, next, 0.90D, owner);
            for (LivingEntity victim : level.m_6443_(LivingEntity.class, corridor,
                    candidate -> barrage.validTarget(candidate) && !hits.contains(candidate.m_20148_()))) {
                if (victim.m_20191_().m_82400_(0.90D).m_82371_(pos, next).isEmpty()) {
                    continue;
                }
                // Recorded before the cooldown check, so a victim skipped by the cooldown is never
                // hit by this ball again.
                hits.add(victim.m_20148_());
                long now = level.m_46467_();
                long last = barrage.lastHit.getOrDefault(victim.m_20148_(), Long.MIN_VALUE);
                // lastHit is shared by all balls of the barrage, so a victim takes at most one hit
                // per 4 ticks. Long.MIN_VALUE marks "never hit" and keeps now − last from
                // overflowing.
                if (last != Long.MIN_VALUE && now - last < 4L) {
                    continue;
                }
                barrage.lastHit.put(victim.m_20148_(), now);
                // The blocking check is given the direct damage plus five times the lingering
                // amount, not just the direct hit.
                float immediate = FlameBarrageMath.direct(barrage.enchant)
                        + 5.0F * FlameBarrageMath.lingering(barrage.enchant);
                if (NpcSpellSupport.blocked(victim, NpcSpellSupport.source(owner), immediate)) {
                    continue;
                }
                victim.f_19802_ = 0;
                victim.m_20254_(barrage.fireSeconds);
                NpcSpellSupport.hurtFire(victim, NpcSpellSupport.source(owner),
                        FlameBarrageMath.direct(barrage.enchant));
                // The burn lasts 100 ticks from this hit. A burn from another owner is replaced,
                // and its first tick comes 20 ticks later.
                Map<UUID, Burn> burns = BURNS.computeIfAbsent(level, ignored -> new HashMap<>());
                Burn previous = burns.get(victim.m_20148_());
                // A refreshed burn from the same owner keeps its pending damage tick.
                burns.put(victim.m_20148_(),
                        new Burn(victim.m_20148_(), barrage.owner, now + 100L,
                                previous != null && previous.owner.equals(barrage.owner) ? previous.next : now + 20L,
                                FlameBarrageMath.lingering(barrage.enchant), barrage.fireSeconds));
            }
            pos = next;
            // Position packets go out every second tick, plus on any tick with a bounce.
            if (bounced || age % 2 == 0) {
                send(level, new SpellNetwork.BladeEffect(9, id, pos, direction, age,
                        0.0F, barrage.enchant, (float) range));
            }
            age++;
            return age * ArcaneConfig.SWORD_SPEED.get() >= range;
        }
    }

    /**
     * One cast: the circles, their balls, the shared per-victim hit cooldown and the list of
     * tracked target UUIDs.
     */
    private static final class Barrage {
        final UUID owner;
        final Vec3 target;
        final Vec3 eye;
        final Vec3 forward;
        final int enchant;
        final int fireSeconds;
        final double targetRadius;
        final List<Circle> circles = new ArrayList<>();
        final List<Ball> balls = new ArrayList<>();
        final Map<UUID, Long> lastHit = new HashMap<>();
        final List<UUID> focus = new ArrayList<>();
        int age;
        long lastSearch = -1L;

        Barrage(LivingEntity owner, Vec3 eye, Vec3 forward, Vec3 target) {
            this.owner = owner.m_20148_();
            this.target = target;
            this.eye = eye;
            this.forward = forward;
            // Hierophant casters use a fixed level 2 and 11 fire seconds; other casters read both
            // from their held item.
            this.enchant = owner instanceof Hierophant ? 2 : FlameBladeItem.fireLevel(owner.m_21205_());
            this.fireSeconds = owner instanceof Hierophant ? 11 : FlameBladeItem.fireSeconds(owner.m_21205_());
            targetRadius = ArcaneConfig.TRACK_BASE.get() + ArcaneConfig.TRACK_PER_LEVEL.get() * enchant;
            // Targets are gathered before the circles are placed so each circle's axis can point
            // at one.
            updateFocus((ServerLevel) owner.m_9236_());
            // A horizontal facing from the yaw, and a horizontal width vector across it, so
            // circles spread sideways behind the caster regardless of pitch.
            Vec3 facing = new Vec3(-Math.sin(Math.toRadians(owner.m_146908_())), 0.0D,
                    Math.cos(Math.toRadians(owner.m_146908_())));
            Vec3 crossing = facing.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
            Vec3 width = crossing.m_82541_();
            Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);
            for (int index = 0; index < FlameBarrageMath.circles(enchant); index++) {
                double angle = index * 2.39996D;
                // The fan factor grows from about 0.18 toward 1 across indices; with 8 circles,
                // index 0 gives 0.385 and index 7 gives about 0.974.
                double fan = 0.18D + 0.82D * Math.sqrt((index + 0.5D)
                        / FlameBarrageMath.circles(enchant));
                double spread = fan * FlameBarrageMath.spread(enchant);
                // Each circle sits 12–24 blocks behind the eye (stepping 3 per index mod 5) plus
                // 0.15 × spread. Its height is 2 plus up to 0.55 × spread.
                double distance = 12.0D + (index % 5) * 3.0D + spread * 0.15D;
                double height = 2.0D + Math.abs(Math.sin(angle)) * spread * 0.55D;
                Vec3 position = eye.m_82549_(facing.m_82490_(-distance)).m_82549_(width.m_82490_(Math.cos(angle) * spread))
                        .m_82549_(up.m_82490_(height));
                LivingEntity focused = focusEntity((ServerLevel) owner.m_9236_(), index);
                // Each circle faces the focus target in its index slot, or the cast target when
                // that slot has none.
                Vec3 fallback = focused == null ? target : focused.m_20191_().m_82399_();
                Vec3 axis = fallback.m_82546_(position).m_82541_();
                // Positions failing the level check are skipped, but the index is still used as
                // phase, so phases can have gaps.
                if (((ServerLevel) owner.m_9236_()).m_46805_(BlockPos.m_274446_(position))) {
                    circles.add(new Circle(--nextId, position, axis,
                            FlameBarrageMath.radius(index, enchant), index));
                }
            }
        }

        boolean tick(ServerLevel level) {
            // The owner is looked up by UUID each tick. If it is gone, fails the check, or is in
            // another level, the barrage ends with removal packets.
            LivingEntity source = level.m_8791_(owner) instanceof LivingEntity living ? living : null;
            if (source == null || !source.m_6084_() || source.m_9236_() != level) {
                finish(level);
                return true;
            }
            updateFocus(level);
            // A player owner pays ArtifactCosts.barrageHealth on ages 0, 20, 40, ... through
            // charge and firing.
            if (age < ArcaneConfig.CHARGE.get() + FlameBarrageMath.firingTicks(enchant)
                    && age % 20 == 0 && source instanceof ServerPlayer player) {
                ArtifactCosts.barrageHealth(player);
            }
            if (age == ArcaneConfig.CHARGE.get()) {
                level.m_6263_(null, target.f_82479_, target.f_82480_, target.f_82481_,
                        SoundEvents.f_11705_, SoundSource.PLAYERS, 2.0F, 0.52F);
            }
            // Firing runs for ages CHARGE through CHARGE + firingTicks − 1. Each circle's shot
            // count is offset by its phase, so circles do not fire in step.
            int firing = age - ArcaneConfig.CHARGE.get();
            if (firing >= 0 && firing < FlameBarrageMath.firingTicks(enchant)) {
                for (Circle circle : circles) {
                    for (int shot = 0; shot < FlameBarrageMath.shots(firing + circle.phase, enchant); shot++) {
                        Vec3 launch = circle.shotOrigin(age, shot);
                        // A launch point inside protected space is intercepted there and no ball
                        // is made.
                        if (DefenseArray.protectsSpellPoint(level, launch, source.m_20182_())) {
                            DefenseArray.interceptSpell(level, source.m_20182_(), launch, launch,
                                    FlameBarrageMath.direct(enchant));
                            continue;
                        }
                        LivingEntity focused = focusEntity(level, circle.phase);
                        Vec3 direction = focused == null
                                ? circle.axis
                                : focused.m_20191_().m_82399_().m_82546_(launch).m_82541_();
                        Ball ball = new Ball(--nextId, launch, direction, this, circle.phase);
                        balls.add(ball);
                        send(level, new SpellNetwork.BladeEffect(8, ball.id, launch,
                                ball.direction, 0, 0.0F, enchant, (float) ball.range));
                    }
                }
            }
            Iterator<Ball> iterator = balls.iterator();
            while (iterator.hasNext()) {
                Ball ball = iterator.next();
                // Finished balls get a type 4 removal packet before being dropped.
                if (ball.tick(level, this, source)) {
                    send(level, new SpellNetwork.BladeEffect(4, ball.id,
                            ball.pos, Vec3.f_82478_, 0));
                    iterator.remove();
                }
            }
            age++;
            // The barrage ends 60 ticks after firing stops, but only once every ball is gone;
            // flying balls keep it alive past that.
            if (age >= ArcaneConfig.CHARGE.get() + FlameBarrageMath.firingTicks(enchant)
                    + 60 && balls.isEmpty()) {
                finish(level);
                return true;
            }
            return false;
        }

        /**
         * Only tracked targets are valid, plus any Enemy when the owner is a Hierophant. SnowQueen
         * is always excluded.
         */
        boolean validTarget(LivingEntity entity) {
            boolean hunted = entity instanceof Enemy
                    && entity.m_9236_() instanceof ServerLevel level
                    && level.m_8791_(owner) instanceof Hierophant;
            return !(entity instanceof SnowQueen) && NpcSpellSupport.valid(entity, owner)
                    && (focus.contains(entity.m_20148_()) || hunted);
        }

        /**
         * The slot wraps with floorMod, so slots share targets when fewer are tracked; e.g. 3
         * targets and slot 4 give index 1. An invalid target yields null but stays listed.
         */
        LivingEntity focusEntity(ServerLevel level, int slot) {
            if (focus.isEmpty()) {
                return null;
            }
            return level.m_8791_(focus.get(Math.floorMod(slot, focus.size()))) instanceof LivingEntity living
                    && validTarget(living) ? living : null;
        }

        /**
         * Dead, missing or m_5833_ targets are pruned every call. New ones are searched for at
         * most once per game tick, and only while below targets(enchant).
         */
        void updateFocus(ServerLevel level) {
            focus.removeIf(id -> !(level.m_8791_(id) instanceof LivingEntity living)
                    || !living.m_6084_() || living.m_5833_());
            if (focus.size() >= FlameBarrageMath.targets(enchant) || lastSearch == level.m_46467_()) {
                return;
            }
            lastSearch = level.m_46467_();
            // This length matches the player cast range for the same fire level.
            double length = 96 + 5 * enchant;
            Vec3 far = eye.m_82549_(forward.m_82490_(length));
            List<LivingEntity> candidates = level.m_6443_(LivingEntity.class,
                    new AABB(eye, far).m_82400_(targetRadius),
                    entity -> !(entity instanceof SnowQueen)
                            && NpcSpellSupport.valid(entity, owner)
                            && !focus.contains(entity.m_20148_()) && entity.m_6097_());
            // Keeps candidates whose projection on forward lies within [0, length] and whose
            // squared line distance from GuardianMath is within targetRadius².
            candidates.removeIf(entity -> {
                Vec3 relative = entity.m_20191_().m_82399_().m_82546_(eye);
                double along = relative.m_82526_(forward);
                if (along < 0.0D || along > length) {
                    return true;
                }
                return GuardianMath.lineDistanceSquared(relative.m_82556_(), along)
                        > targetRadius * targetRadius;
            });
            // Nearest to the aim line first. Existing targets are never displaced, so new ones
            // only fill free slots.
            candidates.sort(Comparator.comparingDouble(entity -> {
                Vec3 relative = entity.m_20191_().m_82399_().m_82546_(eye);
                return GuardianMath.lineDistanceSquared(relative.m_82556_(), relative.m_82526_(forward));
            }));
            for (LivingEntity entity : candidates) {
                if (focus.size() >= FlameBarrageMath.targets(enchant)) {
                    break;
                }
                focus.add(entity.m_20148_());
            }
        }

        /**
         * Sends removal packets only; the lists are left as they are because the caller discards
         * the barrage.
         */
        void finish(ServerLevel level) {
            for (Circle circle : circles) {
                send(level, new SpellNetwork.BladeEffect(4, circle.id,
                        circle.pos, Vec3.f_82478_, 0));
            }
            for (Ball ball : balls) {
                send(level, new SpellNetwork.BladeEffect(4, ball.id,
                        ball.pos, Vec3.f_82478_, 0));
            }
        }
    }

    /**
     * Lingering fire on one victim: damage every 20 ticks until the tick count reaches until.
     */
    private static final class Burn {
        final UUID victim;
        final UUID owner;
        final long until;
        final float damage;
        final int seconds;
        long next;

        Burn(UUID victim, UUID owner, long until, long next, float damage, int seconds) {
            this.victim = victim;
            this.owner = owner;
            this.until = until;
            this.next = next;
            this.damage = damage;
            this.seconds = seconds;
        }

        /**
         * Expiry is checked first, so a fresh burn with next 20 ticks out deals damage at +20,
         * +40, +60 and +80 and expires at +100.
         */
        boolean tick(ServerLevel level, long now) {
            if (now >= until) {
                return true;
            }
            if (now < next) {
                return false;
            }
            // Rescheduled before the validity checks; a failed check ends the burn anyway.
            next = now + 20L;
            Entity raw = level.m_8791_(victim);
            LivingEntity source = level.m_8791_(owner) instanceof LivingEntity living ? living : null;
            if (!(raw instanceof LivingEntity entity) || !entity.m_6084_()
                    || source == null || source.m_9236_() != level) {
                return true;
            }
            // A blocked tick ends the whole burn, not just that tick.
            if (NpcSpellSupport.blocked(entity, NpcSpellSupport.source(source), damage)) {
                return true;
            }
            entity.f_19802_ = 0;
            entity.m_20254_(seconds);
            NpcSpellSupport.hurtFire(entity, NpcSpellSupport.source(source), damage);
            return false;
        }
    }
}
