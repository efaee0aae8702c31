// Stand-in for net.minecraft.nbt.LongArrayTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Implements only Tag; the game's LongArrayTag extends CollectionTag<LongTag> and so is also a
 * list.
 */
public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    /** getAsLongArray */
    public long[] m_128851_() { return data; }

    @Override public void m_6434_(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (long value : data) output.writeLong(value);
    }

    @Override public byte m_7060_() { return 12; }

    @Override public Tag m_6426_() { return new LongArrayTag(data.clone()); }

    @Override public String toString() {
        StringBuilder out = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) out.append(i == 0 ? "" : ",").append(data[i]).append('L');
        return out.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof LongArrayTag other && Arrays.equals(data, other.data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }
}
