// Stand-in for net.minecraft.world.phys.shapes.VoxelShape of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape as a plain list of boxes in block-local coordinates (made by Shapes). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean m_83281_() { return boxes.isEmpty(); }
    /**
     * Returns the boxes as given; the game's toAabbs rebuilds them from its voxel grid, merged its
     * own way.
     */
    public List<AABB> m_83299_() { return boxes; }

    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, z0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE, z1 = -Double.MAX_VALUE;
        for (AABB b : boxes) {
            x0 = Math.min(x0, b.f_82288_); y0 = Math.min(y0, b.f_82289_); z0 = Math.min(z0, b.f_82290_);
            x1 = Math.max(x1, b.f_82291_); y1 = Math.max(y1, b.f_82292_); z1 = Math.max(z1, b.f_82293_);
        }
        return new AABB(x0, y0, z0, x1, y1, z1);
    }

    /** max(axis): the largest coordinate of the shape on that axis, or -infinity when empty. */
    public double m_83297_(Direction.Axis axis) {
        if (boxes.isEmpty()) return Double.NEGATIVE_INFINITY;
        AABB b = m_83215_();
        return switch (axis) { case X -> b.f_82291_; case Y -> b.f_82292_; case Z -> b.f_82293_; };
    }

    /** clip: the first point where the segment meets the shape placed at pos (inside hit if it starts inside), or null. */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 delta = to.m_82546_(from);
        if (delta.m_82556_() < 1.0E-7) return null;
        Vec3 start = from.m_82549_(delta.m_82490_(0.001));
        for (AABB b : boxes) {
            if (b.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_82390_(start)) return new BlockHitResult(start, nearest(delta.m_82490_(-1)), pos, true);
        }
        Vec3 best = null; Direction face = null;
        for (AABB local : boxes) {
            AABB b = local.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            Optional<Vec3> hit = b.m_82371_(from, to);
            if (hit.isEmpty() || best != null && from.m_82557_(hit.get()) >= from.m_82557_(best)) continue;
            best = hit.get();
            face = faceOf(b, best, delta);
        }
        return best == null ? null : new BlockHitResult(best, face, pos, false);
    }

    private static Direction faceOf(AABB b, Vec3 p, Vec3 d) {
        double e = 1.0E-6;
        if (d.f_82479_ > 0 && Math.abs(p.f_82479_ - b.f_82288_) < e) return Direction.WEST;
        if (d.f_82479_ < 0 && Math.abs(p.f_82479_ - b.f_82291_) < e) return Direction.EAST;
        if (d.f_82480_ > 0 && Math.abs(p.f_82480_ - b.f_82289_) < e) return Direction.DOWN;
        if (d.f_82480_ < 0 && Math.abs(p.f_82480_ - b.f_82292_) < e) return Direction.UP;
        if (d.f_82481_ > 0 && Math.abs(p.f_82481_ - b.f_82290_) < e) return Direction.NORTH;
        return Direction.SOUTH;
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.f_82479_), ay = Math.abs(v.f_82480_), az = Math.abs(v.f_82481_);
        // Ties go to x, then y, here: an inside hit moving (1, 1, 0) reports WEST, while the game,
        // which keeps the first best of down, up, north, south, west, east, reports DOWN.
        if (ax >= ay && ax >= az) return v.f_82479_ > 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return v.f_82480_ > 0 ? Direction.UP : Direction.DOWN;
        return v.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
