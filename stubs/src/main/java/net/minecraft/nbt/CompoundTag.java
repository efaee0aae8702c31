// Stand-in for net.minecraft.nbt.CompoundTag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/** Named tags. Getters give the type's default (0, "", empty) when the key is missing or holds another type. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() { this(new HashMap<>()); }

    CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    @Override public void m_6434_(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().m_7060_());
            output.writeUTF(entry.getKey());
            entry.getValue().m_6434_(output);
        }
        output.writeByte(0);
    }

    @Override public byte m_7060_() { return 10; }

    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }

    /** isEmpty */
    public boolean m_128456_() { return tags.isEmpty(); }

    /** put */
    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    /** putByte */
    public void m_128344_(String key, byte value) { tags.put(key, ByteTag.m_128266_(value)); }

    /** putShort */
    public void m_128376_(String key, short value) { tags.put(key, ShortTag.m_129258_(value)); }

    /** putInt */
    public void m_128405_(String key, int value) { tags.put(key, IntTag.m_128679_(value)); }

    /** putLong */
    public void m_128356_(String key, long value) { tags.put(key, LongTag.m_128882_(value)); }

    /** putUUID: stored as four ints. */
    public void m_128362_(String key, UUID value) { tags.put(key, NbtUtils.m_129226_(value)); }

    /** getUUID */
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(m_128423_(key)); }

    /** hasUUID */
    public boolean m_128403_(String key) {
        Tag tag = m_128423_(key);
        return tag instanceof IntArrayTag array && array.m_128648_().length == 4;
    }

    /** putFloat */
    public void m_128350_(String key, float value) { tags.put(key, FloatTag.m_128566_(value)); }

    /** putDouble */
    public void m_128347_(String key, double value) { tags.put(key, DoubleTag.m_128500_(value)); }

    /** putString */
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }

    /** putLongArray */
    public void m_128388_(String key, long[] value) { tags.put(key, new LongArrayTag(value)); }

    /** putBoolean */
    public void m_128379_(String key, boolean value) { tags.put(key, ByteTag.m_128273_(value)); }

    /** get */
    public Tag m_128423_(String key) { return tags.get(key); }

    /** getTagType: 0 when missing. */
    public byte m_128435_(String key) {
        Tag tag = tags.get(key);
        return tag == null ? 0 : tag.m_7060_();
    }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** contains(key, type): type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        int actual = m_128435_(key);
        if (actual == type) return true;
        return type == 99 && actual >= 1 && actual <= 6;
    }

    private NumericTag number(String key) { return tags.get(key) instanceof NumericTag number ? number : null; }

    /** getByte */
    public byte m_128445_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7063_(); }

    /** getShort */
    public short m_128448_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7053_(); }

    /** getInt */
    public int m_128451_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7047_(); }

    /** getLong */
    public long m_128454_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7046_(); }

    /** getFloat */
    public float m_128457_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7057_(); }

    /** getDouble */
    public double m_128459_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7061_(); }

    /** getString */
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag tag ? tag.m_7916_() : ""; }

    /** getIntArray */
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag tag ? tag.m_128648_() : new int[0]; }

    /** getLongArray */
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag tag ? tag.m_128851_() : new long[0]; }

    /** getCompound: a new empty tag (not stored) when missing. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    /** getList: the stored list when its elements are of that type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type)) return list;
        return new ListTag();
    }

    /** getBoolean */
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }

    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    /** merge: copies the other tag's entries in, merging nested compounds. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> entry : other.tags.entrySet()) {
            Tag value = entry.getValue();
            if (value instanceof CompoundTag nested && tags.get(entry.getKey()) instanceof CompoundTag mine) mine.m_128391_(nested);
            else tags.put(entry.getKey(), value.m_6426_());
        }
        return this;
    }

    @Override public CompoundTag m_6426_() {
        Map<String, Tag> copy = new HashMap<>();
        for (Map.Entry<String, Tag> entry : tags.entrySet()) copy.put(entry.getKey(), entry.getValue().m_6426_());
        return new CompoundTag(copy);
    }

    @Override public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Tag> entry : new TreeMap<>(tags).entrySet()) {
            if (out.length() > 1) out.append(',');
            String key = entry.getKey();
            out.append(key.matches("[A-Za-z0-9._+-]+") ? key : StringTag.m_129303_(key)).append(':').append(entry.getValue());
        }
        return out.append('}').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag other && tags.equals(other.tags); }

    @Override public int hashCode() { return tags.hashCode(); }
}
