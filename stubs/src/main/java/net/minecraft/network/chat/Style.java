// Stand-in for net.minecraft.network.chat.Style of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Color (a ChatFormatting color) and formats of a component; null means inherited. Immutable. */
public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);
    /**
     * A ChatFormatting here, where the game keeps a TextColor that can hold any RGB value; this
     * stub also has no clickEvent, hoverEvent, insertion or font.
     */
    final ChatFormatting color;
    final Boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(ChatFormatting color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    static Style of(ChatFormatting color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** applyFormat: a color replaces the color, a format turns on, reset clears. */
    public Style m_131157_(ChatFormatting format) {
        switch (format) {
            case OBFUSCATED: return new Style(color, bold, italic, underlined, strikethrough, true);
            case BOLD: return new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case STRIKETHROUGH: return new Style(color, bold, italic, underlined, true, obfuscated);
            case UNDERLINE: return new Style(color, bold, italic, true, strikethrough, obfuscated);
            case ITALIC: return new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case RESET: return f_131099_;
            default: return new Style(format, bold, italic, underlined, strikethrough, obfuscated);
        }
    }

    /** applyFormats */
    public Style m_131152_(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting format : formats) style = style.m_131157_(format);
        return style;
    }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && color == s.color && java.util.Objects.equals(bold, s.bold) && java.util.Objects.equals(italic, s.italic)
                && java.util.Objects.equals(underlined, s.underlined) && java.util.Objects.equals(strikethrough, s.strikethrough)
                && java.util.Objects.equals(obfuscated, s.obfuscated);
    }

    @Override public int hashCode() { return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

    @Override public String toString() {
        return "Style{color=" + (color == null ? null : color.m_126666_()) + ", bold=" + bold + ", italic=" + italic + ", underlined="
                + underlined + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
