// Stand-in for net.minecraft.world.level.LevelReader of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter, CollisionGetter {
    ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean load);
    boolean m_7232_(int x, int z);
    int m_6924_(Heightmap.Types type, int x, int z);
    int m_7445_();
    Holder<Biome> m_204166_(BlockPos pos);
    boolean m_5776_();
    RegistryAccess m_9598_();

    default ChunkAccess m_6325_(int x, int z) { return m_6522_(x, z, ChunkStatus.f_62326_, true); }
    default boolean m_46805_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_()); }
    /** getMaxLocalRawBrightness: the light at the position with the sky darkened for the time of day and weather. */
    default int m_46803_(BlockPos pos) { return m_45524_(pos, m_7445_()); }
}
