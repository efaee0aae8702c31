// Stand-in for net.minecraft.network.chat.Component of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.chat;

public interface Component {
    interface Serializer { }
}
