/*
 * Builds and caches, once per server level, a set of pillar and chain blocks arranged around a
 * lake centred on (axisX, 0), where axisX comes from SwordPlain. It also records the highest
 * architecture block in each x/z column. Six pillars stand on a ring of radius 128. Each pillar
 * sends three chains up toward points near the ring's centre. The first call to block or top for a
 * level builds everything, and later calls reuse the cached result. floor is a separate pure
 * function that gives the lake bed height for a distance from the centre.
 */
package dev.brilato;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** Deterministic pillar and chain architecture around the world sword lake. */
public final class WorldSwordLake {
    public static final int WATER_Y = 32;
    /**
     * blocks maps absolute positions to states. tops maps a column key, built from x and z with y
     * fixed at 0, to the greatest y of any block in that column.
     */
    private record Architecture(Map<BlockPos, BlockState> blocks, Map<Long, Integer> tops) {}
    /**
     * Weak keys let a level's architecture be dropped once the level itself is no longer
     * reachable.
     */
    private static final Map<ServerLevel, Architecture> ARCHITECTURE = new WeakHashMap<>();

    /** Smooth depression shape blended into the surrounding terrain near the rim. */
    public static int floor(double radius, int terrainY) {
        // The depth grows with the square of the distance, from 0 at the centre to 64 at radius
        // 128 and beyond.
        double centre = Math.max(0, Math.min(1, radius / 128));
        double chasm = 64 * centre * centre;
        // blend is 0 inside radius 112 and 1 from radius 128 outward, so only the outer 16-block
        // band mixes in the terrain.
        double blend = Math.max(0, Math.min(1, (radius - 112) / 16));
        blend = blend * blend * (3 - 2 * blend);
        // Example: radius 120 and terrainY 80 give chasm 56.25 and blend 0.5, so 28.125 + 40 =
        // 68.125, which rounds to 68.
        return (int) Math.round(chasm * (1 - blend) + terrainY * blend);
    }

    public static BlockState block(ServerLevel level, BlockPos pos) {
        // Returns null for positions holding no architecture block.
        return architecture(level).blocks().get(pos);
    }

    /** Highest architecture block in the column, or -1 where the column has none. */
    public static int top(ServerLevel level, int x, int z) {
        return architecture(level).tops().getOrDefault(BlockPos.m_121882_(x, 0, z), -1);
    }

    private static Architecture architecture(ServerLevel level) {
        // computeIfAbsent builds the architecture only on the first request for each level.
        return ARCHITECTURE.computeIfAbsent(level, WorldSwordLake::create);
    }

