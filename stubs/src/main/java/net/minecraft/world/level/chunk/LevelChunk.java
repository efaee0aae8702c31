// Stand-in for net.minecraft.world.level.chunk.LevelChunk of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

/**
 * A 16x16 column of the flat world. Only the blocks that differ from the flat terrain are stored
 * (bedrock at the bottom, stone up to y=59, dirt 60-62, grass at 63, air above), with the block entities
 * and a height cache per heightmap type.
 */
public class LevelChunk extends ChunkAccess {
    static final int GRASS_Y = 63;
    private final Level level;
    private final Map<Integer, BlockState> changed = new HashMap<>();
    private final int[] columnTop = new int[256];
    private final Map<Heightmap.Types, int[]> heights = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
        Arrays.fill(columnTop, Integer.MIN_VALUE);
    }

    @Override public Level getWorldForge() { return level; }

    /** The flat terrain at a height, before any change. */
    static BlockState base(int y, int minY) {
        Block block = y == minY ? Blocks.f_50752_ : y < 60 ? Blocks.f_50069_ : y < GRASS_Y ? Blocks.f_50493_ : y == GRASS_Y ? Blocks.f_50440_ : Blocks.f_50016_;
        return block.m_49966_();
    }

    private int index(BlockPos pos) { return (pos.m_123342_() - m_141937_()) << 8 | (pos.m_123343_() & 15) << 4 | (pos.m_123341_() & 15); }

    @Override public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (y < m_141937_() || y >= m_151558_()) return Blocks.f_50016_.m_49966_();
        BlockState state = changed.get(index(pos));
        return state != null ? state : base(y, m_141937_());
    }

    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /** setBlockState: stores the state, runs the old block's onRemove and the new one's onPlace on the server, and makes or updates the block entity. Null when nothing changed. */
    @Override public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
        int y = pos.m_123342_();
        if (y < m_141937_() || y >= m_151558_()) return null;
        BlockState old = m_8055_(pos);
        if (old == state) return null;
        int idx = index(pos), column = idx & 255;
        if (state.equals(base(y, m_141937_()))) changed.remove(idx); else changed.put(idx, state);
        columnTop[column] = Math.max(columnTop[column], y);
        for (int[] h : heights.values()) h[column] = Integer.MIN_VALUE;
        Block block = state.m_60734_();
        BlockPos at = pos.m_7949_();
        if (!level.f_46443_) old.m_60753_(level, at, state, isMoving);
        else if (old.m_60734_() != block && old.m_155947_()) m_8114_(at);
        if (m_8055_(at).m_60734_() != block) return null;
        if (!level.f_46443_) state.m_60696_(level, at, old, isMoving);
        if (state.m_155947_()) {
            BlockEntity be = blockEntityMap.get(at);
            if (be == null) createBlockEntity(at, state);
            else be.m_155250_(state);
        }
        m_8092_(true);
        return old;
    }

    private BlockEntity createBlockEntity(BlockPos pos, BlockState state) {
        if (!(state.m_60734_() instanceof EntityBlock entityBlock)) return null;
        BlockEntity be = entityBlock.m_142194_(pos, state);
        if (be == null) return null;
        m_142169_(be);
        be.onLoad();
        return be;
    }

    /**
     * Unlike Minecraft, whose getBlockEntity(pos) only looks up what is already stored, this
     * creates and registers a missing block entity whenever the block at pos has one.
     */
    @Override public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = blockEntityMap.get(pos);
        if (be != null && be.m_58901_()) { blockEntityMap.remove(pos); return null; }
        if (be == null) {
            BlockState state = m_8055_(pos);
            if (state.m_155947_()) be = createBlockEntity(pos.m_7949_(), state);
        }
        return be;
    }

    @Override public void m_142169_(BlockEntity be) {
        BlockPos pos = be.m_58899_().m_7949_();
        if (!m_8055_(pos).m_155947_()) return;
        be.m_142339_(level);
        be.m_6339_();
        BlockEntity old = blockEntityMap.put(pos, be);
        if (old != null && old != be) old.m_7651_();
    }

    @Override public void m_8114_(BlockPos pos) {
        BlockEntity be = blockEntityMap.remove(pos);
        if (be != null) be.m_7651_();
    }

    @Override public int m_5885_(Heightmap.Types type, int x, int z) {
        int column = (z & 15) << 4 | (x & 15);
        int[] cache = heights.computeIfAbsent(type, t -> { int[] a = new int[256]; Arrays.fill(a, Integer.MIN_VALUE); return a; });
        if (cache[column] != Integer.MIN_VALUE) return cache[column];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int wx = m_7697_().m_45604_() + (x & 15), wz = m_7697_().m_45605_() + (z & 15);
        int y = Math.min(m_151558_() - 1, Math.max(columnTop[column], GRASS_Y));
        for (; y >= m_141937_(); y--) if (type.m_64299_().test(m_8055_(pos.m_122178_(wx, y, wz)))) break;
        return cache[column] = y;
    }

    /** Runs the tickers of this chunk's block entities (the level calls this each tick). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void standinTickBlockEntities() {
        for (BlockEntity be : blockEntityMap.values().toArray(new BlockEntity[0])) {
            if (be.m_58901_()) continue;
            BlockState state = m_8055_(be.m_58899_());
            if (state.m_60734_() != be.m_58900_().m_60734_()) continue;
            // The ticker is asked of the current state on every tick, whereas Minecraft keeps one
            // ticker per block entity and replaces it only when that block's state changes.
            BlockEntityTicker ticker = state.m_155944_(level, (BlockEntityType) be.m_58903_());
            if (ticker != null) ticker.m_155252_(level, be.m_58899_(), state, be);
        }
    }
}
