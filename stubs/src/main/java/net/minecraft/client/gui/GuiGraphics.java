// Stand-in for net.minecraft.client.gui.GuiGraphics of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Draws the GUI: rectangles, textures, items and text (each counted, texts and items also kept for the host). */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<Object> drawn = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    /** guiWidth */
    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }

    /** guiHeight */
    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        if (x1 != x2 && y1 != y2) BufferUploader.standinRecord("gui", 4);
    }

    /** blit(texture, x, y, u, v, width, height) */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        BufferUploader.standinRecord("gui_textured[" + texture + "]", 4);
    }

    /** drawString(font, component, x, y, color, shadow): returns the x after the text */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add(text);
        return text(font.m_92852_(text), x, shadow);
    }

    /** drawString(font, string, x, y, color, shadow) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        drawn.add(text);
        return text(font.m_92895_(text), x, shadow);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280614_(font, text, x - font.m_92852_(text) / 2, y, color, true); }

    private int text(int width, int x, boolean shadow) {
        BufferUploader.standinRecord("text", width / 6 * 4 * (shadow ? 2 : 1));
        return x + width + (shadow ? 1 : 0);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        drawn.add(stack);
        BufferUploader.standinRecord("gui_item", 8);
    }

    /** flush */
    public void m_280262_() { bufferSource.m_109911_(); }

    /** Stand-in, for the host: the texts (Component or String) and item stacks drawn, in order. */
    public List<Object> standinDrawn() { return Collections.unmodifiableList(drawn); }
}
