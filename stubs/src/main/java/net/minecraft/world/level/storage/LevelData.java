// Stand-in for net.minecraft.world.level.storage.LevelData of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage;

public interface LevelData {
    long m_6793_();
    long m_6792_();
    boolean m_6533_();
    boolean m_6534_();
}