    private static Architecture create(ServerLevel level) {
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        // The seed depends only on the level value and a fixed constant, so rebuilding for the
        // same level repeats the same chain jitter.
        Random random = new Random(level.m_7328_() ^ 0x534F52444C414B45L);
        int axisX = SwordPlain.centerX(level);

        for (int index = 0; index < 6; index++) {
            double angle = Math.PI * index / 3;
            // The pillars sit 60 degrees apart. For example, index 1 lands at (axisX + 64, 111).
            int originX = axisX + (int) Math.round(Math.cos(angle) * 128);
            int originZ = (int) Math.round(Math.sin(angle) * 128);
            int terrain = level.m_7726_().m_8481_().m_214096_(originX, originZ, Heightmap.Types.WORLD_SURFACE_WG, level, level.m_7726_().m_214994_()) - 1;
            // Keeps the base at least at 34, and at least 112 below the limit from m_151558_,
            // which leaves room for the tallest apex (base + 50) and the chains above it.
            int base = Math.min(level.m_151558_() - 112, Math.max(34, terrain));
            // The pillars repeat heights of 44, 47 and 50 above their base, in that order.
            int apex = base + 44 + (index % 3) * 3;
            for (int x = -12; x <= 12; x++) {
                for (int z = -12; z <= 12; z++) {
                    // Each pillar starts 3 blocks below the surface, but never below the level's
                    // lower bound.
                    for (int y = Math.max(level.m_141937_(), base - 3); y <= apex; y++) {
                        double noise = 0.45 * Math.sin(y * 0.19 + index) + 0.25 * Math.cos(y * 0.51 + x / 3.0);
                        // noise lies within ±0.7, so the radius varies with height between 7.5 and
                        // 11.7. This keeps it inside the 25 by 25 loop.
                        double radius = 3 * (3.2 + noise);
                        if (Math.hypot(x, z) > radius) continue;
                        // Trims 0 to 2 blocks from the top of each column in a repeating pattern,
                        // which gives a ragged crown. For example, x=1, z=0 gives 13 mod 3 = 1.
                        int erosion = Math.floorMod(x * 13 + z * 7, 3);
                        if (y <= apex - erosion) blocks.put(new BlockPos(originX + x, y, originZ + z), Blocks.f_50080_.m_49966_());
                    }
                }
            }

            for (int strand = 0; strand < 3; strand++) {
                int shoulder = (strand - 1) * 4;
                // The three strand starts lie 4 blocks apart along the ring's tangent, (-sin,
                // cos), just below the apex.
                BlockPos shore = new BlockPos(originX + (int) Math.round(-Math.sin(angle) * shoulder), apex - 2, originZ + (int) Math.round(Math.cos(angle) * shoulder));
                // This works out to the larger of 275 and apex + 12, capped 18 below the level
                // limit.
                int anchorY = Math.min(level.m_151558_() - 18, Math.max(Math.max(110, apex + 12), 275));
                // Each of the 18 pillar-and-strand pairs takes its own slice, (strand*6 + index +
                // 0.5)/18, of the span between max(110, apex + 12) and anchorY, with ±2 jitter.
                // Example: apex 100 and anchorY 275, strand 1 and index 2 give 112 + 76 = 188, so
                // y is 186 to 190.
                int y = Math.min(anchorY, Math.max(Math.max(110, apex + 12), Math.max(110, apex + 12) + (int) ((anchorY - Math.max(110, apex + 12)) * (strand * 6 + index + 0.5) / 18.0) + random.nextInt(5) - 2));
                double tilt = (strand - 1) * 10 + (index % 3 - 1) * 4;
                // tilt ranges over ±14. Above y 210 it is limited to ±6.
                if (y > 210) tilt = Math.max(-6, Math.min(6, tilt));
                // The offset is applied to both x and z, so the end moves diagonally by about
                // |tilt| blocks. For example, a tilt of 14 gives an offset of 10.
                int ceilingDistance = (int) Math.round(tilt / Math.sqrt(2));
                addChain(level, blocks, shore, new BlockPos(axisX + ceilingDistance, y, ceilingDistance));
            }
        }
        Map<Long, Integer> tops = new HashMap<>();
        // Merging with max leaves each column key holding its highest y.
        for (BlockPos position : blocks.keySet()) tops.merge(BlockPos.m_121882_(position.m_123341_(), 0, position.m_123343_()), position.m_123342_(), Math::max);
        return new Architecture(blocks, tops);
    }

    /**
     * Walks 512 evenly spaced targets along the segment from start to end. The cursor moves one
     * block at a time, along x first, then z, then y, so every step is face-adjacent to the last.
     * Each step lays a 3 by 3 cross-section of chain blocks at right angles to the step's axis.
     */
    private static void addChain(ServerLevel level, Map<BlockPos, BlockState> map, BlockPos start, BlockPos end) {
        BlockPos cursor = start;
        for (int step = 1; step <= 512; step++) {
            double fraction = step / 512.0;
            BlockPos target = BlockPos.m_274561_(start.m_123341_() + (end.m_123341_() - start.m_123341_()) * fraction + 0.5, start.m_123342_() + (end.m_123342_() - start.m_123342_()) * fraction + 0.5, start.m_123343_() + (end.m_123343_() - start.m_123343_()) * fraction + 0.5);
            while (!cursor.equals(target)) {
                Direction.Axis axis;
                if (cursor.m_123341_() != target.m_123341_()) {
                    axis = Direction.Axis.X;
                    cursor = cursor.m_7918_(Integer.signum(target.m_123341_() - cursor.m_123341_()), 0, 0);
                } else if (cursor.m_123343_() != target.m_123343_()) {
                    axis = Direction.Axis.Z;
                    cursor = cursor.m_7918_(0, 0, Integer.signum(target.m_123343_() - cursor.m_123343_()));
                } else {
                    axis = Direction.Axis.Y;
                    cursor = cursor.m_7918_(0, Integer.signum(target.m_123342_() - cursor.m_123342_()), 0);
                }
                // Reaching the world sword ends the whole chain, not just this step.
                if (SwordPlain.isWorldSword(level, cursor)) return;
                // Each chain block is oriented along the axis of the step that placed it.
                BlockState chain = Blocks.f_50184_.m_49966_().m_61124_(ChainBlock.f_55923_, axis);
                for (int a = -1; a <= 1; a++) for (int b = -1; b <= 1; b++) {
                    BlockPos member = axis == Direction.Axis.X ? cursor.m_7918_(0, a, b) : axis == Direction.Axis.Z ? cursor.m_7918_(a, b, 0) : cursor.m_7918_(a, 0, b);
                    // putIfAbsent keeps pillar blocks and earlier chain blocks that are already in
                    // the map.
                    if (!SwordPlain.isWorldSword(level, member)) map.putIfAbsent(member, chain);
                }
            }
        }
    }
}
