// Stand-in for net.minecraft.world.level.chunk.ChunkGenerator of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

// What a level's terrain looks like before anything was built on it (see FlatLevelSource for the stand-in's world).
public abstract class ChunkGenerator {
    // getBaseHeight: the y just above the highest block of the natural column that the heightmap type counts.
    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState);

    // getBaseColumn: the natural column of blocks at x, z.
    public abstract NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState);
}
