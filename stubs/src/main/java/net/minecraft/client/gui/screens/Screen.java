// Stand-in for net.minecraft.client.gui.screens.Screen of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A screen: widgets added at init, drawn in order; clicks and keys go to the widgets (keys and typing to the focused one). */
public abstract class Screen implements Renderable, GuiEventListener {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** width, height */
    public int f_96543_, f_96544_;
    /** font */
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) { this.f_96539_ = title; }

    /** getTitle */
    public Component m_96636_() { return f_96539_; }

    /** init(minecraft, width, height): clears the widgets and builds them again */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        focused = null;
        m_7856_();
    }

    /** init */
    protected void m_7856_() { }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** children */
    public List<? extends GuiEventListener> m_6702_() { return children; }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground: darkens the world behind */
    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    /** tick */
    public void m_86600_() { }

    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** shouldCloseOnEsc */
    public boolean m_6913_() { return true; }

    /** onClose */
    public void m_7379_() { f_96541_.m_91152_(null); }

    /** removed */
    public void m_7861_() { }

    /** setFocused */
    public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        focused = listener;
        if (listener != null) listener.m_93692_(true);
    }

    /**
     * Unlike the game, a click that a widget takes does not also start dragging for the left
     * button here; only focus moves to that widget.
     */
    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                return true;
            }
        }
        return false;
    }

    /**
     * Only Escape is handled by the screen itself; the game's Tab and arrow-key focus navigation
     * between widgets is not in this stub, so other keys go straight to the focused widget.
     */
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override public boolean m_5534_(char codePoint, int modifiers) { return focused != null && focused.m_5534_(codePoint, modifiers); }

    @Override public void m_93692_(boolean focused) { }

    @Override public boolean m_93696_() { return true; }

    /** hasShiftDown */
    public static boolean m_96638_() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return InputConstants.m_84830_(window, 340) || InputConstants.m_84830_(window, 344);
    }
}
