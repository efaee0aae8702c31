// Stand-in for net.minecraft.world.level.lighting.LevelLightEngine of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

/** No light is stored: the level computes light from its blocks when asked, so a changed block needs no recheck. */
public class LevelLightEngine {
    public void m_7174_(BlockPos pos) {}
}
