// Stand-in for net.minecraft.client.gui.components.AbstractSliderButton of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A value from 0 to 1 set by where it is clicked (4 pixels of margin each side) or by the arrow keys. */
public abstract class AbstractSliderButton extends AbstractWidget {
    /** value */
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    @Override public void m_5716_(double mouseX, double mouseY) { setValue((mouseX - (m_252754_() + 4)) / (f_93618_ - 8)); }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 263 && keyCode != 262) return false;
        setValue(f_93577_ + (keyCode == 263 ? -1.0F : 1.0F) / (f_93618_ - 8));
        return true;
    }

    private void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0D, Math.min(1.0D, value));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }

    /** updateMessage */
    protected abstract void m_5695_();

    /** applyValue */
    protected abstract void m_5697_();

    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        drawFace(graphics, m_6035_());
        int knob = m_252754_() + (int) (f_93577_ * (f_93618_ - 8));
        graphics.m_280509_(knob, m_252907_(), knob + 8, m_252907_() + f_93619_, 0xFFC0C0C0);
    }
}
