/*
 * Plays client-side particle effects received as SpellNetwork.Effect, each becoming a Visual that
 * either sweeps a wave outward or builds a rain circle for a set number of ticks. add appends a
 * visual, and tick advances all of them, removing each one when its age reaches its duration. Both
 * clear the list whenever the client level object changes. Entries are not keyed, so they cannot
 * be replaced or ended early.
 */
package dev.brilato.client;

import dev.brilato.BrilaTo;
import dev.brilato.SpellNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public final class ClientEffects {
    /**
     * A plain list, so duplicate effects each play separately, in the order they arrived.
     */
    static final List<Visual> ACTIVE = new ArrayList<>();
    private static ClientLevel previousLevel;

    private ClientEffects() {}

    public static void reset() {
        ACTIVE.clear();
        previousLevel = null;
    }

    public static void add(SpellNetwork.Effect effect) {
        var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        if (previousLevel != minecraft.f_91073_) {
            ACTIVE.clear();
            previousLevel = minecraft.f_91073_;
        }
        ACTIVE.add(new Visual(effect));
    }

    public static void tick(Minecraft minecraft) {
        if (previousLevel != minecraft.f_91073_) {
            ACTIVE.clear();
            previousLevel = minecraft.f_91073_;
        }
        // The level check comes first so that leaving a level still clears the list; a paused game
        // does not age effects.
        if (minecraft.f_91073_ == null || minecraft.m_91104_()) return;
        ACTIVE.removeIf(visual -> visual.tick(minecraft.f_91073_));
    }

    static final class Visual {
        final boolean rain;
        final int duration;
        final Vec3 origin;
        final float yaw;
        int age;

        Visual(SpellNetwork.Effect effect) {
            duration = effect.duration();
            rain = effect.rain();
            origin = effect.origin();
            yaw = effect.yaw();
            age = effect.age();
        }

        boolean tick(ClientLevel level) {
            var minecraft = Minecraft.m_91087_();
            // Particles are skipped beyond 128 blocks from the player, but age still advances so
            // the effect ends on time.
            boolean near = minecraft.f_91074_ != null
                    && minecraft.f_91074_.m_20238_(origin) < 128.0 * 128.0;
            if (near) {
                if (rain) rain(level);
                else wave(level);
            }
            age++;
            return age >= duration;
        }

        void wave(ClientLevel level) {
            // The front grows one block per tick up to 16, and flames trail it by 2 to 3.5 blocks.
            double travel = Math.min(16.0, (age + 1) * 1.0);
            double facing = Math.toRadians(yaw);
            // 111 directions span the half circle centred on yaw, where yaw 0 points to +Z; three
            // lanes are stacked 0.65 blocks apart vertically.
            for (int i = 0; i <= 110; i++) {
                double angle = facing - Math.PI / 2 + Math.PI * i / 110.0;
                double x = -Math.sin(angle), z = Math.cos(angle);
                for (int lane = 0; lane < 3; lane++) {
                    double distance = Math.max(0, travel - 2 - level.f_46441_.m_188500_() * 1.5);
                    particle(level, origin.f_82479_ + x * distance,
                            origin.f_82480_ + lane * 0.65 + level.f_46441_.m_188500_() * 0.4,
                            origin.f_82481_ + z * distance, x * 0.55, 0.02, z * 0.55);
                }
            }
        }

        void rain(ClientLevel level) {
            // The ground ring radius grows from 1.28 blocks at age 0 to 8 at age 80, for example
            // 4.64 at age 40.
            double stage = 0.16 + 0.84 * Math.min(1, age / 80.0);
            for (int i = 0; i < 8; i++) {
                double theta = level.f_46441_.m_188500_() * Math.PI * 2;
                double radius = 8.0 * stage;
                particle(level, origin.f_82479_ + Math.cos(theta) * radius, origin.f_82480_ + 0.06,
                        origin.f_82481_ + Math.sin(theta) * radius, 0, 0.04, 0);
            }
            // Drops begin only once the ring has reached full size.
            if (age < 80) return;
            for (int i = 0; i < 90; i++) {
                double theta = level.f_46441_.m_188500_() * Math.PI * 2;
                // Taking the square root of a uniform number spreads the drops evenly over the
                // disc's area instead of clustering them at the centre.
                double radius = Math.sqrt(level.f_46441_.m_188500_()) * 8.0;
                particle(level, origin.f_82479_ + Math.cos(theta) * radius,
                        origin.f_82480_ + 14 + level.f_46441_.m_188500_() * 2,
                        origin.f_82481_ + Math.sin(theta) * radius, 0,
                        -1.35 - level.f_46441_.m_188500_() * 0.4, 0);
            }
            // From age 80 on, every 20 ticks a burst of 48 rising particles splashes across the
            // disc.
            if ((age - 80) % 20 == 0) {
                for (int i = 0; i < 48; i++) {
                    double theta = level.f_46441_.m_188500_() * Math.PI * 2;
                    double radius = Math.sqrt(level.f_46441_.m_188500_()) * 8.0;
                    particle(level, origin.f_82479_ + Math.cos(theta) * radius, origin.f_82480_ + 0.12,
                            origin.f_82481_ + Math.sin(theta) * radius, 0, 0.18, 0);
                }
            }
        }

        private static void particle(ClientLevel level, double x, double y, double z,
                                     double vx, double vy, double vz) {
            level.m_6493_(BrilaTo.GOLD_FLAME.get(), true, x, y, z, vx, vy, vz);
        }
    }
}
