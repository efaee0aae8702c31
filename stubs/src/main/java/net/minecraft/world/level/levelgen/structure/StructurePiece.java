// Stand-in for net.minecraft.world.level.levelgen.structure.StructurePiece of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

// One part of a structure: a box in the world that it fills, chunk by chunk, in postProcess.
public abstract class StructurePiece {
    private final StructurePieceType type;
    private final int genDepth;
    protected BoundingBox f_73383_;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.f_73383_ = boundingBox;
    }

    // Loads the common part of a saved piece: its box ("BB") and generation depth ("GD").
    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.m_128451_("GD"), box(tag.m_128465_("BB")));
    }

    private static BoundingBox box(int[] bb) {
        return bb.length == 6 ? new BoundingBox(bb[0], bb[1], bb[2], bb[3], bb[4], bb[5]) : new BoundingBox(0, 0, 0, 0, 0, 0);
    }

    // addAdditionalSaveData
    protected abstract void m_183620_(StructurePieceSerializationContext context, CompoundTag tag);

    // postProcess: places the part of the piece that lies in chunkBox.
    public abstract void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                   RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);

    // getBoundingBox
    public BoundingBox m_73547_() {
        return f_73383_;
    }
}
