// Stand-in for net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure.pieces;

// What pieces may consult while they are saved or loaded; the stand-in's pieces need none of it (no templates).
public final class StructurePieceSerializationContext {
}
