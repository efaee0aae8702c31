// Stand-in for net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

// The world is cut into square regions of `spacing` chunks; each region holds one start, in a chunk picked by a random
// seeded from the level seed, the region and the salt, at least `separation` chunks from the region's far edges.
// Abstract here: the stand-in has no codec for it, so only subclasses that name their own type are placed.
public abstract class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;
    private final int separation;
    private final RandomSpreadType spreadType;

    public RandomSpreadStructurePlacement(int spacing, int separation, RandomSpreadType spreadType, int salt) {
        super(new Vec3i(0, 0, 0), salt);
        if (separation >= spacing) throw new IllegalArgumentException("Spacing has to be larger than separation");
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
    }

    // getPotentialStructureChunk: the start chunk of the region holding chunk (x, z).
    public ChunkPos m_227008_(long seed, int x, int z) {
        int regionX = Math.floorDiv(x, spacing), regionZ = Math.floorDiv(z, spacing);
        RandomSource random = RandomSource.m_216335_(regionX * 341873128712L + regionZ * 132897987541L + seed + m_227040_());
        int range = spacing - separation;
        int offsetX = spreadType.m_227018_(random, range), offsetZ = spreadType.m_227018_(random, range);
        return new ChunkPos(regionX * spacing + offsetX, regionZ * spacing + offsetZ);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int x, int z) {
        ChunkPos start = m_227008_(state.m_254887_(), x, z);
        return start.f_45578_ == x && start.f_45579_ == z;
    }
}
