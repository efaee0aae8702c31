// Stand-in for net.minecraft.world.level.levelgen.structure.StructureStart of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

// One generated structure: where it started, its pieces, and how many chunks refer to it.
public final class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(null, new ChunkPos(0, 0), 0, new PiecesContainer(List.of()));

    private final Structure structure;
    private final ChunkPos chunkPos;
    private final PiecesContainer pieceContainer;
    private int references;
    private BoundingBox cachedBoundingBox;

    public StructureStart(Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieceContainer) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.references = references;
        this.pieceContainer = pieceContainer;
    }

    // getBoundingBox: the box around all pieces.
    public BoundingBox m_73601_() {
        if (cachedBoundingBox == null) {
            List<StructurePiece> pieces = m_73602_();
            // With no pieces this returns a flat box at the chunk's minimum x and z and caches
            // nothing, where the game throws IllegalStateException instead.
            if (pieces.isEmpty()) return new BoundingBox(chunkPos.m_45604_(), 0, chunkPos.m_45605_(),
                    chunkPos.m_45604_(), 0, chunkPos.m_45605_());
            BoundingBox first = pieces.get(0).m_73547_();
            BoundingBox box = new BoundingBox(first.m_162395_(), first.m_162396_(), first.m_162398_(),
                    first.m_162399_(), first.m_162400_(), first.m_162401_());
            for (StructurePiece piece : pieces) box.m_162386_(piece.m_73547_());
            cachedBoundingBox = box;
        }
        return cachedBoundingBox;
    }

    // placeInChunk: lets every piece that reaches into chunkBox place its blocks there, around the first piece's pivot.
    public void m_226850_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        List<StructurePiece> pieces = m_73602_();
        if (pieces.isEmpty()) return;
        BoundingBox first = pieces.get(0).m_73547_();
        // The centre here is (min + max) / 2, while the game's getCenter is min + (max - min + 1)
        // / 2, so x from 0 to 3 gives 1 here and 2 there.
        BlockPos pivot = new BlockPos((first.m_162395_() + first.m_162399_()) / 2, first.m_162396_(),
                (first.m_162398_() + first.m_162401_()) / 2);
        for (StructurePiece piece : pieces)
            if (piece.m_73547_().m_71049_(chunkBox))
                piece.m_213694_(level, structureManager, generator, random, chunkBox, chunkPos, pivot);
    }

    // getChunkPos
    public ChunkPos m_179887_() {
        return chunkPos;
    }

    // getPieces
    public List<StructurePiece> m_73602_() {
        return pieceContainer.f_192737_();
    }

    // isValid
    public boolean m_73603_() {
        return !pieceContainer.f_192737_().isEmpty();
    }
}
