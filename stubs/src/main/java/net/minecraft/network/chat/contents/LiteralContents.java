// Stand-in for net.minecraft.network.chat.contents.LiteralContents of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String f_237368_) implements ComponentContents {
    @Override public String resolvedText() { return f_237368_; }

    @Override public String toString() { return "literal{" + f_237368_ + "}"; }
}
