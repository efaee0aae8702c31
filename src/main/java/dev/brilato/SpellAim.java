/*
 * Answers two server-side aiming questions along the player's look vector, limited to range.
 * ground finds the first block hit, then casts a second ray straight down through that block's
 * column and returns the surface point, or null. living uses the block hit to bound the distance,
 * then returns the nearest living entity whose slightly inflated box the ray crosses before that
 * bound. Distances are compared as squares.
 */
package dev.brilato;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Determines where a player is aiming, on the ground or at a living entity other than an armor stand. */
public final class SpellAim {
    /**
     * Returns null when the look ray hits no block, the hit block is not loaded, or the downward
     * ray finds nothing.
     */
    public static Vec3 ground(ServerPlayer player, double range) {
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        BlockHitResult look = level.m_45547_(new ClipContext(eye,
                eye.m_82549_(player.m_20154_().m_82490_(range)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        if (look.m_6662_() != HitResult.Type.BLOCK || !level.m_46805_(look.m_82425_()))
            return null;
        BlockPos target = look.m_82425_();
        // The ray starts 0.01 above the block's top face at its centre and ends 8 below it; for a
        // target at y 64, it runs from 65.01 down to 56. The result is lifted by 0.04 so it sits
        // just above the surface.
        BlockHitResult down = level.m_45547_(new ClipContext(
                new Vec3(target.m_123341_() + .5D, target.m_123342_() + 1.01D, target.m_123343_() + .5D),
                new Vec3(target.m_123341_() + .5D, target.m_123342_() - 8, target.m_123343_() + .5D),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return down.m_6662_() == HitResult.Type.BLOCK
                ? down.m_82450_().m_82520_(0D, .04D, 0D) : null;
    }

    public static LivingEntity living(ServerPlayer player, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(range));
        BlockHitResult blocks = player.m_284548_().m_45547_(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Starting from the block distance means an entity behind a wall never beats it; with no
        // block hit, the limit is range squared.
        double nearest = blocks.m_6662_() == HitResult.Type.BLOCK
                ? eye.m_82557_(blocks.m_82450_()) : range * range;
        LivingEntity target = null;
        // The filter drops the player, armor stands and any entity failing the two state checks.
        for (LivingEntity candidate : player.m_284548_().m_6443_(LivingEntity.class,
                new AABB(eye, end).m_82400_(1), e -> e != player && e.m_6084_()
                        && !e.m_5833_() && !(e instanceof ArmorStand))) {
            var hit = candidate.m_20191_().m_82400_(.1D).m_82371_(eye, end);
            // The strict less-than keeps the first candidate found when two entities are hit at
            // the same distance.
            if (hit.isPresent() && eye.m_82557_(hit.get()) < nearest) {
                nearest = eye.m_82557_(hit.get());
                target = candidate;
            }
        }
        return target;
    }

    private SpellAim() {
    }
}
