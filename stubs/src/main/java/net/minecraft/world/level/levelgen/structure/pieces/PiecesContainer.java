// Stand-in for net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

// The pieces of one structure start.
public record PiecesContainer(List<StructurePiece> f_192737_) {
    public PiecesContainer {
        f_192737_ = List.copyOf(f_192737_);
    }
}
