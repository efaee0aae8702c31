// Stand-in for net.minecraft.world.entity.ai.navigation.GroundPathNavigation of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean doors;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void m_26477_(boolean canOpenDoors) { doors = canOpenDoors; }

    // canOpenDoors
    public boolean m_26576_() { return doors; }
}
