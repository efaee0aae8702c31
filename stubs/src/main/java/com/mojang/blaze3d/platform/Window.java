// Stand-in for com.mojang.blaze3d.platform.Window of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.platform;

/** A window of fixed size; GUI coordinates are the pixel size divided by the GUI scale. */
public final class Window {
    private final int width, height, guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** getWindow: the native handle */
    public long m_85439_() { return 1L; }

    /** getGuiScaledWidth */
    public int m_85445_() { return width / guiScale; }

    /** getGuiScaledHeight */
    public int m_85446_() { return height / guiScale; }
}
