// Stand-in for net.minecraft.network.chat.FormattedText of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.chat;

/** Text that can be read as a plain string (getString keeps its name in SRG: it is shared with Brigadier's Message). */
public interface FormattedText {
    /**
     * Abstract here, while Minecraft's getString is a default built from visit.
     */
    String getString();
}
