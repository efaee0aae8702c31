// Stand-in for net.minecraft.client.gui.components.Renderable of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface Renderable {
    /** render */
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
