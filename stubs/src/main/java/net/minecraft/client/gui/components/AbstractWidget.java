// Stand-in for net.minecraft.client.gui.components.AbstractWidget of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A rectangle with a message; clicked with the left button while active and visible. */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    /** width, height */
    protected int f_93618_, f_93619_;
    private int x, y;
    private Component message;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) { }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || button != 0 || !m_5953_(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    @Override public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    /** setMessage */
    public void m_93666_(Component message) { this.message = message; }

    /** getMessage */
    public Component m_6035_() { return message; }

    /** getX */
    public int m_252754_() { return x; }

    /** getY */
    public int m_252907_() { return y; }

    /** getWidth */
    public int m_5711_() { return f_93618_; }

    /** getHeight */
    public int m_93694_() { return f_93619_; }

    @Override public void m_93692_(boolean focused) { this.focused = focused; }

    @Override public boolean m_93696_() { return focused; }

    /** Draws the plain widget face: a filled box with the message centred. */
    void drawFace(GuiGraphics graphics, Component text) {
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, f_93623_ ? 0xFF6F6F6F : 0xFF2F2F2F);
        if (text != null) graphics.m_280653_(Minecraft.m_91087_().f_91062_, text, x + f_93618_ / 2, y + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }
}
