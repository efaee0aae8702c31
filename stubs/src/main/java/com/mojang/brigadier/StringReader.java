// Stand-in for com.mojang.brigadier.StringReader of Brigadier: plain code written for this mod, not the original.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/** A cursor over a command line, reading words, numbers and quoted strings. */
public class StringReader implements ImmutableStringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    @Override public String getString() { return string; }

    @Override public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public String getRemaining() { return string.substring(cursor); }

    public boolean canRead(int length) { return cursor + length <= string.length(); }

    public boolean canRead() { return canRead(1); }

    public char peek() { return string.charAt(cursor); }

    public char read() { return string.charAt(cursor++); }

    public void skip() { cursor++; }

    public static boolean isAllowedNumber(char c) { return c >= '0' && c <= '9' || c == '.' || c == '-'; }

    public static boolean isQuotedStringStart(char c) { return c == '"' || c == '\''; }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) skip();
    }

    private String readNumberText() {
        int start = cursor;
        while (canRead() && isAllowedNumber(peek())) skip();
        return string.substring(start, cursor);
    }

    /**
     * Errors here are built from SimpleCommandExceptionType with Brigadier's messages, but
     * Brigadier raises them through CommandSyntaxException.BUILT_IN_EXCEPTIONS, so a check on the
     * exception type gives a different result here.
     */
    private CommandSyntaxException error(String message, int at) {
        cursor = at;
        return new SimpleCommandExceptionType(new LiteralMessage(message)).createWithContext(this);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumberText();
        if (number.isEmpty()) throw error("Expected integer", start);
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw error("Invalid integer '" + number + "'", start);
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumberText();
        if (number.isEmpty()) throw error("Expected double", start);
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw error("Invalid double '" + number + "'", start);
        }
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumberText();
        if (number.isEmpty()) throw error("Expected float", start);
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            throw error("Invalid float '" + number + "'", start);
        }
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (!isQuotedStringStart(quote)) throw error("Expected quote to start a string", cursor);
        skip();
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') throw error("Invalid escape sequence '" + c + "' in quoted string", cursor - 1);
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw error("Unclosed quoted string", cursor);
    }

    public String readString() throws CommandSyntaxException {
        if (!canRead()) return "";
        return isQuotedStringStart(peek()) ? readQuotedString() : readUnquotedString();
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) throw error("Expected '" + c + "'", cursor);
        skip();
    }
}
