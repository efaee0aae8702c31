/*
 * Plans mob flight: needsTakeoff triggers a 60-tick combatFlightTime countdown, aboveGround picks
 * a point a set clearance over the local ground, and turn bends velocity toward a heading under
 * rate, speed and altitude caps. aboveGround and turn share the 40-block MAX_CLEARANCE ceiling
 * over the heightmap surface.
 */
package dev.brilato;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

final class CombatFlight {
    private static final double MAX_CLEARANCE = 40.0;

    static boolean needsTakeoff(Mob mob, LivingEntity target) {
        // Needs a target within 64 blocks, at least 3.5 higher, and either m_20068_ true,
        // m_142582_ false or a height gap of 7 or more.
        return target != null && target.m_6084_() && mob.m_20280_(target) <= 64 * 64
                && target.m_20186_() - mob.m_20186_() >= 3.5 && (target.m_20068_()
                || !mob.m_142582_(target) || target.m_20186_() - mob.m_20186_() >= 7.0);
    }

    static Vec3 aboveGround(Mob mob, Vec3 target, double clearance) {
        Level level = mob.m_9236_();
        BlockPos column = BlockPos.m_274446_(target);
        if (!level.m_46805_(column)) return new Vec3(target.f_82479_, mob.m_20186_(), target.f_82481_);
        int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column.m_123341_(), column.m_123343_());
        double reference = Math.min(mob.m_20186_(), target.f_82480_);
        int ground = surface;
        // The heightmap only counts from 22 below to 2 above the lower of mob and target; e.g.
        // reference 80 with surface 110 scans y 79 down to 57 for a non-f_13106_ block passing
        // m_60783_.
        if (surface < reference - 22.0 || surface > reference + 2.0) {
            int top = Math.min(level.m_151558_() - 1, (int) Math.floor(reference) - 1);
            int bottom = Math.max(level.m_141937_(), top - 22);
            ground = Integer.MIN_VALUE;
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(column.m_123341_(), top, column.m_123343_());
            for (int y = top; y >= bottom; y--) {
                cursor.m_142448_(y);
                BlockState state = level.m_8055_(cursor);
                if (!state.m_204336_(BlockTags.f_13106_) && state.m_60783_(level, cursor, Direction.UP)) {
                    ground = y + 1;
                    break;
                }
            }
            // With no such block, try the mob's own column in the same window, then a surface
            // below it, else a ground that leaves the result near the reference height.
            if (ground == Integer.MIN_VALUE) {
                BlockPos mobColumn = mob.m_20183_();
                int local = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, mobColumn.m_123341_(), mobColumn.m_123343_());
                if (local <= reference + 2.0 && local >= reference - 22.0) ground = local;
                else if (surface < reference - 22.0 && surface > level.m_141937_()) ground = surface;
                else ground = (int) Math.floor(reference - clearance);
            }
        }
        // Example: ground 64 and clearance 6 give 104 for target y 120 and 70 for target y 65; the
        // result is then held 3 below m_151558_.
        double y = Math.max(ground + clearance, Math.min(ground + MAX_CLEARANCE, target.f_82480_));
        return new Vec3(target.f_82479_, Math.min(y, level.m_151558_() - 3), target.f_82481_);
    }

    static Vec3 turn(Mob mob, Vec3 desiredDirection, double responsiveness) {
        Vec3 current = mob.m_20184_();
        Vec3 desired = current.m_165921_(desiredDirection, responsiveness);
        double rise = desired.f_82480_ - current.f_82480_;
        double acceleration = Math.max(-0.038, Math.min(0.038, rise));
        double vertical = Math.max(-0.36, Math.min(0.36, current.f_82480_ + acceleration));
        Level level = mob.m_9236_();
        BlockPos ahead = BlockPos.m_274561_(mob.m_20185_() + desired.f_82479_, mob.m_20186_(),
                mob.m_20189_() + desired.f_82481_);
        if (level.m_46805_(ahead)) {
            int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ahead.m_123341_(), ahead.m_123343_());
            // Caps climb at the 40-block ceiling over the next column: a mob at y 110 over surface
            // 64 gets -0.36, a full-rate descent.
            double ceilingRise = Math.max(-0.36, Math.min(level.m_151558_() - 3, surface + MAX_CLEARANCE) - mob.m_20186_());
            vertical = Math.min(vertical, ceilingRise);
        }
        return new Vec3(desired.f_82479_, vertical, desired.f_82481_);
    }

    static int combatFlightTime(Mob mob, LivingEntity target, int current) {
        if (needsTakeoff(mob, target)) return 60;
        // While counting and the target has m_20068_, the timer decays but holds at 20; a null
        // target simply decays to 0.
        if (current > 0 && target != null && target.m_20068_())
            return Math.max(20, current - 1);
        return Math.max(0, current - 1);
    }

    private CombatFlight() {}
}
