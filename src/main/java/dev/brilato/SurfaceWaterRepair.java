/*
 * Tracks chunks lying within 156 of the point (centerX, 0) and walks their columns round-robin, 64
 * per tick, replacing water above a depth that depends on each column's boundary distance. Work
 * happens only while some player is within 260 of that point on both axes. A per-level cursor lets
 * each tick resume where the last one stopped, and each changed chunk is resent with its light to
 * nearby players.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/** Clears stray surface water in tracked chunks near the lake boundary, a few columns per tick. */
public final class SurfaceWaterRepair {
    /**
     * Weak keys let a level's entries go once the level is no longer referenced, and the linked
     * set keeps insertion order, so new chunks land at the end and existing indices stay the same.
     */
    private static final Map<ServerLevel, LinkedHashSet<Long>> CHUNKS = new WeakHashMap<>();
    private static final Map<ServerLevel, Integer> CURSOR = new WeakHashMap<>();

    public static void track(ServerLevel level, ChunkPos pos) {
        if (Math.hypot((double) pos.m_151390_()-SwordPlain.centerX(level), pos.m_151393_()) <= 156)
            CHUNKS.computeIfAbsent(level, ignored -> new LinkedHashSet<>()).add(pos.m_45588_());
    }

    public static void tick(ServerLevel level) {
        // Skips the tick unless some player has x within 260 of centerX and z within 260 of zero.
        if (level.m_6907_().stream().noneMatch(player -> Math.abs(player.m_20185_()-SwordPlain.centerX(level)) < 260 && Math.abs(player.m_20189_()) < 260)) return;
        LinkedHashSet<Long> queue = CHUNKS.get(level);
        if (queue == null || queue.isEmpty()) return;
        List<Long> chunks = new ArrayList<>(queue);
        int cursor = CURSOR.getOrDefault(level, 0);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        Set<LevelChunk> changed = new HashSet<>();
        // Each cursor value addresses one column: chunk index * 256 + column within the chunk.
        for (int step=0; step < 64; ++step, ++cursor) {
            // The cursor runs past the range inside the loop, so it is wrapped on every step: with
            // 3 chunks the range is 0 to 767, and 768 wraps to 0.
            cursor = Math.floorMod(cursor, chunks.size() * 256);
            ChunkPos chunkPos = new ChunkPos(chunks.get(cursor / 256));
            LevelChunk chunk = level.m_7726_().m_7131_(chunkPos.f_45578_, chunkPos.f_45579_);
            // A column whose chunk is not returned is skipped but still uses one of the 64 steps.
            if (chunk == null) continue;
            int i = cursor % 256;
            // The column index i maps to local x = i / 16 and z = i % 16, so i = 37 gives x 2 and
            // z 5.
            int x = chunkPos.m_45604_()+i/16, z = chunkPos.m_45605_()+i%16;
            double distance = SwordPlain.boundaryDistance(level,x,z);
            if (distance > 144) continue;
            int surface = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, i/16, i%16);
            boolean localChanged = false;
            int shoreline = WorldSwordLake.floor(distance,64);
            // For boundary distances from 124 to 144, scanning starts 3 below the shoreline and
            // water at or below the shoreline becomes f_50069_. Closer in, scanning starts one
            // above the shoreline and all water found becomes f_50016_. The scan never starts
            // below y 32.
            int lower = distance >= 124 ? shoreline-3 : shoreline+1;
            for (int y=Math.max(32,lower); y <= surface; ++y) {
                pos.m_122178_(x,y,z);
                if (!chunk.m_8055_(pos).m_60713_(Blocks.f_49990_)) continue;
                BlockState state = distance >= 124 && y <= shoreline ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
                chunk.m_6978_(pos, state, false);
                level.m_5518_().m_7174_(pos.m_7949_());
                localChanged = true;
            }
            // Changed chunks are gathered in a set, so each one is sent once per tick however many
            // of its columns changed.
            if (localChanged) { chunk.m_8092_(true); changed.add(chunk); }
        }
        for (LevelChunk chunk : changed) {
            ClientboundLevelChunkWithLightPacket packet = new ClientboundLevelChunkWithLightPacket(chunk, level.m_5518_(), null, null);
            // The packet goes only to players whose chunk position is within the server's m_11312_
            // distance of the changed chunk.
            for (ServerPlayer player : level.m_6907_()) if (player.m_146902_().m_45594_(chunk.m_7697_()) <= level.m_7654_().m_6846_().m_11312_()) player.f_8906_.m_9829_(packet);
        }
        // Stores the wrapped cursor so the next tick starts at the column after the last one
        // processed.
        CURSOR.put(level, Math.floorMod(cursor,chunks.size()*256));
    }
}
