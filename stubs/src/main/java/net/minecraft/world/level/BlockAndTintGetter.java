// Stand-in for net.minecraft.world.level.BlockAndTintGetter of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.lighting.LevelLightEngine;

public interface BlockAndTintGetter extends BlockGetter {
    LevelLightEngine m_5518_();
    int m_45517_(LightLayer layer, BlockPos pos);
    /** getRawBrightness: the sky light reduced by the given darkening, or the block light when brighter. */
    default int m_45524_(BlockPos pos, int skyDarken) {
        return Math.max(m_45517_(LightLayer.SKY, pos) - skyDarken, m_45517_(LightLayer.BLOCK, pos));
    }
    default boolean m_45527_(BlockPos pos) { return m_45517_(LightLayer.SKY, pos) >= 15; }
}
