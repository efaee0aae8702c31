// Stand-in for net.minecraft.world.level.LevelAccessor of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.storage.LevelData;

public interface LevelAccessor extends EntityGetter, LevelReader, LevelWriter {
    LevelData m_6106_();
    DifficultyInstance m_6436_(BlockPos pos);
    MinecraftServer m_7654_();
    Difficulty m_46791_();
    ChunkSource m_7726_();
    /** scheduleTick: the block at the position gets its tick after the delay, if it is still there. */
    void m_186460_(BlockPos pos, Block block, int delay);
    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);
}
