// Stand-in for net.minecraft.nbt.Tag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Type ids: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 byte[], 8 string, 9 list, 10 compound, 11 int[], 12 long[]; 99 any number. */
public interface Tag {
    /** write: the payload in the binary NBT format. */
    void m_6434_(DataOutput output) throws IOException;

    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** getAsString */
    default String m_7916_() { return toString(); }
}
