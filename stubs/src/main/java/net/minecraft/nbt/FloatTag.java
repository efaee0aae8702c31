// Stand-in for net.minecraft.nbt.FloatTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    FloatTag(float data) { this.data = data; }

    /** valueOf */
    public static FloatTag m_128566_(float data) { return new FloatTag(data); }

    @Override public Number m_8103_() { return data; }

    @Override public byte m_7060_() { return 5; }

    @Override public void m_6434_(DataOutput output) throws IOException { output.writeFloat(data); }

    @Override public String toString() { return data + "f"; }
}
