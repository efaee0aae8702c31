// Stand-in for net.minecraft.world.level.BlockGetter of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity m_7702_(BlockPos pos);
    BlockState m_8055_(BlockPos pos);
    FluidState m_6425_(BlockPos pos);

    /** clip: walks the blocks along the segment (voxel traversal) and returns the first hit of the context's block/fluid shapes, or a miss at the end. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        if (from.equals(to)) return miss(from, to);
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int ex = (int) Math.floor(to.f_82479_), ey = (int) Math.floor(to.f_82480_), ez = (int) Math.floor(to.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - frac(from.f_82479_) : frac(from.f_82479_));
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - frac(from.f_82480_) : frac(from.f_82480_));
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - frac(from.f_82481_) : frac(from.f_82481_));
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The game's traversal has no step cap; here a segment that crosses more than 100,000
        // blocks ends in a miss.
        for (int guard = 0; guard < 100_000; guard++) {
            BlockHitResult hit = clipBlock(ctx, cursor.m_122178_(x, y, z).m_7949_(), from, to);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx < ty) { if (tx < tz) { x += sx; tx += tdx; } else { z += sz; tz += tdz; } }
            else if (ty < tz) { y += sy; ty += tdy; } else { z += sz; tz += tdz; }
        }
        return miss(from, to);
    }

    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        if (m_151570_(pos)) return null;
        BlockState state = m_8055_(pos);
        // Unlike the game, the block shape is clipped directly, without the block's
        // interaction-shape override (clipWithInteractionOverride), and positions outside the
        // build height give no hit.
        BlockHitResult block = ctx.m_45694_(state, this, pos).m_83220_(from, to, pos);
        BlockHitResult fluid = ctx.m_45698_(m_6425_(pos), this, pos).m_83220_(from, to, pos);
        if (block == null) return fluid;
        if (fluid == null) return block;
        return from.m_82557_(block.m_82450_()) <= from.m_82557_(fluid.m_82450_()) ? block : fluid;
    }

    private static double frac(double v) { return v - Math.floor(v); }

    private static BlockHitResult miss(Vec3 from, Vec3 to) {
        Vec3 d = from.m_82546_(to);
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        Direction face = ax >= ay && ax >= az ? (d.f_82479_ > 0 ? Direction.EAST : Direction.WEST)
                : ay >= az ? (d.f_82480_ > 0 ? Direction.UP : Direction.DOWN) : (d.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH);
        return BlockHitResult.m_82426_(to, face, BlockPos.m_274446_(to));
    }
}
