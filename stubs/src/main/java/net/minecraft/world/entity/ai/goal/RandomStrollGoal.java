// Stand-in for net.minecraft.world.entity.ai.goal.RandomStrollGoal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import org.jetbrains.annotations.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    private final PathfinderMob walker;
    private final double speed;
    private final int chance;
    private double destX;
    private double destY;
    private double destZ;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.walker = mob;
        this.speed = speedModifier;
        this.chance = interval;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override public boolean m_8036_() {
        // Minecraft halves the interval here and also skips mobs that carry riders or have been
        // idle for 100 ticks or more.
        if (chance > 0 && walker.m_217043_().m_188503_(chance) != 0) return false;
        Vec3 spot = m_7037_();
        if (spot == null) return false;
        destX = spot.f_82479_;
        destY = spot.f_82480_;
        destZ = spot.f_82481_;
        return true;
    }

    /**
     * Minecraft also stops when the mob has a rider.
     */
    @Override public boolean m_8045_() { return !walker.m_21573_().m_26571_(); }

    @Override public void m_8056_() { walker.m_21573_().m_26519_(destX, destY, destZ, speed); }

    @Override public void m_8041_() { walker.m_21573_().m_26573_(); }

    // A random standable spot up to 10 blocks away horizontally and 7 up or down.
    @Nullable
    protected Vec3 m_7037_() {
        Level level = walker.m_9236_();
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = (int) Math.floor(walker.m_20185_()) + walker.m_217043_().m_188503_(21) - 10;
            int z = (int) Math.floor(walker.m_20189_()) + walker.m_217043_().m_188503_(21) - 10;
            int base = (int) Math.floor(walker.m_20186_());
            for (int y = base + 7; y >= base - 7; y--) {
                BlockPos feet = new BlockPos(x, y, z);
                if (!level.m_46805_(feet)) break;
                if (level.m_8055_(feet.m_7495_()).m_60795_() || !level.m_8055_(feet).m_60795_()
                        || !level.m_8055_(feet.m_7494_()).m_60795_()) continue;
                if (acceptable(feet)) return new Vec3(x + 0.5, y, z + 0.5);
                break;
            }
        }
        return null;
    }

    boolean acceptable(BlockPos feet) { return true; }

    PathfinderMob walker() { return walker; }
}
