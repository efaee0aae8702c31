// Stand-in for net.minecraft.commands.CommandSource of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Who receives the feedback of a command (a player, the server console ...). */
public interface CommandSource {
    /** sendSystemMessage */
    void m_213846_(Component message);

    /** acceptsSuccess */
    default boolean m_6999_() { return true; }

    /** acceptsFailure */
    default boolean m_7028_() { return true; }
}
