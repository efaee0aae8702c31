// Stand-in for net.minecraft.nbt.NbtIo of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The binary NBT format of an unnamed root compound (type byte, empty name, payload). */
public final class NbtIo {
    /** write */
    public static void m_128941_(CompoundTag tag, DataOutput output) throws IOException {
        output.writeByte(10);
        output.writeUTF("");
        tag.m_6434_(output);
    }

    /** read */
    public static CompoundTag m_128928_(DataInput input) throws IOException {
        byte type = input.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        input.readUTF();
        return (CompoundTag) payload(type, input, 0);
    }

    private static Tag payload(byte type, DataInput in, int depth) throws IOException {
        // This stub throws IOException here, while Minecraft throws a RuntimeException with this
        // message.
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case 1: return ByteTag.m_128266_(in.readByte());
            case 2: return ShortTag.m_129258_(in.readShort());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 5: return FloatTag.m_128566_(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 7: { byte[] data = new byte[in.readInt()]; in.readFully(data); return new ByteArrayTag(data); }
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                // An element type of 0 with a positive size fails below as "Invalid tag id: 0",
                // while Minecraft throws a RuntimeException about a missing list type.
                byte elementType = in.readByte();
                int size = in.readInt();
                List<Tag> list = new ArrayList<>();
                for (int i = 0; i < size; i++) list.add(payload(elementType, in, depth + 1));
                return new ListTag(list, elementType);
            }
            case 10: {
                Map<String, Tag> tags = new HashMap<>();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String name = in.readUTF();
                    tags.put(name, payload(t, in, depth + 1));
                }
                return new CompoundTag(tags);
            }
            case 11: { int[] data = new int[in.readInt()]; for (int i = 0; i < data.length; i++) data[i] = in.readInt(); return new IntArrayTag(data); }
            case 12: { long[] data = new long[in.readInt()]; for (int i = 0; i < data.length; i++) data[i] = in.readLong(); return new LongArrayTag(data); }
            default: throw new IOException("Invalid tag id: " + type);
        }
    }

    private NbtIo() {}
}
