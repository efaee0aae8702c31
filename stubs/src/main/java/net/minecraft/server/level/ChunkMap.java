// Stand-in for net.minecraft.server.level.ChunkMap of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** The level's chunks, made on first access and kept; the tracking tick is a hook the host fills (entity sync to clients). */
public class ChunkMap {
    private final ServerLevel level;
    private final Long2ObjectLinkedOpenHashMap<LevelChunk> chunks = new Long2ObjectLinkedOpenHashMap<>();
    /** Set by the host: what the game's entity tracking does each tick (send entity changes to the clients). */
    public Runnable standinTracking = () -> {};

    ChunkMap(ServerLevel level) { this.level = level; }

    LevelChunk chunk(int x, int z, boolean load) {
        long key = ChunkPos.m_45589_(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null && load) chunks.put(key, chunk = new LevelChunk(level, new ChunkPos(x, z)));
        return chunk;
    }

    List<LevelChunk> loaded() { return new ArrayList<>(chunks.values()); }

    /** Entity tracking: keeps the clients' view of entities up to date. */
    protected void m_140421_() { standinTracking.run(); }
}
