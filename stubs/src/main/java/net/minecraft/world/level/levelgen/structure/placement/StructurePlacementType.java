// Stand-in for net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;

// Registry entry for a kind of structure placement: the codec that reads it from a structure set's JSON.
@FunctionalInterface
public interface StructurePlacementType<SP extends StructurePlacement> {
    // codec
    Codec<SP> m_226921_();
}
