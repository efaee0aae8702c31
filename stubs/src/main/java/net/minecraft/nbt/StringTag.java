// Stand-in for net.minecraft.nbt.StringTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) { this.data = data; }

    /** valueOf */
    public static StringTag m_129297_(String data) {
        if (data == null) throw new NullPointerException("Null string not allowed");
        return new StringTag(data);
    }

    @Override public void m_6434_(DataOutput output) throws IOException { output.writeUTF(data); }

    @Override public byte m_7060_() { return 8; }

    @Override public Tag m_6426_() { return this; }

    @Override public String m_7916_() { return data; }

    /** quoteAndEscape: the SNBT form of a string. */
    public static String m_129303_(String text) {
        // This stub always uses double quotes, while Minecraft picks single quotes when the text's
        // first quote is a double one: a"b gives 'a"b'.
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == '"') out.append('\\');
            out.append(c);
        }
        return out.append('"').toString();
    }

    @Override public String toString() { return m_129303_(data); }

    @Override public boolean equals(Object o) { return o instanceof StringTag other && data.equals(other.data); }

    @Override public int hashCode() { return data.hashCode(); }
}
