// Stand-in for net.minecraft.world.level.levelgen.structure.StructureType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

// Registry entry for a kind of structure: the codec that reads its worldgen JSON.
@FunctionalInterface
public interface StructureType<S extends Structure> {
    // codec
    Codec<S> m_226885_();
}
