// Stand-in for net.minecraft.nbt.ByteArrayTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Implements only Tag; the game's ByteArrayTag extends CollectionTag<ByteTag> and so is also a
 * list.
 */
public class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    @Override public void m_6434_(DataOutput output) throws IOException {
        output.writeInt(data.length);
        output.write(data);
    }

    @Override public byte m_7060_() { return 7; }

    @Override public Tag m_6426_() { return new ByteArrayTag(data.clone()); }

    @Override public String toString() {
        StringBuilder out = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) out.append(i == 0 ? "" : ",").append(data[i]).append('B');
        return out.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag other && Arrays.equals(data, other.data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }
}
