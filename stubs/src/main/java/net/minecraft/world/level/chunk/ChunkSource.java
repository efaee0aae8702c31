// Stand-in for net.minecraft.world.level.chunk.ChunkSource of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.chunk;

public abstract class ChunkSource {
    /** getChunk: the chunk, made when load is true, else null when it does not exist yet. */
    public abstract ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load);

    public LevelChunk m_7131_(int x, int z) { return (LevelChunk) m_7587_(x, z, ChunkStatus.f_62326_, false); }
    public boolean m_5563_(int x, int z) { return m_7587_(x, z, ChunkStatus.f_62326_, false) != null; }
}
