// Stand-in for net.minecraft.core.BlockPos of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BlockPos extends Vec3i {
    private static final long MASK_X = (1L << 26) - 1, MASK_Y = (1L << 12) - 1, MASK_Z = (1L << 26) - 1;

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.m_123341_(), v.m_123342_(), v.m_123343_()); }

    public static long m_121882_(int x, int y, int z) { return (x & MASK_X) << 38 | (y & MASK_Y) | (z & MASK_Z) << 12; }
    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }
    public long m_121878_() { return m_121882_(m_123341_(), m_123342_(), m_123343_()); }

    public static BlockPos m_274446_(Position p) { return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_()); }
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    @Override public BlockPos m_7494_() { return m_6630_(1); }
    @Override public BlockPos m_6630_(int n) { return n == 0 ? this : new BlockPos(m_123341_(), m_123342_() + n, m_123343_()); }
    @Override public BlockPos m_7495_() { return new BlockPos(m_123341_(), m_123342_() - 1, m_123343_()); }
    @Override public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
    public BlockPos m_121945_(Direction d) { return m_7918_(d.m_122429_(), d.m_122436_().m_123342_(), d.m_122431_()); }
    public BlockPos m_121996_(Vec3i v) { return m_7918_(-v.m_123341_(), -v.m_123342_(), -v.m_123343_()); }
    public BlockPos m_175288_(int y) { return new BlockPos(m_123341_(), y, m_123343_()); }
    public BlockPos m_7949_() { return this; }

    /** betweenClosed: every position of the box spanned by the two corners, x fastest, then y, then z. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), y0 = Math.min(a.m_123342_(), b.m_123342_()), z0 = Math.min(a.m_123343_(), b.m_123343_());
        int x1 = Math.max(a.m_123341_(), b.m_123341_()), y1 = Math.max(a.m_123342_(), b.m_123342_()), z1 = Math.max(a.m_123343_(), b.m_123343_());
        List<BlockPos> out = new ArrayList<>();
        // Each position is a new BlockPos in a list built up front, whereas Minecraft yields one
        // MutableBlockPos moved in place. In the game a kept position must be copied with m_7949_,
        // which this stub does not require.
        for (int z = z0; z <= z1; z++) for (int y = y0; y <= y1; y++) for (int x = x0; x <= x1; x++) out.add(new BlockPos(x, y, z));
        return out;
    }

    /** withinManhattan: positions within the given reach on each axis, nearest (by Manhattan distance) first. */
    public static Iterable<BlockPos> m_121925_(BlockPos center, int rx, int ry, int rz) {
        // The whole set is built and sorted up front as new BlockPos values, whereas Minecraft
        // walks the positions lazily with one reused MutableBlockPos.
        List<BlockPos> out = new ArrayList<>();
        int max = rx + ry + rz;
        for (int dx = -rx; dx <= rx; dx++) for (int dy = -ry; dy <= ry; dy++) for (int dz = -rz; dz <= rz; dz++)
            if (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) <= max) out.add(center.m_7918_(dx, dy, dz));
        out.sort(Comparator.comparingInt(p -> Math.abs(p.m_123341_() - center.m_123341_()) + Math.abs(p.m_123342_() - center.m_123342_()) + Math.abs(p.m_123343_() - center.m_123343_())));
        return out;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        @Override public BlockPos m_7494_() { return m_6630_(1); }
        @Override public BlockPos m_6630_(int n) { return new BlockPos(m_123341_(), m_123342_() + n, m_123343_()); }
        @Override public BlockPos m_7495_() { return new BlockPos(m_123341_(), m_123342_() - 1, m_123343_()); }
        @Override public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
        @Override public BlockPos m_7949_() { return new BlockPos(this); }

        public MutableBlockPos m_122178_(int x, int y, int z) { m_142451_(x); m_142448_(y); m_142443_(z); return this; }
        public MutableBlockPos m_122169_(double x, double y, double z) { return m_122178_((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
        public MutableBlockPos m_122159_(Vec3i v, Direction d) {
            return m_122178_(v.m_123341_() + d.m_122429_(), v.m_123342_() + d.m_122436_().m_123342_(), v.m_123343_() + d.m_122431_());
        }
        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return m_122178_(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
        @Override public MutableBlockPos m_142451_(int x) { super.m_142451_(x); return this; }
        @Override public MutableBlockPos m_142448_(int y) { super.m_142448_(y); return this; }
        @Override public MutableBlockPos m_142443_(int z) { super.m_142443_(z); return this; }
    }
}
