/*
 * Computes tick offsets and points along a flight path from an origin to a raised point, and
 * samples a trail behind the current point. `position` maps a 0–1 progress to a three-segment
 * path. It reverses progress when retracting. `top` is an offset from `origin`, not an absolute
 * point: its horizontal length and height are measured directly and added to `origin`. `trail`
 * calls `position` at ever earlier progress values to build a polyline. All methods are static and
 * keep no state.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class SaintFlightPath {
    /**
     * Scales the slot by 260/35 and rounds; negative slots count as 0. For example, slot 1 gives
     * 7.43 → 7, and slot 35 gives 260.
     */
    public static int delay(int slot) {
        return (int) Math.round(Math.max(0, slot) * 260.0 / 35.0);
    }

    public static int batchTicks(int batch) {
        // Batch 1 (or anything below it) gives 100 ticks; batch 3 gives 100 + delay(2) = 100 + 15
        // = 115.
        return 100 + delay(Math.max(0, batch - 1));
    }

    public static Vec3 position(Vec3 origin, Vec3 top, double progress, boolean retracting) {
        return position(origin, top, progress, retracting, 64.0);
    }

    // Path from the top point: a level run inward, a quarter-circle bend downward, then a straight descent to the origin.
    public static Vec3 position(Vec3 origin, Vec3 top, double progress, boolean retracting, double groveRadius) {
        // The result is clamped to [0,1], so progress outside that range pins the point to an end
        // of the path.
        double completed = Math.max(0.0, Math.min(1.0, retracting ? 1.0 - progress : progress));
        // The radius is clamped to 64..256, so trail's default of 16 becomes 64 here.
        double grove = Math.max(64.0, Math.min(256.0, groveRadius));
        double horizontal = Math.hypot(top.f_82479_, top.f_82481_);
        // Height is at least grove + 32, so the final straight segment is always at least 32 long.
        double vertical = Math.max(grove + 32.0, top.f_82480_);
        Vec3 departure = new Vec3(top.f_82479_, 0.0, top.f_82481_).m_82541_();
        double level = Math.max(0.0, horizontal - grove);
        double curve = Math.PI * grove / 2.0;
        double climb = vertical - grove;
        // Example: horizontal 100, top height 80, grove 64 gives vertical 96, level 36, curve
        // ≈100.53, climb 32 and path ≈168.53. At progress 0.5 the distance is ≈84.27, which falls
        // in the bend at angle (84.27 − 36)/64 ≈ 0.754 rad.
        double path = level + curve + climb;
        double distance = completed * path;
        if (distance <= level) {
            // Level run: the horizontal offset shrinks from `horizontal` to `grove` while the
            // height stays at `vertical`.
            return origin.m_82549_(departure.m_82490_(horizontal - distance)).m_82520_(0.0, vertical, 0.0);
        }
        if (distance <= level + curve) {
            // As the angle goes from 0 to π/2, the horizontal offset drops from `grove` to 0 and
            // the height drops from `vertical` to `vertical − grove`.
            double angle = (distance - level) / grove;
            return origin.m_82549_(departure.m_82490_(grove * (1.0 - Math.sin(angle)))).m_82520_(0.0, vertical - grove + grove * Math.cos(angle), 0.0);
        }
        // Straight descent; the height is clamped at the origin's, so rounding past the end never
        // goes below it.
        return origin.m_82520_(0.0, Math.max(0.0, climb - (distance - level - curve)), 0.0);
    }

    public static List<Vec3> trail(Vec3 origin, Vec3 top, double progress, boolean retracting, double length) {
        return trail(origin, top, progress, retracting, length, 16.0);
    }

    // Walks backwards along the path until the requested length is covered.
    public static List<Vec3> trail(Vec3 origin, Vec3 top, double progress, boolean retracting, double length, double groveRadius) {
        ArrayList<Vec3> positions = new ArrayList<>();
        Vec3 current = position(origin, top, progress, retracting, groveRadius);
        positions.add(current);
        double accumulated = 0.0;
        // Each step moves back 1/256 of the whole progress range, so the trail can never reach
        // back past progress 0.
        int samples = 256;
        for (int index = 1; index <= samples; ++index) {
            double earlier = Math.max(0.0, progress - index / (double) samples);
            Vec3 previous = position(origin, top, earlier, retracting, groveRadius);
            double segment = previous.m_82554_(current);
            // Zero-length steps, such as those on clamped parts of the path, are skipped without
            // adding a duplicate point.
            if (segment > 0.0) {
                if (accumulated + segment >= length) {
                    // Interpolates the last point so the summed segment lengths equal `length`
                    // exactly. If length ≤ 0, this adds a copy of the current point.
                    positions.add(current.m_165921_(previous, (length - accumulated) / segment));
                    return positions;
                }
                positions.add(previous);
                accumulated += segment;
                current = previous;
            }
            // Once progress 0 is sampled, the trail ends even if it is shorter than `length`.
            if (earlier == 0.0) {
                break;
            }
        }
        return positions;
    }

    private SaintFlightPath() {
    }
}
