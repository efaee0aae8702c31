// Stand-in for net.minecraft.world.level.levelgen.FlatLevelSource of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

// A flat world: the same column of layers everywhere, layer 0 at the level's minimum build height, air above.
public class FlatLevelSource extends ChunkGenerator {
    private final List<BlockState> layers;

    public FlatLevelSource(List<BlockState> layers) {
        this.layers = List.copyOf(layers);
    }

    // The natural block at y (air outside the layers).
    public BlockState layer(int y, LevelHeightAccessor level) {
        int index = y - level.m_141937_();
        return index >= 0 && index < layers.size() ? layers.get(index) : Blocks.f_50016_.m_49966_();
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        for (int i = Math.min(layers.size(), level.m_141928_()) - 1; i >= 0; i--)
            if (type.m_64299_().test(layers.get(i))) return level.m_141937_() + i + 1;
        return level.m_141937_();
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        BlockState[] column = new BlockState[level.m_141928_()];
        for (int i = 0; i < column.length; i++) column[i] = layer(level.m_141937_() + i, level);
        return new NoiseColumn(level.m_141937_(), column);
    }
}
