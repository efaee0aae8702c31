// Stand-in for net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructurePieceAccessor;

// Collects the pieces a structure lays out while it is generated.
public class StructurePiecesBuilder implements StructurePieceAccessor {
    private final List<StructurePiece> pieces = new ArrayList<>();

    @Override
    public void m_142679_(StructurePiece piece) {
        pieces.add(piece);
    }

    // build
    public PiecesContainer m_192780_() {
        return new PiecesContainer(List.copyOf(pieces));
    }
}
