/*
 * Maps a technique number, a blade index and an age to blade counts, tick lengths, active windows
 * and positions. count feeds both duration and the angular spacing in blade. launch staggers
 * blades in groups of three, two ticks apart. Each windup value equals the age at which the first
 * blade's active window opens. Technique numbers not tested explicitly fall to a shared default
 * everywhere. Age is a double, so positions move smoothly between whole ticks.
 */
package dev.brilato;

import net.minecraft.world.phys.Vec3;

/** Blade counts, timings and positions for Sword Lord techniques. */
public final class SwordLordTechniqueMath {
    public static int count(int technique, boolean secondPhase) {
        // Technique 8 uses 50 blades in either phase. Untested techniques use 12, or 18 in the
        // second phase.
        if (technique == 8) return 50;
        if (technique == 0) return secondPhase ? 10 : 6;
        if (technique == 1) return secondPhase ? 36 : 24;
        if (technique == 6) return secondPhase ? 144 : 96;
        return secondPhase ? 18 : 12;
    }

    public static int duration(int technique, boolean secondPhase) {
        if (technique == 8) return 66;
        if (technique == 0) return 64;
        // One blade every 4 ticks plus a 30-tick tail: 24 blades give 126 ticks and 36 give 174.
        if (technique == 1) return count(technique, secondPhase) * 4 + 30;
        if (technique == 5) return 80;
        // Launches start after 12 ticks, and 36 more cover the last group's flight. 96 blades give
        // 12 + 32 * 2 + 36 = 112, and 144 blades give 144.
        if (technique == 6) return 12 + (count(technique, secondPhase) + 2) / 3 * 2 + 36;
        return 64;
    }

    public static int windup(int technique) {
        return technique == 8 ? 0 : technique == 0 ? 24 : technique == 1 || technique == 6 ? 12 : technique == 5 ? 8 : 16;
    }
    /**
     * Indices 0 to 2 launch at 12, indices 3 to 5 at 14, and so on.
     */
    public static int launch(int index) { return 12 + index / 3 * 2; }

    public static boolean active(int technique, int index, double age, boolean secondPhase) {
        // Technique 8 opens each blade 12 ticks before its launch slot and keeps it for 32 ticks.
        // Technique 1 gives blade i a 14-tick window starting at 12 + 4i.
        if (technique == 8) return age >= launch(index) - 12 && age < launch(index) + 20;
        if (technique == 0) return age >= 24.0 && age < 38.0;
        if (technique == 1) return age >= 12 + index * 4 && age < 26 + index * 4;
        if (technique == 5) return age >= 8.0 && age < 72.0;
        if (technique == 6) return age >= launch(index) && age < launch(index) + 32;
        return age >= 16.0 && age < 54.0;
    }

    public static Vec3 blade(int technique, int index, double age, Vec3 center, boolean secondPhase) {
        return blade(technique, index, age, center, secondPhase, new Vec3(0, 0, 1));
    }

    public static Vec3 blade(int technique, int index, double age, Vec3 center, boolean secondPhase, Vec3 facing) {
        int total = count(technique, secondPhase);
        // Angle spaces blades evenly around a full turn. The 6/8 and 1 branches ignore it and use
        // golden-angle steps instead.
        double angle = Math.PI * 2.0 * index / total;
        if (technique == 5) {
            double phase = angle + age * 0.18;
            double radius = 3.5;
            // index % 3 spreads the blades over three perpendicular circles of radius 3.5, each
            // advancing 0.18 radians per tick.
            int plane = index % 3;
            if (plane == 0) return center.m_82520_(Math.cos(phase) * radius, 1.2, Math.sin(phase) * radius);
            if (plane == 1) return center.m_82520_(Math.cos(phase) * radius, 1.25 + Math.sin(phase) * 1.3, 0);
            return center.m_82520_(0, 1.25 + Math.sin(phase) * 1.3, Math.cos(phase) * radius);
        }
        if (technique == 6 || technique == 8) {
            // A near-zero facing falls back to +z. A vertical facing, whose cross product with up
            // vanishes, falls back to a fixed side vector.
            Vec3 forward = facing.m_82556_() < 0.001 ? new Vec3(0, 0, 1) : facing.m_82541_();
            Vec3 side = forward.m_82537_(new Vec3(0, 1, 0));
            if (side.m_82556_() < 0.001) side = new Vec3(1, 0, 0);
            side = side.m_82541_();
            Vec3 rise = side.m_82537_(forward).m_82541_();
            // Golden-angle steps with square-root radii fill a disc evenly. index % 19 repeats the
            // radii every 19 blades on a disc of radius 4.5, or 6 in the second phase.
            double local = index * 2.399963;
            double radius = Math.sqrt(((index % 19) + 0.5) / 19.0) * (secondPhase ? 6.0 : 4.5);
            // After launch, each blade moves 2.7 per tick along the facing. Technique 8 starts 12
            // ticks early, matching its active window.
            double rush = Math.max(0.0, age - launch(index) + (technique == 8 ? 12 : 0)) * 2.7;
            return center.m_82549_(side.m_82490_(Math.cos(local) * radius))
                .m_82549_(rise.m_82490_(Math.sin(local) * radius)).m_82549_(forward.m_82490_(rush));
        }
        if (technique == 0) {
            // Blades close in between ages 24 and 38: the radius shrinks from 8 (10) to 0 and the
            // height from 5 to 1, while the spin stops advancing after age 24.
            double progress = Math.max(0.0, Math.min(1.0, (age - 24.0) / 14.0));
            double radius = (secondPhase ? 10 : 8) * (1.0 - progress);
            double phase = angle + Math.min(24.0, age) * 0.11;
            return center.m_82520_(Math.cos(phase) * radius, 1.0 + 4.0 * (1.0 - progress), Math.sin(phase) * radius);
        }
        if (technique == 1) {
            double golden = index * 2.399963;
            // Blade 0 sits at the centre and the rest spread on a golden-angle disc of radius 12
            // (17). Each starts 22 up and falls 2 per tick from its own 12 + 4i start.
            double radius = index == 0 ? 0 : Math.sqrt((index + 0.5) / total) * (secondPhase ? 17 : 12);
            double spent = Math.max(0.0, age - 12 - index * 4);
            return center.m_82520_(Math.cos(golden) * radius, 22.0 - spent * 2.0, Math.sin(golden) * radius);
        }
        // The ring holds radius 3 up to age 16 and peaks at 19 (24) when the sine reaches 1, near
        // age 39.75. By age 54 it ends at about 12.4 (15.3). Height wobbles 1.25 ± 0.45 at twice
        // the spin rate.
        double radius = 3.0 + (secondPhase ? 21 : 16) * Math.sin(Math.max(0.0, Math.min(1.0, (age - 16.0) / 38.0)) * Math.PI * 0.8);
        double phase = angle + age * 0.24;
        return center.m_82520_(Math.cos(phase) * radius, 1.25 + Math.sin(phase * 2.0) * 0.45, Math.sin(phase) * radius);
    }

    private SwordLordTechniqueMath() {}
}
