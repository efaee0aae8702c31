// Stand-in for net.minecraft.nbt.DoubleTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * As an int, -1.5 reads -1 here, not -2.
 */
public class DoubleTag extends NumericTag {
    private final double data;

    DoubleTag(double data) { this.data = data; }

    /** valueOf */
    public static DoubleTag m_128500_(double data) { return new DoubleTag(data); }

    @Override public Number m_8103_() { return data; }

    @Override public byte m_7060_() { return 6; }

    @Override public void m_6434_(DataOutput output) throws IOException { output.writeDouble(data); }

    @Override public String toString() { return data + "d"; }
}
