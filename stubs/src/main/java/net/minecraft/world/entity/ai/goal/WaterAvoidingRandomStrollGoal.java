// Stand-in for net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    private final float waterChance;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
        this.waterChance = 0.001F;
    }

    // Keeps out of water: a spot with water at the feet or just below is taken only rarely.
    @Override boolean acceptable(BlockPos feet) {
        boolean wet = !walker().m_9236_().m_6425_(feet).m_76178_() || !walker().m_9236_().m_6425_(feet.m_7495_()).m_76178_();
        return !wet || walker().m_217043_().m_188501_() < waterChance;
    }
}
