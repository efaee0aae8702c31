// Stand-in for net.minecraft.nbt.TagParser of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Reads stringified NBT ({a:1b, b:"text", c:[1,2], d:[I;1,2]}), as data files (loot tables' set_nbt) write it. */
public class TagParser {
    private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(new LiteralMessage("Invalid NBT"));
    private final StringReader reader;

    private TagParser(StringReader reader) { this.reader = reader; }

    /** parseTag: a compound, nothing after it. */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(new StringReader(text));
        CompoundTag tag = parser.compound();
        parser.reader.skipWhitespace();
        if (parser.reader.canRead()) throw INVALID.createWithContext(parser.reader);
        return tag;
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            reader.skipWhitespace();
            String key = reader.readString();
            expect(':');
            tag.m_128365_(key, value());
            if (!separator('}')) break;
        }
        expect('}');
        return tag;
    }

    private Tag value() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw INVALID.createWithContext(reader);
        char c = reader.peek();
        if (c == '{') return compound();
        if (c == '[') return list();
        if (StringReader.isQuotedStringStart(c)) return StringTag.m_129297_(reader.readQuotedString());
        int start = reader.getCursor();
        while (reader.canRead() && (StringReader.isAllowedInUnquotedString(reader.peek()))) reader.skip();
        String word = reader.getString().substring(start, reader.getCursor());
        if (word.isEmpty()) throw INVALID.createWithContext(reader);
        return scalar(word);
    }

    private static Tag scalar(String word) {
        String lower = word.toLowerCase(Locale.ROOT);
        if (lower.equals("true")) return ByteTag.m_128273_(true);
        if (lower.equals("false")) return ByteTag.m_128273_(false);
        try {
            char last = lower.charAt(lower.length() - 1);
            String digits = lower.substring(0, lower.length() - 1);
            switch (last) {
                case 'b': return ByteTag.m_128266_(Byte.parseByte(digits));
                case 's': return ShortTag.m_129258_(Short.parseShort(digits));
                case 'l': return LongTag.m_128882_(Long.parseLong(digits));
                case 'f': return FloatTag.m_128566_(Float.parseFloat(digits));
                case 'd': return DoubleTag.m_128500_(Double.parseDouble(digits));
                default:
            }
            // This stub accepts leading zeros, so 007 is an int and 007b a byte, while Minecraft's
            // patterns allow no leading zero and leave these as strings.
            if (lower.matches("[-+]?\\d+")) return IntTag.m_128679_(Integer.parseInt(lower));
            // This stub also takes an exponent with no dot, so 1e5 is the double 100000.0, while
            // Minecraft needs a dot here and keeps 1e5 a string.
            if (lower.matches("[-+]?(\\d+\\.\\d*|\\.\\d+|\\d+)(e[-+]?\\d+)?")) return DoubleTag.m_128500_(Double.parseDouble(lower));
        } catch (NumberFormatException notANumber) {
            // an unquoted string
        }
        return StringTag.m_129297_(word);
    }

    private Tag list() throws CommandSyntaxException {
        expect('[');
        reader.skipWhitespace();
        if (reader.canRead(2) && reader.getString().charAt(reader.getCursor() + 1) == ';') {
            char kind = reader.read();
            reader.skip();
            List<Long> values = new ArrayList<>();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                // This stub accepts any numeric tag and narrows it, so [B;1,2] works, while
                // Minecraft requires the element type to match the array, e.g. 1b for B.
                if (!(value() instanceof NumericTag n)) throw INVALID.createWithContext(reader);
                values.add(n.m_7046_());
                if (!separator(']')) break;
            }
            expect(']');
            if (kind == 'B') { byte[] a = new byte[values.size()]; for (int i = 0; i < a.length; i++) a[i] = values.get(i).byteValue(); return new ByteArrayTag(a); }
            if (kind == 'I') return new IntArrayTag(values.stream().mapToInt(Long::intValue).toArray());
            if (kind == 'L') return new LongArrayTag(values.stream().mapToLong(Long::longValue).toArray());
            throw INVALID.createWithContext(reader);
        }
        ListTag list = new ListTag();
        while (reader.canRead() && reader.peek() != ']') {
            // Mixed element types escape as ListTag's UnsupportedOperationException, not as the
            // CommandSyntaxException Minecraft raises.
            list.add(value());
            if (!separator(']')) break;
        }
        expect(']');
        return list;
    }

    /** After a value: true when a comma follows, false at the closing character. */
    private boolean separator(char close) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        if (reader.canRead() && reader.peek() == close) return false;
        throw INVALID.createWithContext(reader);
    }

    private void expect(char c) throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect(c);
        reader.skipWhitespace();
    }
}
