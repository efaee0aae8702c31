/*
 * Keeps the client-side particle animations for blade spells, keyed by effect id, and also works
 * out a dimming factor from them. Network effects enter through add, which creates, replaces,
 * removes or steers a Visual depending on its kind. tick advances every visual once per client
 * tick and drops each one whose age reaches its lifetime. Both add and tick empty the map whenever
 * the client level object changes, so visuals never carry over into another level. darkness reads
 * the same map that tick updates and uses the partial tick to smooth ages between ticks.
 */
package dev.brilato.client;

import dev.brilato.ArcaneConfig;
import dev.brilato.BladeMath;
import dev.brilato.DurationMath;
import dev.brilato.FlameBarrageMath;
import dev.brilato.BrilaTo;
import dev.brilato.SpellNetwork;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public final class BladeVisuals {
    /**
     * Insertion order is kept, so iteration in tick and darkness follows the order in which ids
     * were added.
     */
    static final Map<Integer, Visual> ACTIVE = new LinkedHashMap<>();
    /**
     * The level this map belongs to, compared by identity, so a new level object, or null after
     * leaving, empties the map.
     */
    private static ClientLevel lastLevel;

    private BladeVisuals() {}

    public static void reset() {
        ACTIVE.clear();
        lastLevel = null;
    }

    public static void add(SpellNetwork.BladeEffect effect) {
        var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        if (lastLevel != minecraft.f_91073_) {
            ACTIVE.clear();
            lastLevel = minecraft.f_91073_;
        }
        // Kind 9 only steers an existing kind 8 visual. previous is set to the old position so the
        // next trail segment starts there, and the visual keeps its age and lifetime. A kind 9 for
        // an unknown id, or for a visual of another kind, is dropped.
        if (effect.kind() == 9) {
            var existing = ACTIVE.get(effect.id());
            if (existing != null && existing.kind == 8) {
                existing.previous = existing.pos;
                existing.pos = effect.origin();
                existing.forward = effect.direction().m_82541_();
            }
            return;
        }
        // Kind 4 ends the visual for this id early and adds nothing.
        if (effect.kind() == 4) {
            ACTIVE.remove(effect.id());
            return;
        }
        // Removing first moves a replaced kind 3 visual to the end of the iteration order. For
        // other kinds, put overwrites the entry in place; either way the old visual's age is lost.
        if (effect.kind() == 3) ACTIVE.remove(effect.id());
        ACTIVE.put(effect.id(), new Visual(effect));
    }

    public static void tick(Minecraft minecraft) {
        if (minecraft.f_91073_ != lastLevel) {
            ACTIVE.clear();
            lastLevel = minecraft.f_91073_;
        }
        // The level check runs before this guard, so leaving a level still clears the map; while
        // paused, no visual ages.
        if (minecraft.f_91073_ == null || minecraft.m_91104_()) return;
        // Visual.tick returns true once the visual has outlived its lifetime, so removal happens
        // in the same pass that advances it.
        ACTIVE.values().removeIf(visual -> visual.tick(minecraft.f_91073_));
    }

    /** Dimming factor at a point from nearby barrage and fire-rain visuals. */
    static float darkness(Vec3 eye, float delta) {
        // This keeps the strongest contribution rather than a sum, so overlapping visuals never
        // dim more than the single darkest one.
        float strongest = 0;
        for (var visual : ACTIVE.values()) {
            // Barrage dimming is full within 160 blocks of the origin and falls to zero at 192; at
            // 176 blocks, near is 0.5. It is capped at 0.25, ramps in over the first 20 ticks and
            // fades over the last 40 ticks of the kind 7 lifetime set in Visual.tick.
            if (visual.kind == 7) {
                float near = (float) Math.max(0, Math.min(1, (192 - eye.m_82554_(visual.origin)) / 32.0));
                float age = visual.age + delta;
                strongest = Math.max(strongest, 0.25f * near * Math.min(1, age / 20f)
                        * Math.max(0, Math.min(1, (ArcaneConfig.CHARGE.get() + FlameBarrageMath.firingTicks(visual.enchantLevel) + 60 - age) / 40f)));
                continue;
            }
            // Fire rain uses horizontal distance only. With coverage 40 it is full within 72
            // blocks and zero beyond 136. It ramps in over 40 ticks and fades over the final
            // SKY_FADE ticks of the kind 1 lifetime, reaching zero just as the visual expires.
            if (visual.kind != 1) continue;
            double dx = eye.f_82479_ - visual.origin.f_82479_;
            double dz = eye.f_82481_ - visual.origin.f_82481_;
            float near = (float) Math.max(0, Math.min(1, (visual.coverage + 96 - Math.hypot(dx, dz)) / 64.0));
            float age = visual.age + delta;
            float ramp = near * Math.min(1, age / 40f);
            ramp *= Math.max(0, Math.min(1, (200 + DurationMath.fireRain(visual.enchantLevel) + DurationMath.SKY_FADE - age) / (float) DurationMath.SKY_FADE));
            strongest = Math.max(strongest, ramp);
        }
        return strongest;
    }

    /**
     * One animated effect, where kind selects both the motion and the lifetime in tick. coverage
     * is a radius for kinds 1 and 7 and the travel distance for kind 8. origin stays fixed while
     * pos moves, and previous holds the position at the start of the current tick.
     */
    static final class Visual {
        final int kind, enchantLevel;
        final float coverage, roll;
        final Vec3 origin, side, normal;
        Vec3 forward, pos, previous;
        int age;

        Visual(SpellNetwork.BladeEffect effect) {
            coverage = effect.coverage();
            roll = effect.roll();
            enchantLevel = effect.enchantLevel();
            kind = effect.kind();
            origin = effect.origin();
            pos = origin;
            previous = origin;
            // A zero direction falls back to +Z, so normalizing never divides by zero and the
            // frame below stays defined.
            forward = effect.direction().m_82556_() > 0 ? effect.direction().m_82541_() : new Vec3(0, 0, 1);
            // yaw is chosen so that horizontal is perpendicular to the horizontal part of forward:
            // for forward (0,0,1), yaw is 0 and horizontal is (1,0,0). A vertical forward also
            // gives yaw 0, which still yields a perpendicular vector.
            double yaw = Math.atan2(-forward.f_82479_, forward.f_82481_);
            Vec3 horizontal = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
            Vec3 vertical = forward.m_82537_(horizontal).m_82541_();
            // side is horizontal rotated by roll around forward, and normal completes a
            // right-angled frame. wave spreads its flames in the forward–side plane and stacks its
            // lanes along normal.
            side = horizontal.m_82490_(Math.cos(effect.roll())).m_82549_(vertical.m_82490_(Math.sin(effect.roll())));
            normal = forward.m_82537_(side).m_82541_();
            // Starting from the received age lets a visual begin part-way through its animation.
            age = effect.age();
        }

        boolean tick(ClientLevel level) {
            // This is set first so every trail drawn in this tick interpolates from where the
            // visual was before it moves.
            previous = pos;
            var minecraft = Minecraft.m_91087_();
            // Comparing squared distance with 220 squared avoids a square root. Beyond that range
            // no particles spawn, but motion and aging go on.
            boolean near = minecraft.f_91074_ != null && minecraft.f_91074_.m_20238_(pos) < 220.0 * 220.0;
            if (kind == 0 && near) {
                wave(level);
            }
            // The barrage charge ring is drawn every third tick: 16 points in the plane across
            // forward, turning 0.055 radians per tick. Its radius grows to coverage after 0.8 of
            // CHARGE ticks.
            if (kind == 7 && near && age % 3 == 0) {
                Vec3 up = new Vec3(0, 1, 0);
                Vec3 right = forward.m_82537_(up).m_82541_();
                // When forward is nearly vertical, its cross product with up is nearly zero, so +X
                // stands in as the right axis.
                if (right.m_82556_() < 0.01) right = new Vec3(1, 0, 0);
                Vec3 down = right.m_82537_(forward).m_82541_();
                double current = coverage * Math.min(1, (age + 1)
                        / (ArcaneConfig.CHARGE.get() * 0.8));
                for (int i = 0; i < 16; i++) {
                    double theta = age * 0.055 + i * Math.PI / 8;
                    particle(level, origin.m_82549_(right.m_82490_(Math.cos(theta) * current))
                            .m_82549_(down.m_82490_(Math.sin(theta) * current)), forward.m_82490_(0.025));
                }
            }
            // Kind 12 holds still for 80 ticks while a spherical shell grows to radius 16. After
            // that it moves 4.8 per tick and its particles drift backward. Picking y uniformly in
            // [-1, 1] together with a uniform angle spreads the points evenly over the sphere.
            if (kind == 12) {
                if (age >= 80) pos = pos.m_82549_(forward.m_82490_(4.8));
                if (near && age % 2 == 0) {
                    double radius = 16 * Math.min(1, age / 80.0);
                    for (int i = 0; i < 8; i++) {
                        double theta = level.f_46441_.m_188500_() * Math.PI * 2;
                        double y = level.f_46441_.m_188500_() * 2 - 1;
                        double horizontal = Math.sqrt(1 - y * y);
                        Vec3 direction = new Vec3(Math.cos(theta) * horizontal, y, Math.sin(theta) * horizontal);
                        Vec3 velocity = direction.m_82490_(0.1)
                                .m_82549_(age >= 80 ? forward.m_82490_(-0.3) : Vec3.f_82478_);
                        particle(level, pos.m_82549_(direction.m_82490_(radius)), velocity);
                    }
                }
            }
            // Kinds 10, 8 and 6 move pos along forward and fill the segment from previous to pos
            // with particles, so fast motion still leaves a continuous trail.
            if (kind == 10) {
                pos = pos.m_82549_(forward.m_82490_(4.8));
                if (near) for (int i = 0; i < 3; i++) {
                    particle(level, previous.m_165921_(pos, i / 3.0), forward.m_82490_(-0.08));
                }
            }
            if (kind == 8) {
                pos = pos.m_82549_(forward.m_82490_(ArcaneConfig.SWORD_SPEED.get()));
                if (near) for (int i = 0; i < 3; i++) {
                    Vec3 wisp = previous.m_165921_(pos, i / 3.0).m_82520_(
                            (level.f_46441_.m_188500_() - .5) * .18,
                            (level.f_46441_.m_188500_() - .5) * .18,
                            (level.f_46441_.m_188500_() - .5) * .18);
                    particle(level, wisp, forward.m_82490_(-0.12));
                }
            }
            // Kind 6 advances only during its first 5 ticks, 8 blocks in total, then stays put
            // until its 12-tick lifetime ends.
            if (kind == 6 && age < 5) {
                pos = pos.m_82549_(forward.m_82490_(1.6));
                if (near) for (int i = 0; i < 16; i++) {
                    double ahead = level.f_46441_.m_188500_();
                    Vec3 flame = previous.m_165921_(pos, ahead).m_82520_(
                            (level.f_46441_.m_188500_() - .5) * .7,
                            level.f_46441_.m_188500_() * 1.2,
                            0);
                    particle(level, flame, forward.m_82490_(-0.15).m_82520_(0, .05, 0));
                }
            }
            if (kind == 2) {
                // The orb falls by BladeMath.orbFall(age) each tick, and its particles sit 0.4
                // above the path.
                pos = pos.m_82520_(0, -BladeMath.orbFall(age), 0);
                if (near) for (int i = 0; i < 12; i++) {
                    particle(level, previous.m_165921_(pos, i / 12.0).m_82520_(0, 0.4, 0), new Vec3(0, 0.1, 0));
                }
            }
            if (kind == 3 && near) impact(level);
            // The fire rain ring has 10 points at origin height; it spreads to coverage over 200
            // ticks while slowly turning.
            if (kind == 1 && near && age % 3 == 0) {
                double spread = coverage * Math.min(1, age / 200.0);
                for (int i = 0; i < 10; i++) {
                    double radians = age * 0.009 + i * Math.PI / 5;
                    Vec3 sky = origin.m_82520_(Math.cos(radians) * spread, 0, Math.sin(radians) * spread);
                    particle(level, sky, new Vec3(0, -0.01, 0));
                }
            }
            // Lifetime is in ticks. Kinds 1 and 7 match the fade windows in darkness. Kind 8 lasts
            // long enough to cover coverage at SWORD_SPEED, plus two ticks: coverage 30 at speed 4
            // gives ceil(7.5) + 2 = 10. Any other kind, including 3, lasts 25.
            int lifetime = switch (kind) {
                case 0 -> 16;
                case 1 -> 200 + DurationMath.fireRain(enchantLevel) + DurationMath.SKY_FADE;
                case 6 -> 12;
                case 7 -> ArcaneConfig.CHARGE.get()
                        + FlameBarrageMath.firingTicks(enchantLevel) + 60;
                case 8 -> (int) Math.ceil(coverage / ArcaneConfig.SWORD_SPEED.get()) + 2;
                case 10 -> 80;
                case 12 -> 165;
                case 2 -> 190;
                default -> 25;
            };
            // Age is incremented after drawing, so a visual created at age 0 draws its age-0 frame
            // once and is removed on the tick where age reaches its lifetime.
            age++;
            return age >= lifetime;
        }

        void wave(ClientLevel level) {
            // The front moves 4 blocks per tick up to 64, reached at age 15 just before the
            // 16-tick lifetime ends. Flames sit 4 to 5.2 blocks behind it, so at age 0 every flame
            // is at origin.
            double travel = Math.min(64, (age + 1) * 4);
            // 181 directions sweep the half circle from -side through forward to +side, and three
            // lanes are offset along normal by -0.7, 0 and 0.7.
            for (int i = 0; i <= 180; i++) {
                double angle = -Math.PI / 2 + Math.PI * i / 180.0;
                Vec3 dir = forward.m_82490_(Math.cos(angle)).m_82549_(side.m_82490_(Math.sin(angle)));
                for (int lane = -1; lane <= 1; lane++) {
                    double distance = Math.max(0, travel - 4 - level.f_46441_.m_188500_() * 1.2);
                    Vec3 flame = origin.m_82549_(dir.m_82490_(distance)).m_82549_(normal.m_82490_(lane * 0.7));
                    particle(level, flame, dir.m_82490_(1.0));
                }
            }
        }

        void impact(ClientLevel level) {
            // Only age 0 gets a burst of 150 flames, scattered within 1.2 blocks and each thrown
            // outward along its own angle.
            if (age == 0) for (int i = 0; i < 150; i++) {
                double theta = level.f_46441_.m_188500_() * Math.PI * 2;
                double radius = level.f_46441_.m_188500_() * 1.2;
                Vec3 flame = origin.m_82520_(Math.cos(theta) * radius, 0.2, Math.sin(theta) * radius);
                particle(level, flame, new Vec3(Math.cos(theta) * level.f_46441_.m_188500_() * .7,
                        level.f_46441_.m_188500_() * .45, Math.sin(theta) * level.f_46441_.m_188500_() * .7));
            }
            // For the first 14 ticks, a ring of 36 points spaced 10 degrees apart expands from
            // radius 0 to 8 blocks.
            if (age < 14) {
                double radius = age / 13.0 * 8;
                for (int i = 0; i < 36; i++) {
                    double angle = i * Math.PI / 18;
                    particle(level, origin.m_82520_(Math.cos(angle) * radius, 0.15, Math.sin(angle) * radius),
                            new Vec3(0, 0.02, 0));
                }
            }
        }
    }

    /**
     * Every particle these visuals spawn goes through here, so all of them use the GOLD_FLAME
     * type.
     */
    static void particle(ClientLevel level, Vec3 position, Vec3 velocity) {
        level.m_6493_(BrilaTo.GOLD_FLAME.get(), true,
                position.f_82479_, position.f_82480_, position.f_82481_,
                velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
    }
}
