// Stand-in for net.minecraft.client.gui.components.EditBox of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: text is typed at its end while focused; the filter can refuse a new value. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    /** getValue */
    public String m_94155_() { return value; }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            changed();
        }
    }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** insertText: at the end, within the length limit, if the filter allows the result */
    public void m_94164_(String text) {
        StringBuilder typed = new StringBuilder();
        for (char c : text.toCharArray()) if (c >= ' ' && c != 127 && c != '\u00a7') typed.append(c);
        String next = value + typed;
        if (next.length() > maxLength) next = next.substring(0, maxLength);
        if (!filter.test(next)) return;
        value = next;
        changed();
    }

    private void changed() { if (responder != null) responder.accept(value); }

    @Override public void m_5716_(double mouseX, double mouseY) { m_93692_(true); }

    @Override public boolean m_5534_(char codePoint, int modifiers) {
        if (!f_93624_ || !f_93623_ || !m_93696_()) return false;
        m_94164_(Character.toString(codePoint));
        return true;
    }

    /**
     * Only backspace is handled here, and it always removes the last character. Minecraft's box
     * deletes at the cursor and also handles delete, the arrow keys, home, end and the clipboard
     * shortcuts.
     */
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93624_ || !f_93623_ || !m_93696_() || keyCode != 259 || value.isEmpty()) return false;
        String next = value.substring(0, value.length() - 1);
        if (filter.test(next)) {
            value = next;
            changed();
        }
        return true;
    }

    /**
     * This draws the whole value with no cursor, selection or horizontal scrolling, unlike
     * Minecraft's box.
     */
    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(m_252754_() - 1, m_252907_() - 1, m_252754_() + f_93618_ + 1, m_252907_() + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF000000);
        graphics.m_280056_(font, value, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, 0xE0E0E0, true);
    }
}
