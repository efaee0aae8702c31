// Stand-in for net.minecraft.nbt.ListTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type (the type of the first element added). Typed getters give a default when the index or type doesn't fit. */
public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), (byte) 0); }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    private boolean accepts(Tag tag) {
        if (tag.m_7060_() == 0) return false;
        // This stub also retypes an empty list, while Minecraft lets only a list of type 0 take
        // the first tag's type, so an empty list read with an element type accepts any type here.
        if (type == 0 || list.isEmpty()) {
            type = tag.m_7060_();
            return true;
        }
        return type == tag.m_7060_();
    }

    @Override public Tag get(int index) { return list.get(index); }

    @Override public int size() { return list.size(); }

    @Override public Tag set(int index, Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        return list.set(index, tag);
    }

    @Override public void add(int index, Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        list.add(index, tag);
    }

    @Override public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) type = 0;
        return removed;
    }

    @Override public void clear() {
        list.clear();
        type = 0;
    }

    @Override public byte m_7264_() { return type; }

    @Override public byte m_7060_() { return 9; }

    /** getCompound */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** getDouble */
    public double m_128772_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof DoubleTag tag ? tag.m_7061_() : 0;
    }

    /** getFloat */
    public float m_128775_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof FloatTag tag ? tag.m_7057_() : 0;
    }

    /** getString: the text of any tag at that index ("" when out of range). */
    public String m_128778_(int index) {
        if (index < 0 || index >= list.size()) return "";
        Tag tag = list.get(index);
        return tag instanceof StringTag ? tag.m_7916_() : tag.toString();
    }

    @Override public void m_6434_(DataOutput output) throws IOException {
        output.writeByte(list.isEmpty() ? 0 : type);
        output.writeInt(list.size());
        for (Tag tag : list) tag.m_6434_(output);
    }

    @Override public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>();
        for (Tag tag : list) copy.add(tag.m_6426_());
        return new ListTag(copy, type);
    }

    @Override public String toString() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) out.append(i == 0 ? "" : ",").append(list.get(i));
        return out.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag other && list.equals(other.list); }

    @Override public int hashCode() { return list.hashCode(); }
}
