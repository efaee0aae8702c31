// Stand-in for net.minecraft.locale.Language of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.locale;

import java.util.Map;

/** The current translations; the host injects one built from the mod's lang file. Untranslated keys stay as they are. */
public abstract class Language {
    private static volatile Language instance = fromMap(Map.of());

    /** getInstance */
    public static Language m_128107_() { return instance; }

    /** inject */
    public static void m_128114_(Language language) { instance = language; }

    /** Stand-in: a language over a key -> text map. */
    public static Language fromMap(Map<String, String> translations) {
        Map<String, String> copy = Map.copyOf(translations);
        return new Language() {
            @Override public String m_118919_(String key, String fallback) { return copy.getOrDefault(key, fallback); }
            @Override public boolean m_6722_(String key) { return copy.containsKey(key); }
        };
    }

    /** getOrDefault(key, fallback) */
    public abstract String m_118919_(String key, String fallback);

    /** getOrDefault(key): the key itself when untranslated. */
    public String m_6834_(String key) { return m_118919_(key, key); }

    /** has */
    public abstract boolean m_6722_(String key);
}
