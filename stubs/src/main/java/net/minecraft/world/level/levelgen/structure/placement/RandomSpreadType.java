// Stand-in for net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.util.RandomSource;

// How the start chunk's offset inside its region is drawn.
public enum RandomSpreadType {
    LINEAR,
    TRIANGULAR;

    // evaluate: an offset in [0, limit).
    public int m_227018_(RandomSource random, int limit) {
        return this == LINEAR ? random.m_188503_(limit) : (random.m_188503_(limit) + random.m_188503_(limit)) / 2;
    }
}
