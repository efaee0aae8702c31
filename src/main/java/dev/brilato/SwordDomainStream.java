/*
 * Moves a set of blades as one stream at a target. The constructor ranks the blades nearest a
 * point 15 units behind the aim into lanes. advance() steps the shared age and steers the aim.
 * position() gives each lane's point for that age: first a curve from the blade's start into
 * place, then a straight flight, with lanes leaving eight per tick.
 */
package dev.brilato;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

final class SwordDomainStream {
    private static final int GATHER_TICKS = 10;
    private static final int LANES_PER_TICK = 8;

    private final LivingEntity target;
    private final Vec3 direction;
    private final Vec3 side;
    private final Vec3 up;
    private final Vec3[] starts;
    private final Vec3[] tangents;
    private final int[] lane;
    private final int lastDelay;
    private Vec3 aim;
    private int age;

    SwordDomainStream(
            LivingEntity target,
            Vec3 origin,
            Vec3 fallback,
            Vec3[] starts,
            Vec3[] tangents,
            int count,
            int limit
    ) {
        this.target = target;
        this.aim = target.m_20191_().m_82399_();
        // Scaling y by 0 keeps only the horizontal heading. A near-zero result falls back to the
        // fallback vector's horizontal part, and then to +z.
        Vec3 resolved = aim.m_82546_(origin).m_82542_(1.0, 0.0, 1.0).m_82541_();
        if (resolved.m_82556_() < .01) {
            resolved = fallback.m_82542_(1.0, 0.0, 1.0).m_82541_();
        }
        this.direction = resolved.m_82556_() > .01 ? resolved : new Vec3(0.0, 0.0, 1.0);
        this.side = new Vec3(-direction.f_82481_, 0.0, direction.f_82479_);
        this.up = new Vec3(0.0, 1.0, 0.0);
        Vec3 wave = aim.m_82546_(direction.m_82490_(15.0));
        // The nearest blades get the lowest lanes and leave first; only limit blades are kept.
        List<Integer> selected = IntStream.range(0, count).boxed().sorted(Comparator
                        .comparingDouble(index -> starts[index].m_82557_(wave)))
                .limit(limit)
                .toList();
        this.starts = starts.clone();
        this.tangents = tangents.clone();
        lane = new int[count];
        Arrays.fill(lane, -1);
        for (int index = 0; index < selected.size(); index++) lane[selected.get(index)] = index;
        // With 20 lanes this is 19 / 8 = 2; with none it is -1 / 8, which truncates to 0.
        lastDelay = (selected.size() - 1) / LANES_PER_TICK;
    }

    boolean active() {
        // The stream stays active until the last batch has curved in for 10 ticks and flown
        // straight for 11; with lastDelay 2 that is through age 23.
        return age <= GATHER_TICKS + lastDelay + 11;
    }

    boolean includes(int bladeIndex) {
        return bladeIndex < lane.length && lane[bladeIndex] >= 0;
    }

    boolean piercing(int bladeIndex) {
        // Expects an included blade. Lane 9 is in batch 1, so it pierces from age 11 to 22.
        int elapsed = age - lane[bladeIndex] / LANES_PER_TICK - GATHER_TICKS;
        return elapsed >= 0 && elapsed <= 11;
    }

    void advance() {
        age++;
        // The aim tracks the target only before age 17, easing 0.36 of the way toward its point,
        // led by 1.5 times its motion.
        if (age < GATHER_TICKS + 7 && target.m_6084_()) {
            aim = aim.m_165921_(target.m_20191_().m_82399_().m_82549_(target.m_20184_().m_82490_(1.5)), .36);
        }
    }

    Vec3 position(int bladeIndex) {
        int index = lane[bladeIndex];
        // Lanes are spread on a golden-angle spiral around the stream axis.
        double angle = index * 2.399963;
        // Every seventh lane stays near the axis at 0.11; the others sit between 0.36 and 1.04,
        // e.g. lane 3 at 0.87.
        double ring = index % 7 == 0 ? .11 : .36 + index % 5 * .17;
        Vec3 offset = side.m_82490_(Math.cos(angle) * ring)
                .m_82549_(up.m_82490_(Math.sin(angle) * ring));
        Vec3 lead = aim.m_82546_(direction.m_82490_(15.0)).m_82549_(offset);
        int delay = index / LANES_PER_TICK;
        int localAge = age - delay;
        if (localAge >= GATHER_TICKS) {
            return lead.m_82549_(direction.m_82490_((localAge - GATHER_TICKS) * 2.9));
        }
        // Later batches have a negative local age, which is clamped to 0, so they wait at their
        // start.
        double progress = Math.max(0.0, Math.min(1.0, localAge / (double) GATHER_TICKS));
        double inverse = 1.0 - progress;
        Vec3 start = starts[bladeIndex];
        Vec3 control = start.m_82549_(tangents[bladeIndex].m_82490_(Math.min(8.0, start.m_82554_(lead) * .28)));
        // 9.67 is about 2.9 × 10 / 3, so the curve ends moving 2.9 per tick along the direction,
        // matching the speed of the straight flight.
        Vec3 approach = lead.m_82546_(direction.m_82490_(9.67));
        // Cubic Bezier from the blade's start to its place in the stream.
        return start.m_82490_(inverse * inverse * inverse)
                .m_82549_(control.m_82490_(3.0 * inverse * inverse * progress))
                .m_82549_(approach.m_82490_(3.0 * inverse * progress * progress))
                .m_82549_(lead.m_82490_(progress * progress * progress));
    }
}
