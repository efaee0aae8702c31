// Stand-in for net.minecraft.network.chat.ComponentContents of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.chat;

/** What a component says before its siblings: literal text or a translation. */
public interface ComponentContents {
    /** Stand-in: the text of these contents in the current language. */
    String resolvedText();
}
