// Stand-in for net.minecraft.client.gui.Font of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

/** A fixed-width font: every character is 6 pixels wide, lines 9 high. */
public class Font {
    /** width of a text */
    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }

    /** width of a string */
    public int m_92895_(String text) { return text == null ? 0 : 6 * text.length(); }
}
