// Stand-in for net.minecraft.network.chat.contents.TranslatableContents of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

/** A translation key with arguments, formatted through the current Language: %s, %1$s and %% are understood. */
public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args;
    }

    /** getKey */
    public String m_237508_() { return key; }

    /** getFallback */
    public String m_264577_() { return fallback; }

    /** getArgs */
    public Object[] m_237523_() { return args; }

    /**
     * This stub looks up and formats the translation again on every call, and flattens component
     * arguments to plain strings. The game splits the translation into parts once per language,
     * keeps component arguments as styled components, and reuses those parts until the language
     * changes.
     */
    @Override public String resolvedText() {
        Language language = Language.m_128107_();
        String format = fallback != null ? language.m_118919_(key, fallback) : language.m_6834_(key);
        try {
            return format(format);
        } catch (IllegalArgumentException bad) {
            return format;
        }
    }

    private String format(String format) {
        StringBuilder out = new StringBuilder();
        Matcher matcher = FORMAT.matcher(format);
        int next = 0, end = 0;
        while (matcher.find(end)) {
            out.append(format, end, matcher.start());
            end = matcher.end();
            String type = matcher.group(2);
            if ("%".equals(type) && matcher.group(1) == null) {
                out.append('%');
                continue;
            }
            if (!"s".equals(type)) throw new IllegalArgumentException("Unsupported format: '" + matcher.group() + "'");
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) throw new IllegalArgumentException("Index out of bounds: " + index);
            Object arg = args[index];
            out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
        }
        return out.append(format.substring(end)).toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents other && key.equals(other.key) && Objects.equals(fallback, other.fallback)
                && Arrays.equals(args, other.args);
    }

    @Override public int hashCode() { return Objects.hash(key, fallback, Arrays.hashCode(args)); }

    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
