// Stand-in for net.minecraft.world.Clearable of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world;

public interface Clearable {
    void m_6211_();
}
