// Stand-in for net.minecraft.network.chat.MutableComponent of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings.addAll(siblings);
        this.style = style;
    }

    /** create */
    public static MutableComponent m_237204_(ComponentContents contents) { return new MutableComponent(contents, List.of(), Style.f_131099_); }

    @Override public ComponentContents m_214077_() { return contents; }

    @Override public List<Component> m_7360_() { return siblings; }

    @Override public Style m_7383_() { return style; }

    /** setStyle */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    /** append(Component) */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... formats) { return m_6270_(style.m_131152_(formats)); }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) { return m_6270_(style.m_131157_(format)); }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent other && contents.equals(other.contents) && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override public int hashCode() { return Objects.hash(contents, style, siblings); }

    /**
     * In this stub toString returns the resolved plain string. The game's MutableComponent instead
     * prints its contents' own toString, followed by its style and siblings when they are not
     * empty.
     */
    @Override public String toString() { return getString(); }
}
