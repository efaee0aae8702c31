// Stand-in for net.minecraft.server.level.ServerChunkCache of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.level;

import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache extends ChunkSource {
    public final ChunkMap f_8325_;
    /** Set by the host: what the game's chunk loading does each tick (load the chunks around the players). */
    public Runnable standinLoadChunks = () -> {};
    /** Set by the host: what the game's natural spawning does each tick (tickChunks). */
    public Runnable standinSpawn = () -> {};
    private final ChunkGenerator generator;
    private final RandomState randomState;

    ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState) {
        this.f_8325_ = new ChunkMap(level);
        this.generator = generator;
        this.randomState = randomState;
    }

    @Override public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load) { return f_8325_.chunk(x, z, load); }

    public ChunkGenerator m_8481_() { return generator; }
    public RandomState m_214994_() { return randomState; }

    /** blockChanged: the chunk holding the position is marked changed (clients read the same chunks here). */
    public void m_8450_(BlockPos pos) {
        LevelChunk chunk = f_8325_.chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4, false);
        if (chunk != null) chunk.m_8092_(true);
    }

    /** tick: loads the chunks players need; with tickChunks, natural spawning and the chunk map's entity tracking (no random block ticks here). */
    public void m_201698_(BooleanSupplier hasTimeLeft, boolean tickChunks) {
        standinLoadChunks.run();
        if (tickChunks) {
            standinSpawn.run();
            f_8325_.m_140421_();
        }
    }
}
