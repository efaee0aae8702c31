// Stand-in for net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

// Registry entry that loads a saved piece of its kind.
@FunctionalInterface
public interface StructurePieceType {
    // load
    StructurePiece m_192591_(StructurePieceSerializationContext context, CompoundTag tag);
}
