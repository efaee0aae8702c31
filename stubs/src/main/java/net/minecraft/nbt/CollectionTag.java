// Stand-in for net.minecraft.nbt.CollectionTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    /** getElementType */
    public abstract byte m_7264_();
}
