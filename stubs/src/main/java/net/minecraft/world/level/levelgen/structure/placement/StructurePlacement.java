// Stand-in for net.minecraft.world.level.levelgen.structure.placement.StructurePlacement of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

// Decides in which chunks the structures of a structure set start.
public abstract class StructurePlacement {
    private final Vec3i locateOffset;
    private final int salt;

    protected StructurePlacement(Vec3i locateOffset, int salt) {
        this.locateOffset = locateOffset;
        this.salt = salt;
    }

    // salt
    protected int m_227040_() {
        return salt;
    }

    // isStructureChunk: true when a structure of the set starts in chunk (x, z).
    public boolean m_255071_(ChunkGeneratorStructureState state, int x, int z) {
        return m_214090_(state, x, z);
    }

    // isPlacementChunk
    protected abstract boolean m_214090_(ChunkGeneratorStructureState state, int x, int z);

    // getLocatePos: where /locate points for a start in that chunk.
    public BlockPos m_227039_(ChunkPos pos) {
        return new BlockPos(pos.m_45604_(), 0, pos.m_45605_()).m_7918_(locateOffset.m_123341_(), locateOffset.m_123342_(),
                locateOffset.m_123343_());
    }

    // type
    public abstract StructurePlacementType<?> m_203443_();
}
