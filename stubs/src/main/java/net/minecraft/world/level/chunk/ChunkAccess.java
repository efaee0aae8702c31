// Stand-in for net.minecraft.world.level.chunk.ChunkAccess of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess implements BlockGetter {
    private final ChunkPos pos;
    private final LevelHeightAccessor height;
    protected final Map<BlockPos, BlockEntity> blockEntityMap = new LinkedHashMap<>();
    private final Map<Structure, StructureStart> starts = new HashMap<>();
    private final Map<Structure, LongSet> references = new HashMap<>();
    private volatile boolean unsaved;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor height) { this.pos = pos; this.height = height; }

    public ChunkPos m_7697_() { return pos; }
    public abstract BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving);
    public abstract void m_142169_(BlockEntity blockEntity);
    public abstract void m_8114_(BlockPos pos);
    /** getHeight: the y of the highest block the heightmap type counts in the column (local or world x/z), or one below the bottom. */
    public abstract int m_5885_(Heightmap.Types type, int x, int z);

    public Set<BlockPos> m_5928_() { return new HashSet<>(blockEntityMap.keySet()); }
    public void m_8092_(boolean unsaved) { this.unsaved = unsaved; }

    public StructureStart m_213652_(Structure structure) { return starts.get(structure); }
    public void m_213792_(Structure structure, StructureStart start) { starts.put(structure, start); unsaved = true; }
    public void m_213843_(Structure structure, long chunkPos) { references.computeIfAbsent(structure, s -> new LongOpenHashSet()).add(chunkPos); unsaved = true; }

    /** Forge: the level this chunk belongs to, when it is in one. */
    public LevelAccessor getWorldForge() { return null; }

    @Override public int m_141928_() { return height.m_141928_(); }
    @Override public int m_141937_() { return height.m_141937_(); }
}
