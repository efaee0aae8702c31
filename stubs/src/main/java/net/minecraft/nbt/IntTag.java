// Stand-in for net.minecraft.nbt.IntTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    IntTag(int data) { this.data = data; }

    /** valueOf */
    public static IntTag m_128679_(int data) { return new IntTag(data); }

    @Override public Number m_8103_() { return data; }

    @Override public byte m_7060_() { return 3; }

    @Override public void m_6434_(DataOutput output) throws IOException { output.writeInt(data); }

    @Override public String toString() { return data + ""; }
}
