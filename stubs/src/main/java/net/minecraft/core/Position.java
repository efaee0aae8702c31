// Stand-in for net.minecraft.core.Position of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

public interface Position {
    double m_7096_();
    double m_7098_();
    double m_7094_();
}
