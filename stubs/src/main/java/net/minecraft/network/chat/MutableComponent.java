// Stand-in for net.minecraft.network.chat.MutableComponent of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
}
