// Stand-in for net.minecraft.world.level.levelgen.structure.StructurePieceAccessor of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure;

public interface StructurePieceAccessor {
    // addPiece
    void m_142679_(StructurePiece piece);
}
