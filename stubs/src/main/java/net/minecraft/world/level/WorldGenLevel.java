// Stand-in for net.minecraft.world.level.WorldGenLevel of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long m_7328_();
}
