// Stand-in for net.minecraft.world.entity.TamableAnimal of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob {
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean m_21824_() { return tame; }
}
