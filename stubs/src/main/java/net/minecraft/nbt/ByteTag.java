// Stand-in for net.minecraft.nbt.ByteTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;

    ByteTag(byte data) { this.data = data; }

    /** valueOf(byte) */
    public static ByteTag m_128266_(byte data) { return new ByteTag(data); }

    /** valueOf(boolean) */
    public static ByteTag m_128273_(boolean data) { return new ByteTag((byte) (data ? 1 : 0)); }

    @Override public Number m_8103_() { return data; }

    @Override public byte m_7060_() { return 1; }

    @Override public void m_6434_(DataOutput output) throws IOException { output.writeByte(data); }

    @Override public String toString() { return data + "b"; }
}
