/*
 * Server-side lich spells: homing orbs, a delayed rain of strikes, a ground rift that pulls in and
 * drops entities, minion summoning, and a heavy strike that carves a crater over many ticks. The
 * caller ticks Orb, Rain and Rift objects, and each tick returns true once that spell is finished.
 * Two weak maps keyed by lich hold the shared state: the crater queue that tickTerrain drains, and
 * the one open rift that the mob path helpers consult. Orbs, rain and the strike deal their area
 * damage through burst, and most effects first ask DefenseArray whether they are intercepted.
 */
package dev.brilato;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class LichMagic
{
    /**
     * Pending craters for each lich, oldest first. Only the head is worked on by tickTerrain. Weak
     * keys let entries go once a lich is no longer referenced.
     */
    private static final java.util.Map<AncientLich, ArrayDeque<Crater>> IMPACTS = new java.util.WeakHashMap<>();
    /**
     * Holds at most one rift per lich. rift() overwrites any earlier entry. The entry stays after
     * Rift.tick returns true, and only clearRift or collection of the lich removes it.
     */
    private static final java.util.Map<AncientLich, Rift> ACTIVE_RIFTS = new java.util.WeakHashMap<>();
    private static final double RIFT_PULL_RADIUS = 8.0;
    /**
     * The crater grid is 39 by 39 columns (radius 19 on each side of the centre column) and is
     * walked as one flat index.
     */
    private static final int CRATER_RADIUS = 19, CRATER_DIAMETER = CRATER_RADIUS * 2 + 1;

    private static final class Crater
    {
        /**
         * center is the impact point. attackOrigin is the lich's position at cast time, and it is
         * handed to CathedralTerrainProtection when blocks are cleared.
         */
        final Vec3 center, attackOrigin;
        /**
         * The heap is ordered by current y, highest first. Carving therefore always takes the
         * highest pending block of the whole crater, peeling it layer by layer instead of
         * finishing one column at a time.
         */
        final java.util.PriorityQueue<CraterColumn> layers =
                new java.util.PriorityQueue<>(Comparator.comparingInt((CraterColumn column) -> column.y).reversed());
        /**
         * This is the next flat grid index to scan. It persists between calls, so the scan resumes
         * wherever the time budget cut it off.
         */
        int column;
        Crater(Vec3 center, Vec3 attackOrigin) { this.center = center; this.attackOrigin = attackOrigin; }
    }

    private static final class CraterColumn
    {
        final int x, z, bottom;
        /**
         * y is the next block to clear and drops by one each time the column is popped. bottom is
         * the lowest y cleared, inclusive.
         */
        int y;
        CraterColumn(int x, int z, int y, int bottom) { this.x = x; this.z = z; this.y = y; this.bottom = bottom; }
    }

    static final class Orb
    {
        final LivingEntity target;
        Vec3 pos, velocity;
        int age;
        Orb(LivingEntity target, Vec3 pos, Vec3 velocity) { this.target = target; this.pos = pos; this.velocity = velocity; }

        /**
         * Returns true when the orb is spent. That happens after 45 ticks, when the target is in
         * another level or can no longer be harmed, on interception, on detonation, or when its
         * new block fails the m_46805_ check.
         */
        boolean tick(ServerLevel level, AncientLich lich)
        {
            if (++age > 45 || target.m_9236_() != level || !lich.canHarm(target)) return true;
            Vec3 toward = target.m_20191_().m_82399_().m_82546_(pos);
            // 7.29 is 2.7 squared. The orb therefore detonates within 2.7 blocks of the target's
            // box centre, dealing 12 damage in radius 6. Interception is checked first, on the
            // line to that centre.
            if (toward.m_82556_() < 7.290000000000001)
            {
                if (DefenseArray.interceptSpell(level, lich.m_20182_(), pos, target.m_20191_().m_82399_(), 12.0F)) return true;
                burst(level, lich, target.m_20191_().m_82399_(), 6.0, 12.0F);
                return true;
            }
            // Each tick keeps half the old velocity and adds 1.35 toward the target. When chasing
            // in a straight line, speed settles where v = 0.5v + 1.35, which is 2.7 per tick.
            velocity = velocity.m_82490_(0.50).m_82549_(toward.m_82541_().m_82490_(1.35));
            // The segment about to be travelled is tested before the orb moves, so an intercepted
            // orb never advances.
            if (DefenseArray.interceptSpell(level, lich.m_20182_(), pos, pos.m_82549_(velocity), 12.0F)) return true;
            // Four smoke puffs at quarter steps along this tick's movement form a continuous
            // trail.
            for (int i = 0; i < 4; i++) particles(level, AncientLich.SMOKE, pos.m_82549_(velocity.m_82490_(i * 0.25)), 3, 0.28, 0.025);
            particles(level, AncientLich.SPARK, pos, 4, 0.43, 0.048);
            pos = pos.m_82549_(velocity);
            return !level.m_46805_(BlockPos.m_274446_(pos));
        }
    }

    /**
     * The angle step 2.39996 rad is the golden angle, so launch directions spread around the lich
     * without lining up. Orb i starts 2.0 + 0.38i out along its direction and flies off at speed
     * 1.8 with a fixed upward tilt. For example, i = 2 gives angle 4.8 rad and a 2.76-block
     * offset.
     */
    static void volley(ServerLevel level, AncientLich lich, LivingEntity target, List<Orb> orbs, int count)
    {
        for (int i = 0; i < count; i++)
        {
            double angle = i * 2.39996;
            Vec3 dir = new Vec3(Math.cos(angle), 0.38, Math.sin(angle));
            orbs.add(new Orb(target, lich.m_146892_().m_82549_(dir.m_82490_(2.0 + i * 0.38)), dir.m_82490_(1.8)));
        }
        level.m_5594_(null, lich.m_20183_(), SoundEvents.f_12558_, SoundSource.HOSTILE, 1.0F, 0.56F);
    }

    static final class Rain
    {
        final Vec3 center;
        int age;
        Rain(Vec3 center) { this.center = center; }

        /**
         * Lasts 105 ticks and returns true at age 106. Ticks 1 to 29 are a wind-up, then a strike
         * lands every 5 ticks from 30 to 105, 16 in all. Strikes on multiples of 10 draw spark
         * columns and the others draw smoke.
         */
        boolean tick(ServerLevel level, AncientLich lich)
        {
            if (++age > 105) return true;
            if (age < 30 || age % 5 != 0) return false;
            double angle = age * 2.39996;
            // Taking the square root of a uniform draw spreads points evenly over the area of a
            // 22-block disc rather than crowding the centre. The angle follows the golden-angle
            // step of age.
            double radius = 22.0 * Math.sqrt(level.f_46441_.m_188500_());
            Vec3 ground = center.m_82520_(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius);
            // A skipped or intercepted strike returns false, so the rain keeps going. Interception
            // is tested along a 29-block drop onto the point.
            if (!level.m_46805_(BlockPos.m_274446_(ground))) return false;
            if (DefenseArray.interceptSpell(level, lich.m_20182_(), ground.m_82520_(0.0, 29.0, 0.0), ground, 16.0F)) return false;
            boolean lightning = age % 10 == 0;
            for (int y = 1; y <= 29; y += 2)
                particles(level, lightning ? AncientLich.SPARK : AncientLich.SMOKE, ground.m_82520_(0.0, y, 0.0), 3, 0.55, 0.06);
            burst(level, lich, ground, 7.0, 16.0F);
            level.m_5594_(null, BlockPos.m_274446_(ground), SoundEvents.f_12377_.m_203334_(), SoundSource.HOSTILE, 0.65F, 0.78F);
            return false;
        }
    }

    static Rain rain(ServerLevel level, AncientLich lich, Vec3 point)
    {
        // Effect 35 runs for 105 ticks, matching the Rain lifetime.
        AncientLich.effect(level, lich, 35, point, 105, Vec3.f_82478_);
        level.m_5594_(null, BlockPos.m_274446_(point), SoundEvents.f_215772_, SoundSource.HOSTILE, 1.7F, 0.66F);
        return new Rain(point);
    }

    static final class Rift
    {
        /**
         * axis is a horizontal unit vector. The rift is the 64-block segment along it, centred on
         * center.
         */
        final Vec3 center, axis;
        /**
         * UUIDs of entities already dropped, so each entity is swallowed at most once per rift.
         */
        final HashSet<UUID> swallowed = new HashSet<>();
        int age;

        Rift(Vec3 center, Vec3 axis) { this.center = center; this.axis = axis; }

        /**
         * Projects the point onto the axis and clamps the result to ±32, giving the nearest point
         * on the segment. With center at the origin, axis (1,0,0) and point (40,0,3), the result
         * is (32,0,0).
         */
        Vec3 closest(Vec3 point)
        {
            double along = Math.max(-32.0, Math.min(32.0, point.m_82546_(center).m_82526_(axis)));
            return center.m_82549_(axis.m_82490_(along));
        }

        /**
         * Returns the squared horizontal distance to the segment, so callers compare it against
         * squared radii. It returns infinity when the point is more than 6 blocks above or below
         * center. Example: (32,0,3) on the rift above gives 9.
         */
        double clearance(Vec3 point)
        {
            if (Math.abs(point.f_82480_ - center.f_82480_) > 6.0) return Double.POSITIVE_INFINITY;
            return closest(point).m_82546_(point).m_82542_(1.0, 0.0, 1.0).m_82556_();
        }

        boolean tick(ServerLevel level, AncientLich lich)
        {
            if (++age > 135) return true;
            // Nothing happens until age 32, when the opening sound plays. From then until 135,
            // every harmable entity in the segment's box, widened 9 horizontally and 6 vertically,
            // is handled each tick.
            if (age < 32) return false;
            if (age == 32) level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_215771_, SoundSource.HOSTILE, 2.0F, 0.56F);
            AABB region = new AABB(center.m_82549_(axis.m_82490_(-34.0)), center.m_82549_(axis.m_82490_(34.0))).m_82377_(9.0, 6.0, 9.0);
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, region, lich::canHarm))
            {
                if (swallowed.contains(entity.m_20148_())
                        || DefenseArray.protectsSpellPoint(level, entity.m_20182_(), lich.m_20182_())) continue;
                Vec3 offset = entity.m_20182_().m_82546_(center);
                Vec3 nearest = closest(entity.m_20182_());
                Vec3 inward = nearest.m_82546_(entity.m_20182_()).m_82542_(1.0, 0.0, 1.0);
                double inwardDistance = inward.m_82553_();
                // An entity within 2.15 blocks horizontally of the axis and within 4.5 blocks
                // vertically of center is swallowed. It is moved to 72 below m_141937_ and
                // launched down at 2.3 per tick.
                if (inwardDistance <= 2.15 && Math.abs(offset.f_82480_) < 4.5)
                {
                    swallowed.add(entity.m_20148_());
                    entity.m_8127_();
                    entity.m_6021_(entity.m_20185_(), level.m_141937_() - 72, entity.m_20189_());
                    entity.m_20334_(0.0, -2.3, 0.0);
                    entity.f_19864_ = true;
                    particles(level, ParticleTypes.f_123755_, nearest.m_82520_(0.0, 1.0, 0.0), 14, 0.75, 0.08);
                }
                else if (inwardDistance < RIFT_PULL_RADIUS)
                {
                    entity.m_20256_(entity.m_20184_().m_82549_(inward.m_82541_().m_82490_(0.20)));
                    entity.f_19864_ = true;
                }
            }
            return false;
        }
    }

    static Rift rift(ServerLevel level, AncientLich lich, LivingEntity target)
    {
        // Returns null when DefenseArray intercepts the line from the lich to the target, and
        // nothing is cast.
        if (DefenseArray.interceptSpell(level, lich.m_20182_(), lich.m_20182_(), target.m_20182_(), 60.0F)) return null;
        // The flattened m_20154_ direction, rotated from (x,z) to (-z,x), gives the axis, so the
        // rift lies across that direction. For example, (0,0,1) becomes axis (-1,0,0). A purely
        // vertical direction falls back to the x axis.
        Vec3 toward = target.m_20154_().m_82542_(1.0, 0.0, 1.0).m_82541_();
        if (toward.m_82556_() < 0.01) toward = new Vec3(1.0, 0.0, 0.0);
        Vec3 axis = new Vec3(-toward.f_82481_, 0.0, toward.f_82479_);
        AncientLich.effect(level, lich, 34, target.m_20182_(), 135, axis);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11860_, SoundSource.HOSTILE, 2.0F, 0.48F);
        Rift rift = new Rift(target.m_20182_(), axis);
        ACTIVE_RIFTS.put(lich, rift);
        return rift;
    }

    static void clearRift(AncientLich lich)
    {
        ACTIVE_RIFTS.remove(lich);
    }

    /** Keeps pathing mobs off currently-open rifts. */
    static boolean inRiftPath(Mob mob, Vec3 point)
    {
        // Matches points within 9 blocks horizontally of an open rift's segment and 6 blocks
        // vertically of its centre.
        return nearestRift(mob, point, 9.0) != null;
    }

    static boolean crossesRift(Mob mob, Vec3 from, Vec3 to)
    {
        if (ACTIVE_RIFTS.isEmpty()) return false;
        // Samples the segment about every 4 blocks, both ends included. A 10-block move gives 3
        // intervals, tested at 0, 3.33, 6.67 and 10.
        int samples = Math.max(1, (int) Math.ceil(from.m_82554_(to) / 4.0));
        for (int i = 0; i <= samples; i++)
        {
            if (inRiftPath(mob, from.m_165921_(to, i / (double) samples))) return true;
        }
        return false;
    }

    private static Rift nearestRift(Mob mob, Vec3 point, double radius)
    {
        Rift result = null;
        double best = radius * radius;
        for (var entry : ACTIVE_RIFTS.entrySet())
        {
            AncientLich lich = entry.getKey();
            // Skips entries whose lich is null, fails m_6084_, or sits in a different level from
            // the mob. Any stored rift counts, whatever its age.
            if (lich == null || !lich.m_6084_() || lich.m_9236_() != mob.m_9236_()) continue;
            Rift rift = entry.getValue();
            double clearance = rift.clearance(point);
            if (clearance < best) { best = clearance; result = rift; }
        }
        return result;
    }

    /** Pushes the mob sideways out of the path of a nearby open rift. */
    static boolean evadeRifts(Mob mob)
    {
        Vec3 point = mob.m_20182_();
        Rift rift = nearestRift(mob, point, RIFT_PULL_RADIUS + 2.0);
        // First looks within 10 blocks of the mob. Failing that, it looks within 9 blocks of the
        // point four ticks of the current velocity ahead.
        if (rift == null) rift = nearestRift(mob, point.m_82549_(mob.m_20184_().m_82490_(4.0)), 9.0);
        if (rift == null) return false;

        Vec3 away = point.m_82546_(rift.closest(point)).m_82542_(1.0, 0.0, 1.0).m_82541_();
        // A mob standing exactly on the axis has no away direction, so it picks a side
        // perpendicular to the axis using the parity of its m_19879_ value.
        if (away.m_82556_() < 0.001)
        {
            Vec3 side = new Vec3(-rift.axis.f_82481_, 0.0, rift.axis.f_82479_);
            away = side.m_82490_(mob.m_19879_() % 2 == 0 ? 1.0 : -1.0);
        }
        mob.m_21573_().m_26573_();
        boolean ground = !mob.m_20068_();
        double speed = ground ? 0.85 : 0.53;
        // Tries straight away first, then turns of ±0.65 and ±1.35 rad. It takes the first step
        // whose block passes the level check and whose shifted box is free. Ground mobs get a 0.12
        // hop, while others keep their vertical speed.
        double[] turns = { 0.0, 0.65, -0.65, 1.35, -1.35 };
        for (double turn : turns)
        {
            Vec3 step = away.m_82524_((float) turn).m_82490_(speed);
            if (mob.m_9236_().m_46805_(BlockPos.m_274446_(point.m_82549_(step))) && mob.m_9236_().m_45756_(mob, mob.m_20191_().m_82383_(step)))
            {
                mob.m_20334_(step.f_82479_, ground ? 0.12 : mob.m_20184_().f_82480_, step.f_82481_);
                return true;
            }
        }
        // When no step fits, a ground mob jumps 0.55 if there is room. The method still returns
        // true because a rift was near.
        if (ground && mob.m_9236_().m_45756_(mob, mob.m_20191_().m_82386_(0.0, 0.55, 0.0)))
            mob.m_20334_(0.0, 0.55, 0.0);
        return true;
    }

    /**
     * Persistent-data key that stores the owning lich's UUID on each summoned zombie.
     */
    private static final String MINION_OWNER = "stmLichMinionOwner";

    static boolean summon(ServerLevel level, AncientLich lich, LivingEntity target)
    {
        // Refuses to summon when 6 or more zombies tagged to this lich are within 96 blocks. The
        // limit is checked only here, so a single cast can raise the total above 6.
        if (level.m_6443_(AncientZombie.class, lich.m_20191_().m_82400_(96.0),
                zombie ->
                {
                    CompoundTag data = zombie.getPersistentData();
                    return data.m_128403_(MINION_OWNER) && data.m_128342_(MINION_OWNER).equals(lich.m_20148_());
                }).size() >= 6) return false;
        // Spawns 6 to 8 zombies evenly around the target, alternating 4 and 5 blocks out. With 6
        // zombies, each is 60 degrees apart.
        int summoned = 0, count = 6 + level.f_46441_.m_188503_(3);
        for (int i = 0; i < count; i++)
        {
            double angle = i * Math.PI * 2.0 / count;
            double distance = 4 + i % 2;
            boolean placed = false;
            // Each zombie gets up to 8 placement attempts. Every retry rotates 0.46 rad and moves
            // 0.75 blocks further out.
            for (int attempt = 0; attempt < 8 && !placed; attempt++)
            {
                double side = angle + attempt * 0.46;
                int x = (int) Math.floor(target.m_20185_() + Math.cos(side) * (distance + attempt * 0.75));
                int z = (int) Math.floor(target.m_20189_() + Math.sin(side) * (distance + attempt * 0.75));
                BlockPos column = new BlockPos(x, target.m_146904_(), z);
                if (!level.m_46805_(column) || !level.m_6857_().m_61937_(column)) continue;
                int maxY = Math.min(target.m_146904_() + 6, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z));
                int minY = Math.max(level.m_141937_() + 1, target.m_146904_() - 16);
                // Scans down from the lower of target y+6 and the heightmap top, to the higher of
                // the world bottom+1 and target y-16. It stops at the first y whose block below
                // passes m_60783_ for UP.
                for (int y = maxY; y >= minY; y--)
                {
                    BlockPos support = column.m_175288_(y - 1);
                    if (!level.m_8055_(support).m_60783_(level, support, Direction.UP)) continue;
                    AncientZombie zombie = AncientZombieRegistry.ANCIENT_ZOMBIE.get().m_20615_(level);
                    if (zombie == null) break;
                    zombie.m_7678_(x + 0.5, y, z + 0.5, 0.0F, 0.0F);
                    // If the zombie does not fit at this y, the scan continues lower. After an add
                    // attempt the column's scan ends, even if the add failed.
                    if (!level.m_45786_(zombie)) continue;
                    zombie.m_20049_("brilato_lich_minion");
                    zombie.getPersistentData().m_128362_(MINION_OWNER, lich.m_20148_());
                    zombie.m_6710_(target);
                    if (level.m_7967_(zombie))
                    {
                        particles(level, ParticleTypes.f_123755_, zombie.m_20182_().m_82520_(0.0, 0.8, 0.0), 14, 0.4, 0.08);
                        summoned++;
                        placed = true;
                    }
                    break;
                }
            }
        }
        if (summoned > 0)
            level.m_5594_(null, lich.m_20183_(), SoundEvents.f_11868_, SoundSource.HOSTILE, 1.7F, 0.50F);
        return summoned > 0;
    }

    static void avatarStrike(ServerLevel level, AncientLich lich, Vec3 point)
    {
        AncientLich.effect(level, lich, 36, point, 30, Vec3.f_82478_);
        // Deals 38 damage within 25 blocks immediately. The crater itself is only queued here and
        // is carved later by tickTerrain.
        burst(level, lich, point, 25.0, 38.0F);
        level.m_5594_(null, BlockPos.m_274446_(point), SoundEvents.f_11913_, SoundSource.HOSTILE, 4.0F, 0.48F);
        level.m_5594_(null, BlockPos.m_274446_(point), SoundEvents.f_215773_, SoundSource.HOSTILE, 3.0F, 0.50F);
        IMPACTS.computeIfAbsent(lich, ignored -> new ArrayDeque<>()).add(new Crater(point, lich.m_20182_()));
    }

    /**
     * Works on the oldest crater only. Each call stops after about 2.8 ms or a step cap: 512 grid
     * cells while scanning, then 384 block removals. Removal starts only once the whole grid has
     * been scanned.
     */
    static void tickTerrain(ServerLevel level, AncientLich lich)
    {
        ArrayDeque<Crater> queue = IMPACTS.get(lich);
        if (queue == null || queue.isEmpty()) return;
        Crater crater = queue.peek();
        long start = System.nanoTime();
        var pos = new BlockPos.MutableBlockPos();

        int columns = CRATER_DIAMETER * CRATER_DIAMETER;
        for (int processed = 0; processed < 512 && crater.column < columns && System.nanoTime() - start < 2_800_000L; processed++)
        {
            int index = crater.column++;
            int dx = index / CRATER_DIAMETER - CRATER_RADIUS;
            int dz = index % CRATER_DIAMETER - CRATER_RADIUS;
            // shape falls linearly from 1 at the centre to 0 at radius 19. Cells outside the
            // circle are skipped.
            double shape = 1.0 - Math.hypot(dx, dz) / CRATER_RADIUS;
            if (shape <= 0.0) continue;
            pos.m_122169_(crater.center.f_82479_ + dx, crater.center.f_82480_, crater.center.f_82481_ + dz);
            if (!level.m_46805_(pos) || !level.m_6857_().m_61937_(pos)) continue;
            // The column top is the heightmap value minus one, capped at 24 above the impact y.
            int surface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_()) - 1;
            int impactY = Math.min(surface, (int) crater.center.f_82480_ + 24);
            // Depth grows with the square root of shape. At the centre, shape 1 gives depth 21. At
            // distance 9.5, shape 0.5 gives 1 + round(14.14), which is 15.
            int depth = 1 + (int) Math.round(20.0 * Math.sqrt(shape));
            int bottom = Math.max(level.m_141937_(), impactY - depth);
            if (impactY >= bottom)
                crater.layers.add(new CraterColumn(pos.m_123341_(), pos.m_123343_(), impactY, bottom));
        }
        if (crater.column < columns) return;

        for (int processed = 0; processed < 384 && !crater.layers.isEmpty() && System.nanoTime() - start < 2_800_000L; processed++)
        {
            // A popped column at an unloaded position is dropped and not requeued.
            CraterColumn column = crater.layers.remove();
            pos.m_122178_(column.x, column.y, column.z);
            if (!level.m_46805_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            // Leaves air in place. It also leaves blocks for which m_155947_ is true, blocks with
            // a negative m_60800_ value, and positions CathedralTerrainProtection blocks; all
            // others become Blocks.f_50016_ with flag 2.
            if (!state.m_60795_() && !state.m_155947_() && state.m_60800_(level, pos) >= 0.0F
                    && !CathedralTerrainProtection.blocked(level, pos, lich, crater.attackOrigin))
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            if (--column.y >= column.bottom) crater.layers.add(column);
        }
        // Once the heap empties, the crater leaves the queue and the next call starts the next
        // crater.
        if (crater.layers.isEmpty()) queue.remove();
    }

    private static void burst(ServerLevel level, AncientLich lich, Vec3 center, double radius, float damage)
    {
        // The box query is narrowed to a true sphere tested against each victim's box centre.
        // strike receives the burst centre.
        AABB sphere = new AABB(center, center).m_82400_(radius);
        for (LivingEntity victim : level.m_6443_(LivingEntity.class, sphere, lich::canHarm))
            if (victim.m_20191_().m_82399_().m_82557_(center) < radius * radius)
                lich.strike(victim, damage, center);
        particles(level, ParticleTypes.f_123755_, center, 16, radius * 0.38, 0.08);
        particles(level, AncientLich.SPARK, center, 38, radius * 0.30, 0.14);
    }

    static void particles(ServerLevel level, ParticleOptions particle, Vec3 center, int count, double radius, double speed)
    {
        // The same spread is used on all three axes.
        level.m_8767_(particle, center.f_82479_, center.f_82480_, center.f_82481_, count, radius, radius, radius, speed);
    }

    private LichMagic()
    {
    }
}
