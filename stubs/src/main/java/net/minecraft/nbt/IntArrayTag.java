// Stand-in for net.minecraft.nbt.IntArrayTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Implements only Tag; the game's IntArrayTag extends CollectionTag<IntTag> and so is also a list.
 */
public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    /** getAsIntArray */
    public int[] m_128648_() { return data; }

    @Override public void m_6434_(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (int value : data) output.writeInt(value);
    }

    @Override public byte m_7060_() { return 11; }

    @Override public Tag m_6426_() { return new IntArrayTag(data.clone()); }

    @Override public String toString() {
        StringBuilder out = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) out.append(i == 0 ? "" : ",").append(data[i]);
        return out.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag other && Arrays.equals(data, other.data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }
}
