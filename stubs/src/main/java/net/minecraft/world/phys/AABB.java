// Stand-in for net.minecraft.world.phys.AABB of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class AABB {
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        f_82288_ = Math.min(x1, x2); f_82289_ = Math.min(y1, y2); f_82290_ = Math.min(z1, z2);
        f_82291_ = Math.max(x1, x2); f_82292_ = Math.max(y1, y2); f_82293_ = Math.max(z1, z2);
    }
    public AABB(BlockPos pos) { this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1); }
    public AABB(Vec3 a, Vec3 b) { this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_); }

    /** expandTowards: stretches the box on the side the vector points to. */
    public AABB m_82363_(double x, double y, double z) {
        return new AABB(x < 0 ? f_82288_ + x : f_82288_, y < 0 ? f_82289_ + y : f_82289_, z < 0 ? f_82290_ + z : f_82290_,
                x > 0 ? f_82291_ + x : f_82291_, y > 0 ? f_82292_ + y : f_82292_, z > 0 ? f_82293_ + z : f_82293_);
    }
    public AABB m_82369_(Vec3 v) { return m_82363_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public AABB m_82377_(double x, double y, double z) { return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z); }
    public AABB m_82400_(double d) { return m_82377_(d, d, d); }
    public AABB m_82386_(double x, double y, double z) { return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z); }
    public AABB m_82383_(Vec3 v) { return m_82386_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_ && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }
    public boolean m_82393_(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }
    public boolean m_82390_(Vec3 v) { return m_82393_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public Vec3 m_82399_() { return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2); }

    /** clip: where the segment enters the box from outside; empty when it misses or starts inside. */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double t = entry(from, to);
        return t < 0 ? Optional.empty() : Optional.of(from.m_165921_(to, t));
    }

    /** Parameter (0..1) where the segment from-to first crosses a face of the box going inwards, or -1. */
    private double entry(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        double best = -1;
        best = face(best, dx, dx > 0 ? f_82288_ : f_82291_, from.f_82479_, from.f_82480_, dy, f_82289_, f_82292_, from.f_82481_, dz, f_82290_, f_82293_);
        best = face(best, dy, dy > 0 ? f_82289_ : f_82292_, from.f_82480_, from.f_82479_, dx, f_82288_, f_82291_, from.f_82481_, dz, f_82290_, f_82293_);
        best = face(best, dz, dz > 0 ? f_82290_ : f_82293_, from.f_82481_, from.f_82479_, dx, f_82288_, f_82291_, from.f_82480_, dy, f_82289_, f_82292_);
        return best;
    }

    private static double face(double best, double d, double plane, double start, double a0, double da, double aMin, double aMax, double b0, double db, double bMin, double bMax) {
        if (Math.abs(d) < 1.0E-7) return best;
        double t = (plane - start) / d;
        // A crossing at exactly t = 0 or t = 1 counts here; the game's clip takes only t strictly
        // between 0 and 1.
        if (t < 0 || t > 1 || best >= 0 && t >= best) return best;
        double a = a0 + da * t, b = b0 + db * t;
        return a >= aMin - 1.0E-7 && a <= aMax + 1.0E-7 && b >= bMin - 1.0E-7 && b <= bMax + 1.0E-7 ? t : best;
    }

    @Override public boolean equals(Object o) {
        // Coordinates are compared with ==, so 0.0 and -0.0 match and NaN never does, unlike the
        // game's AABB, which compares each with Double.compare.
        return this == o || o instanceof AABB b && b.f_82288_ == f_82288_ && b.f_82289_ == f_82289_ && b.f_82290_ == f_82290_ && b.f_82291_ == f_82291_ && b.f_82292_ == f_82292_ && b.f_82293_ == f_82293_;
    }
    @Override public int hashCode() { return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_); }
    @Override public String toString() { return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]"; }
}
