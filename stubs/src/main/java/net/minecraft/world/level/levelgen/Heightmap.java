// Stand-in for net.minecraft.world.level.levelgen.Heightmap of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

// Column heights by type; the chunks keep the heights themselves (LevelChunk.m_5885_), asking each type which block
// states count as the top of a column.
public class Heightmap {
    private static final Predicate<BlockState> NOT_AIR = state -> !state.m_60795_();
    private static final Predicate<BlockState> MATERIAL_MOTION_BLOCKING =
            state -> state.m_280555_() || !state.m_60819_().m_76178_();

    public enum Types {
        WORLD_SURFACE_WG(NOT_AIR),
        WORLD_SURFACE(NOT_AIR),
        OCEAN_FLOOR_WG(BlockState::m_280555_),
        OCEAN_FLOOR(BlockState::m_280555_),
        MOTION_BLOCKING(MATERIAL_MOTION_BLOCKING),
        MOTION_BLOCKING_NO_LEAVES(
                state -> MATERIAL_MOTION_BLOCKING.test(state) && !(state.m_60734_() instanceof LeavesBlock));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        // isOpaque: which block states count as the top of a column for this type.
        public Predicate<BlockState> m_64299_() {
            return isOpaque;
        }
    }
}
