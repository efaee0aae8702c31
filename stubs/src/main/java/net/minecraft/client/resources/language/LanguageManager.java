// Stand-in for net.minecraft.client.resources.language.LanguageManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private final String selected;

    public LanguageManager(String selected) { this.selected = selected; }

    /** getSelected */
    public String m_264236_() { return selected; }
}
