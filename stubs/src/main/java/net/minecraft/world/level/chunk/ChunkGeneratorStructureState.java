// Stand-in for net.minecraft.world.level.chunk.ChunkGeneratorStructureState of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.chunk;

// What structure placements consult while deciding where structures go: the level's seed.
public class ChunkGeneratorStructureState {
    private final long levelSeed;

    public ChunkGeneratorStructureState(long levelSeed) {
        this.levelSeed = levelSeed;
    }

    // getLevelSeed
    public long m_254887_() {
        return levelSeed;
    }
}
